/*
 * Dismisses the owning popup when the back key reaches its content view; returning false leaves
 * the event to other handlers.
 */
package com.drararia.push.popup;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener{
	final BasePopup popup;
	BackKeyListener(BasePopup popup) {
		this.popup=popup;
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {				
		if (keyCode == KeyEvent.KEYCODE_BACK) {			
			if(popup.popupWindow!=null){
				popup.dismiss();
			}
		} 
		return false;
	}
}
