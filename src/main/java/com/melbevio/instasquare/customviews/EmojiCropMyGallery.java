package com.melbevio.instasquare.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The horizontal strip of backgrounds under the square: the blur control and the patterns.
 */
@SuppressWarnings("deprecation")
public class EmojiCropMyGallery extends Gallery {

    public EmojiCropMyGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
