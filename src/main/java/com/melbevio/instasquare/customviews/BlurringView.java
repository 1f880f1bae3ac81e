package com.melbevio.instasquare.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.melbevio.instasquare.filters.ImageEffectPipeline;

/**
 * Draws a blurred copy of the view given to setBlurredView. The copy is taken at a quarter of
 * the size, blurred there at the set radius and scaled back up, on every draw.
 */
public class BlurringView extends View {

    private static final int DOWNSAMPLE_FACTOR = 4;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private View blurredView;
    private int blurRadius;

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurredView(View blurredView) {
        this.blurredView = blurredView;
    }

    public void setBlurRadius(int radius) {
        blurRadius = radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (blurredView == null || blurredView.getWidth() < DOWNSAMPLE_FACTOR
                || blurredView.getHeight() < DOWNSAMPLE_FACTOR) {
            return;
        }
        Bitmap small = Bitmap.createBitmap(blurredView.getWidth() / DOWNSAMPLE_FACTOR,
                blurredView.getHeight() / DOWNSAMPLE_FACTOR, Bitmap.Config.ARGB_8888);
        Canvas smallCanvas = new Canvas(small);
        smallCanvas.scale(1f / DOWNSAMPLE_FACTOR, 1f / DOWNSAMPLE_FACTOR);
        blurredView.draw(smallCanvas);
        Bitmap blurred = ImageEffectPipeline.blur(small, blurRadius);
        canvas.drawBitmap(blurred, null, new Rect(0, 0, getWidth(), getHeight()), paint);
    }
}
