/*
 * Full-screen image viewer. For each URL it builds a centered ImageView page and loads the image
 * through the shared Universal Image Loader. The pages go into a ViewPager with a circle indicator
 * that starts at the given index. Tapping any image dismisses the popup.
 */
package com.drararia.push.popup;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drararia.push.R;
import com.drararia.push.view.CirclePageIndicator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class ScreenshotsPopup extends BasePopup implements View.OnClickListener {
	
    private ViewPager viewPager;
    private CirclePageIndicator indicator;
    /**
     * The page shown first; the indicator is set to the same index.
     */
    private int initialIndex=0;
    private LinearLayout pageLayout;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions; 
    private List<View> pageViews ;
    private List<String> imageUrls=null;
    private ImagePagerAdapter adapter=null;
    
	public ScreenshotsPopup(Activity context, int currentIndex,
			List<String> imageUrls) {
		super(context);		
		this.initialIndex = currentIndex;		
		this.imageUrls = imageUrls;		
		// Runs after imageUrls is set, since createView iterates over it.
		createView();		
	}
	
	@Override
	public View createView() {		
		setContentLayout(R.layout.fullscreen_shots_layout);
		
		// The loading, empty-URI and failure states all show the default icon. Images are cached
		// in memory and on disk and decoded as RGB_565.
		this.displayOptions=new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_icon).
				showImageForEmptyUri(R.drawable.default_icon).showImageOnFail(R.drawable.default_icon).
				cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).
						considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).
						build();		
        

		viewPager =(ViewPager)this.findView(R.id.viewpager);
		indicator =(CirclePageIndicator) this.findView(R.id.indicator);
        pageViews = new ArrayList<View>();
        imageLoader=ImageLoader.getInstance();
        // The loader is a process-wide singleton, so it is given the default configuration only if
        // nothing has initialised it yet.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(activity.getApplicationContext()));
        }
		 
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int padding=(int)activity.getResources().getDimension(R.dimen.dip5);
        ImageView imageView; 
	    // One page per URL; an empty list gives an adapter with no pages.
	    for (int i=0;i<imageUrls.size();i++) {  
	    	
	    	imageView = new ImageView(activity);  
	    	imageView.setOnClickListener(this);	    		    	
	    	imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	    	// Width is 85% of the screen width and height is that width times 5/3, divided first
	    	// as integers. At 1080 px wide this gives 918 wide and 918/3*5 = 1530 tall.
	    	imageView.setLayoutParams(new ViewGroup.LayoutParams(
			        (int) (dm.widthPixels*0.85f), (int) (dm.widthPixels*0.85f)/3*5));
	    	imageView.setBackgroundColor(Color.WHITE);
	    	// Ids start at 1000, so each image in the list gets a distinct id.
	    	imageView.setId(1000+i);
	    	imageView.setPadding(padding, padding, padding, padding);
	        // Each image is wrapped in its own full-size, centered LinearLayout so it sits in the
	        // middle of its page.
	        pageLayout =new LinearLayout (activity);
	        pageLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
	        pageLayout.setGravity(Gravity.CENTER);
	        imageLoader.displayImage(imageUrls.get(i), imageView, displayOptions);
	        pageLayout.addView(imageView);
	        pageViews .add(pageLayout);  
	    }         
        
	    adapter =  new ImagePagerAdapter(pageViews);
	    viewPager.setAdapter(adapter);
        // The pager is set to the start page before the indicator is attached, and the indicator
        // is then set to the same index.
        viewPager.setCurrentItem(initialIndex);                  
	    indicator.setViewPager(viewPager);
		indicator.setCurrentItem(initialIndex);
		indicator.setFillColor(Color.parseColor("#ffae00"));
        indicator.setStrokeColor(Color.parseColor("#b6b6b6"));
        indicator.setRadius(activity.getResources().getDimension(R.dimen.dip5));
        // The cast holds only if the inflated layout places the indicator in a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)indicator.getLayoutParams();
        // Uses the same 5/3 ratio as the images but starts from 65% of the width, then adds half
        // of it to the screen's mid-height. At 1080×1920, 702/3*5 = 1170 and the margin is 960 +
        // 585 = 1545.
        int topMargin=(int) (dm.widthPixels*0.65f)/3*5;
        layoutParams.topMargin=dm.heightPixels/2+(topMargin/2);
        indicator.setLayoutParams(layoutParams);
		indicator.setOnPageChangeListener(new IndicatorPageListener(this));	  		
		return contentView;
	}		
	
	/**
	 * Serves prebuilt page views by position; the list is fixed, so the count never changes after
	 * construction.
	 */
	private class ImagePagerAdapter extends PagerAdapter {  
	        
	        private List<View> views;  
	  
	        public ImagePagerAdapter(List<View> views) {  
	            super();  
	            this.views = views;  
	        }  
	        @Override
	        public void destroyItem(ViewGroup container, int position,  
	                Object object) {  	        	
	            // Removes the same view that instantiateItem added, so a page can be added again
	            // when it scrolls back into range.
	            container.removeView(views.get(position));  	           
	        }  
	        @Override
	        public Object instantiateItem(ViewGroup container, int position) {  	        		        
	            // The returned view is the key that isViewFromObject compares by identity.
	            container.addView(views.get(position), 0);  
	            return views.get(position);  
	        }  
	  
	        @Override
	        public int getCount() {  
	            return views.size();  
	        }  
	  
	        @Override
	        public boolean isViewFromObject(View view, Object object) {  
	            return view == object;  
	        }  
	    }

	@Override
	public void onClick(View v) {
		// Attached to every image, so any tap closes the viewer.
		this.dismiss();
	}

	
	
}
