package com.melbevio.instasquare.textfit;

import android.widget.TextView;

/**
 * Keeps a text view's width between two bounds in pixels, so that longer text wraps inside the
 * upper one.
 */
public class TextAutoFit {

    private final TextView textView;
    private final int minWidth, maxWidth;

    public TextAutoFit(TextView textView, int minWidth, int maxWidth) {
        this.textView = textView;
        this.minWidth = minWidth;
        this.maxWidth = maxWidth;
    }

    public void apply() {
        textView.setMinWidth(minWidth);
        textView.setMaxWidth(maxWidth);
    }
}
