// Stand-in for the image loader under the names ScreenshotsPopup calls; it hands on to Universal Image
// Loader, set up with its defaults on first use.
package com.SBSBSBBBB.YYJJJJJJJJJJ.SBSBSBBBB;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class YYYYYYYJJJJJJJJJJJJJJJJ_2 {
    private static final YYYYYYYJJJJJJJJJJJJJJJJ_2 instance = new YYYYYYYJJJJJJJJJJJJJJJJ_2();

    public static YYYYYYYJJJJJJJJJJJJJJJJ_2 YYJJJJJJJJJJ() {
        return instance;
    }

    /** Loads the image at url into imageView. */
    public void YYJJJJJJJJJJ(String url, ImageView imageView, JJYYYYJYJYY_2 options) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
        }
        loader.displayImage(url, imageView, options.options);
    }
}
