/*
 * Supplies the filter thumbnail strip. Position 0 is the no-filter thumbnail, and every later
 * position shows the effect one place earlier in ImageEffect's declaration order. Thumbnails are
 * found by resource name at run time, so renaming an effect means renaming its drawable too.
 */
package com.melbevio.instasquare.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.melbevio.instasquare.effects.ImageEffect;

import java.util.Locale;

/**
 * The filter thumbnails: love_none, then one for each effect. getItem(i) is effect i, so the
 * thumbnail at position i + 1 shows it.
 */
@SuppressWarnings("deprecation")
public class GalleryFilterAdapter extends BaseAdapter {

    private final Context context;

    public GalleryFilterAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // One extra slot ahead of the effects, for the no-filter thumbnail.
        return ImageEffect.values().length + 1;
    }

    @Override
    public Object getItem(int position) {
        return ImageEffect.values()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Position 13 gives values()[12], which is BLACK_WHITE, so the drawable is
        // love_black_white. Locale.US keeps the lower-casing the same whatever the device locale.
        String name = position == 0 ? "none"
                : ImageEffect.values()[position - 1].name().toLowerCase(Locale.US);
        // 64 dp in pixels, truncated: at density 2.75 that is 176 px.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        ImageView thumbnail = new ImageView(context);
        thumbnail.setLayoutParams(new Gallery.LayoutParams(size, size));
        thumbnail.setImageResource(context.getResources().getIdentifier("love_" + name,
                "drawable", context.getPackageName()));
        return thumbnail;
    }
}
