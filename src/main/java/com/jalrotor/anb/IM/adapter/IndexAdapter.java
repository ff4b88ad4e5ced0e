/*
 * Supplies the letters of the contact index bar as centred TextViews built in code, and reuses
 * convertView when it is given. Position 0 always shows an empty string whatever its item is, so
 * the caller puts a placeholder there.
 */
package com.jalrotor.anb.IM.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrotor.anb.adapter.AnbBaseAdapter;

import java.util.List;

/**
 * 通讯录右侧字母索引，第0项"0"为占位
 */
public class IndexAdapter extends AnbBaseAdapter<String> {

    public IndexAdapter(List<String> letters) {
        super(letters);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The direct cast holds because every view this adapter returns is a TextView.
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = new TextView(parent.getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(12);
            tv.setTextColor(0xff666666);
            tv.setPadding(8, 2, 8, 2);
        }
        tv.setText(position == 0 ? "" : getItem(position));
        return tv;
    }
}
