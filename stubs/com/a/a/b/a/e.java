// Stand-in for the obfuscated name of Universal Image Loader's ImageSize: the real UIL 1.9.5 class under this name.
package com.a.a.b.a;

import com.nostra13.universalimageloader.core.assist.ImageSize;

public class e extends ImageSize {

    public e(int width, int height) {
        super(width, height);
    }
}
