/*
 * Shows a four-column grid of sticker drawables and returns the one tapped to the caller. The
 * adapter and the click handler map a flat grid position the same way: position / 4 picks the
 * category and position % 4 picks the index within it. getView turns the index into a 1-based
 * drawable name looked up at run time. onItemClick sends the index back without the + 1 and then
 * finishes, so the caller must add 1 to reach the same drawable.
 */
package com.melbevio.instasquare;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.a.d;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * A grid of the sticker drawables, named category plus a number from 1. The tapped one goes back
 * with result code 103, its category and its 0-based position in that category.
 */
public class InstaChooseStickerActivity extends d implements AdapterView.OnItemClickListener {

    /**
     * The order here sets the row order in the grid, and so which category each tapped row
     * returns.
     */
    private static final String[] categories = {"heart", "star"};
    /**
     * Also the column count, so each category fills exactly one grid row.
     */
    private static final int stickersPerCategory = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GridView grid = new GridView(this);
        grid.setNumColumns(stickersPerCategory);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return categories.length * stickersPerCategory;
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
                ImageView sticker = new ImageView(InstaChooseStickerActivity.this);
                // Position 5 gives categories[1] and 5 % 4 + 1 = 2, so the drawable looked up is
                // star2.
                sticker.setImageResource(getResources().getIdentifier(
                        categories[position / stickersPerCategory] + (position % stickersPerCategory + 1),
                        "drawable", getPackageName()));
                return sticker;
            }
        });
        grid.setOnItemClickListener(this);
        setContentView(grid);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Intent data = new Intent();
        data.putExtra("category", categories[position / stickersPerCategory]);
        // Position 5 sends 1 here, while its cell shows star2.
        data.putExtra("position", position % stickersPerCategory);
        setResult(103, data);
        finish();
    }
}
