// Stand-in for the obfuscated name of Universal Image Loader's ImageLoader: hands on to the real UIL 1.9.5 class.
package com.a.a.b;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.a.a.b.a.e;
import com.a.a.b.f.c;
import com.nostra13.universalimageloader.core.ImageLoader;

public class d_2 {

    private static final d_2 instance = new d_2();

    private final ImageLoader loader = ImageLoader.getInstance();

    /** getInstance */
    public static d_2 a() {
        return instance;
    }

    /** init */
    public void a(e_2 configuration) {
        loader.init(configuration.configuration);
    }

    /** loadImageSync */
    public Bitmap a(String uri, e targetImageSize) {
        return loader.loadImageSync(uri, targetImageSize);
    }

    /** loadImage */
    public void a(String uri, c listener) {
        loader.loadImage(uri, listener);
    }

    /** displayImage */
    public void a(String uri, ImageView imageView, c_2 options) {
        loader.displayImage(uri, imageView, options.options);
    }
}
