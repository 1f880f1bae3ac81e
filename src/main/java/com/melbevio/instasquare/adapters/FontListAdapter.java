package com.melbevio.instasquare.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * One row a font in the assets, in the order of the font dialog, each its name in that font.
 */
public class FontListAdapter extends ArrayAdapter<String> {

    private static final String[] FONTS = {
            "babybloc.ttf", "batmfa.ttf",
            "brannbollfet.ttf", "calphi.ttf",
            "caviardreams.ttf", "cheri.ttf",
            "chinrg.ttf", "floralie.ttf",
            "gisele.ttf", "goodfoot.ttf",
            "halohandletter.ttf", "hand_writing_mutlu.ttf",
            "handsean.ttf", "ihatcs.ttf",
            "jester.ttf", "josheoriginal.ttf",
            "korean_calligraphy.ttf", "myluckypenny.ttf",
            "otttrial.ttf", "simplelife.ttf",
            "tabitha.ttf", "wildflowers_and_wings.ttf"
    };

    public FontListAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1, FONTS);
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
