// Stand-in for the obfuscated name of Universal Image Loader's ImageLoaderConfiguration: hands on to the real UIL 1.9.5 class.
package com.a.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class e_2 {

    final ImageLoaderConfiguration configuration;

    e_2(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    /** ImageLoaderConfiguration.Builder. */
    public static class a {
        private final ImageLoaderConfiguration.Builder builder;

        public a(Context context) {
            builder = new ImageLoaderConfiguration.Builder(context);
        }

        /** defaultDisplayImageOptions */
        public a a(c_2 options) {
            builder.defaultDisplayImageOptions(options.options);
            return this;
        }

        /** memoryCacheExtraOptions: the largest width and height kept in the memory cache */
        public a a(int maxImageWidth, int maxImageHeight) {
            builder.memoryCacheExtraOptions(maxImageWidth, maxImageHeight);
            return this;
        }

        /** threadPoolSize */
        public a a(int threadPoolSize) {
            builder.threadPoolSize(threadPoolSize);
            return this;
        }

        /** diskCacheSize, in bytes */
        public a b(int maxCacheSize) {
            builder.diskCacheSize(maxCacheSize);
            return this;
        }

        /** build */
        public e_2 a() {
            return new e_2(builder.build());
        }
    }
}
