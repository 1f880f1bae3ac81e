// Stand-in for the obfuscated name of Universal Image Loader's SimpleImageLoadingListener: the real UIL 1.9.5 class,
// whose load-complete callback arrives as a(String, View, Bitmap).
package com.a.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class c extends SimpleImageLoadingListener {

    /** onLoadingComplete */
    public void a(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        a(imageUri, view, loadedImage);
    }
}
