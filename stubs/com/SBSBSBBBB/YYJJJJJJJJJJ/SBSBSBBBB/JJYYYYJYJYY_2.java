// Stand-in for the image loader's display options under the names ScreenshotsPopup calls; it hands on
// to Universal Image Loader's DisplayImageOptions.
package com.SBSBSBBBB.YYJJJJJJJJJJ.SBSBSBBBB;

import android.graphics.Bitmap;

import com.SBSBSBBBB.YYJJJJJJJJJJ.SBSBSBBBB.YYJJJJJJJJJJ.YYYYYYYJJJJJJJJJJJJJJJJ;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class JJYYYYJYJYY_2 {
    final DisplayImageOptions options;

    JJYYYYJYJYY_2(DisplayImageOptions options) {
        this.options = options;
    }

    public static class YYJJJJJJJJJJ_2 {
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        /** Image shown while loading. */
        public YYJJJJJJJJJJ_2 SBSBSBBBB(int imageRes) {
            builder.showImageOnLoading(imageRes);
            return this;
        }

        /** Image shown for an empty URL. */
        public YYJJJJJJJJJJ_2 JJYYYYJYJYY(int imageRes) {
            builder.showImageForEmptyUri(imageRes);
            return this;
        }

        /** Image shown when loading fails. */
        public YYJJJJJJJJJJ_2 YYYYYYYJJJJJJJJJJJJJJJJ(int imageRes) {
            builder.showImageOnFail(imageRes);
            return this;
        }

        /** Keep loaded images in memory. */
        public YYJJJJJJJJJJ_2 SBSBSBBBB(boolean cache) {
            builder.cacheInMemory(cache);
            return this;
        }

        /** Keep loaded images on disk. */
        public YYJJJJJJJJJJ_2 YYYYYYYJJJJJJJJJJJJJJJJ(boolean cache) {
            builder.cacheOnDisk(cache);
            return this;
        }

        public YYJJJJJJJJJJ_2 YYJJJJJJJJJJ(YYYYYYYJJJJJJJJJJJJJJJJ scaleType) {
            builder.imageScaleType(scaleType.scaleType);
            return this;
        }

        /** Turn images as their EXIF orientation says. */
        public YYJJJJJJJJJJ_2 OO(boolean considerExif) {
            builder.considerExifParams(considerExif);
            return this;
        }

        public YYJJJJJJJJJJ_2 YYJJJJJJJJJJ(Bitmap.Config config) {
            builder.bitmapConfig(config);
            return this;
        }

        public JJYYYYJYJYY_2 YYYYYYYJJJJJJJJJJJJJJJJ() {
            return new JJYYYYJYJYY_2(builder.build());
        }
    }
}
