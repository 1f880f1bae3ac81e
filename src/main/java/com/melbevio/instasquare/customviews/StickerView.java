/*
 * Keeps two parallel lists, one of sticker bitmaps and one of their centre points; index i in each
 * list describes the same sticker. onDraw paints them in list order, so later stickers are drawn
 * on top. onTouchEvent picks the last sticker whose box holds the down point, then moves that
 * sticker's centre by how far each event has moved since the one before. The touch position is
 * stored after every event, so moves are relative.
 */
package com.melbevio.instasquare.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the stickers over the picture; a finger drags the topmost sticker it touches.
 */
public class StickerView extends View {

    /**
     * Kept the same length as centres; addSticker is the only method that adds to either list.
     */
    private final List<Bitmap> stickers = new ArrayList<Bitmap>();
    private final List<PointF> centres = new ArrayList<PointF>();
    /**
     * Index of the sticker being dragged, or -1 when the current gesture began outside every
     * sticker.
     */
    private int draggedSticker = -1;
    /**
     * Position of the previous touch event, used to work out each relative move.
     */
    private float lastX, lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds a sticker centred on the given point, or on the centre of this view when it is null.
     */
    public void addSticker(Bitmap sticker, PointF centre) {
        stickers.add(sticker);
        // A null centre takes the view size at call time; before layout that size is 0 by 0, so
        // the sticker is centred on the top-left corner.
        centres.add(centre != null ? centre : new PointF(getWidth() / 2f, getHeight() / 2f));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < stickers.size(); i++) {
            Bitmap sticker = stickers.get(i);
            PointF centre = centres.get(i);
            // Subtracts half the bitmap size, so the stored point is the sticker's centre rather
            // than its corner.
            canvas.drawBitmap(sticker, centre.x - sticker.getWidth() / 2f,
                    centre.y - sticker.getHeight() / 2f, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggedSticker = -1;
                // Scans from the end so the topmost sticker wins where stickers overlap; the loop
                // stops at the first hit.
                for (int i = stickers.size() - 1; i >= 0 && draggedSticker < 0; i--) {
                    PointF centre = centres.get(i);
                    // Tests the sticker's bounding box with edges included: a 64 px sticker
                    // centred at 160 takes touches from 128 to 192.
                    if (Math.abs(x - centre.x) <= stickers.get(i).getWidth() / 2f
                            && Math.abs(y - centre.y) <= stickers.get(i).getHeight() / 2f) {
                        draggedSticker = i;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (draggedSticker >= 0) {
                    // Moves the stored PointF in place by the change since the last event.
                    centres.get(draggedSticker).offset(x - lastX, y - lastY);
                    invalidate();
                }
                break;
            default:
                break;
        }
        // Stored after the switch, so each move is compared with the previous event, including the
        // down.
        lastX = x;
        lastY = y;
        // Returning false for a down outside every sticker means the rest of that gesture is not
        // delivered to this view.
        return draggedSticker >= 0;
    }
}
