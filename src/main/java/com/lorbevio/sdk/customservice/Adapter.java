/*
 * Backs a ListView with one plain TextView per title, building each row in code and reusing
 * recycled rows. getCount turns a null list into zero rows, so a ListView never asks for a row
 * then.
 */
package com.lorbevio.sdk.customservice;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The FAQ list: one title a row. The list may still be null (the activity builds one adapter
 * before its lists exist); it then shows no rows.
 */
public class Adapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> titles;

    public Adapter(Context context, ArrayList<String> titles) {
        this.context = context;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount this has no null guard; call it only with a position below getCount.
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast of a recycled row holds because this adapter only ever makes TextViews.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setTextColor(Color.BLACK);
            // 12dp turned into pixels for this screen, e.g. 36 px at density 3.0.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
            row.setPadding(padding, padding, padding, padding);
        }
        // Text is set on every call, new or recycled, so a reused row never keeps an old title.
        row.setText(titles.get(position));
        return row;
    }
}
