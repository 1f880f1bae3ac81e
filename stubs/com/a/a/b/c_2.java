// Stand-in for the obfuscated name of Universal Image Loader's DisplayImageOptions: hands on to the real UIL 1.9.5 class.
package com.a.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Holds a Universal Image Loader DisplayImageOptions, built only through the nested builder, which
 * passes each setting straight to the library's own builder and wraps the result of build.
 */
public class c_2 {

    final DisplayImageOptions options;

    c_2(DisplayImageOptions options) {
        this.options = options;
    }

    /** DisplayImageOptions.Builder. */
    public static class a {
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        /** showImageOnLoading */
        public a a(int imageRes) {
            builder.showImageOnLoading(imageRes);
            return this;
        }

        /** showImageForEmptyUri */
        public a b(int imageRes) {
            builder.showImageForEmptyUri(imageRes);
            return this;
        }

        /** showImageOnFail */
        public a c(int imageRes) {
            builder.showImageOnFail(imageRes);
            return this;
        }

        /** delayBeforeLoading, in milliseconds */
        public a d(int delayInMillis) {
            builder.delayBeforeLoading(delayInMillis);
            return this;
        }

        /** resetViewBeforeLoading */
        public a a(boolean reset) {
            builder.resetViewBeforeLoading(reset);
            return this;
        }

        /** cacheInMemory */
        public a b(boolean cache) {
            builder.cacheInMemory(cache);
            return this;
        }

        /** cacheOnDisk */
        public a c(boolean cache) {
            builder.cacheOnDisk(cache);
            return this;
        }

        /** considerExifParams */
        public a d(boolean consider) {
            builder.considerExifParams(consider);
            return this;
        }

        /** bitmapConfig */
        public a a(Bitmap.Config config) {
            builder.bitmapConfig(config);
            return this;
        }

        /** build */
        public c_2 a() {
            return new c_2(builder.build());
        }
    }
}
