package com.melbevio.instasquare.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * One row for each given font file in the assets, in the given order, each its name in that font.
 */
public class FontListAdapter extends ArrayAdapter<String> {

    public FontListAdapter(Context context, String[] fonts) {
        super(context, android.R.layout.simple_list_item_1, fonts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        String font = getItem(position);
        row.setText(font.substring(0, font.length() - ".ttf".length()));
        row.setTypeface(Typeface.createFromAsset(getContext().getAssets(), font));
        return row;
    }
}
