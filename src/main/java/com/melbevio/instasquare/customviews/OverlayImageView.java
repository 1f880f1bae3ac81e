package com.melbevio.instasquare.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Shows the whole photo, fitted and centred in the square it is added to.
 */
public class OverlayImageView extends ImageView {

    public OverlayImageView(Context context, Bitmap bitmap) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setScaleType(ScaleType.FIT_CENTER);
        setImageBitmap(bitmap);
    }
}
