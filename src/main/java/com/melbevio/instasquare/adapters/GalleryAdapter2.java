/*
 * Supplies the items of the background strip, each an image inflated from item_gallery and sized
 * to a fixed square. Position 0 shows one fixed blur drawable. Every other position n looks up a
 * drawable by a name built from n at run time, so the count below and the drawable names must
 * agree.
 */
package com.melbevio.instasquare.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melbevio.instasquare.R;

/**
 * The backgrounds under the square: item 0 is the blur control, items 1 to 41 are the patterns
 * insta_blur_pattern_bg1 to insta_blur_pattern_bg41.
 */
public class GalleryAdapter2 extends BaseAdapter {

    /**
     * Must match the number of pattern drawables, since getIdentifier returns 0 for a name that
     * does not exist.
     */
    private static final int PATTERN_COUNT = 41;

    private final Context context;
    private final int itemSize;

    /**
     * Converts 60 dp to pixels in integer arithmetic against the 160 dpi baseline: at 480 dpi, 60
     * * 480 / 160 = 180 px.
     */
    public GalleryAdapter2(Context context, int densityDpi) {
        this.context = context;
        // 60 dp
        this.itemSize = 60 * densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    @Override
    public int getCount() {
        // One more than the pattern count, for the blur control at position 0.
        return PATTERN_COUNT + 1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call, and convertView is never reused.
        View item = LayoutInflater.from(context).inflate(R.layout.item_gallery, parent, false);
        ImageView imageView = (ImageView) item.findViewById(R.id.itemGalleryImageView);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
        // Position 3 resolves to insta_blur_pattern_bg3, so the strip position equals the pattern
        // number.
        imageView.setImageResource(position == 0 ? R.drawable.crop_img_blur3
                : context.getResources().getIdentifier("insta_blur_pattern_bg" + position,
                "drawable", context.getPackageName()));
        return item;
    }
}
