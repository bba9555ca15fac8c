// Stand-in for the image loader's scale type under the names ScreenshotsPopup calls; the image loader
// is not served under these names, so each value hands on to Universal Image Loader's own.
package com.SBSBSBBBB.YYJJJJJJJJJJ.SBSBSBBBB.YYJJJJJJJJJJ;

public enum YYYYYYYJJJJJJJJJJJJJJJJ {
    EXACTLY_STRETCHED(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED);

    public final com.nostra13.universalimageloader.core.assist.ImageScaleType scaleType;

    YYYYYYYJJJJJJJJJJJJJJJJ(com.nostra13.universalimageloader.core.assist.ImageScaleType scaleType) {
        this.scaleType = scaleType;
    }
}
