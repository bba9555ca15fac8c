/*
 * Base for full-width popups anchored at the bottom of an activity's window. A subclass inflates
 * content with setContentLayout and binds it in createView. The first show wraps that view in a
 * PopupWindow sized to the activity's content area and wires the back-key and dismiss listeners
 * once. Later shows reuse the window and only refresh its height.
 */
package com.drararia.push.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.drararia.push.R;

import java.lang.reflect.Field;

public abstract class  BasePopup{
	protected PopupWindow popupWindow;
	protected View contentView;
	/**
	 * Set by show and cleared only by dismiss on this object.
	 */
	private boolean showing=false;
	/**
	 * Read only when the window is first created, so calling setAnimStyle after the first show has
	 * no effect.
	 */
	private int animStyle=R.style.popwin_anim_style;
	protected Activity activity;
	public BasePopup(Activity activity){
		this.activity=activity;
	}
	
	public abstract  View createView();
	
    public void show(){        	
        FrameLayout parentLayout=(FrameLayout)activity.getWindow().getDecorView()
                       .findViewById(android.R.id.content);    
        // The window is built once; the else branch only resizes it, because the content area's
        // height can change between shows.
        if(popupWindow==null){        	
        	
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = Integer.parseInt(field.get(o).toString());
				activity.getResources().getDimensionPixelSize(x);
				
			} catch (Exception e) {
				e.printStackTrace();
			}            
            // Height matches the activity's content area.
            popupWindow=new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,parentLayout.getHeight());            
            popupWindow.setOutsideTouchable(true);           
            popupWindow.setFocusable(true);            
            popupWindow.setAnimationStyle(animStyle);
            
            // The content view must be able to take focus in order to receive key events for
            // BackKeyListener.
            contentView.setFocusable(true);
            contentView.setFocusableInTouchMode(true);
            contentView.setOnKeyListener(new BackKeyListener(this));            
	        popupWindow.setOnDismissListener(new PopupDismissListener(this));	        
        }else{
        	 popupWindow.setHeight(parentLayout.getHeight());       	 
        }
        // Anchored at the bottom of the decor view with no offset.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);        
        showing=true;       
    }
    
	public void onDismiss(){
		
	}
    /**
     * Must be called before show or findView, since both use contentView.
     */
    public void setContentLayout(int layoutId){
    	contentView=View.inflate(activity, layoutId, null);
    }
    
    public View findView(int res){
    	return contentView.findViewById(res);
    }
    
    

    
    public void setFullscreen(boolean enable){
    	
    	
        if (enable){  
            WindowManager.LayoutParams attr = activity.getWindow().getAttributes();  
            // Setting or clearing only the fullscreen bit leaves the window's other flags as they
            // were.
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;  
            activity.getWindow().setAttributes(attr);  
            
        }else{  
            WindowManager.LayoutParams attr = activity.getWindow().getAttributes();  
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);  
            activity.getWindow().setAttributes(attr);  
      
        }  
    	
    }
    
    public boolean isPopupShowing(){
    	// Reports the window's real state, unlike isShowing, which reads the local flag.
    	if(this.popupWindow !=null){
    		return this.popupWindow.isShowing();
    	}    	
    	return false;    	
    }
    
	public void dismiss() {
		
		// Does nothing when no window exists or it is already hidden.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			showing = false;
		}
	}

	public void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
	}

	public boolean isShowing() {
		return showing;
	}		
}
