package com.jalrotor.anb.IM.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 通讯录右侧字母索引，第0项"0"为占位
 */
public class IndexAdapter extends BaseAdapter {
    private final List<String> letters;

    public IndexAdapter(List<String> letters) {
        this.letters = letters;
    }

    @Override
    public int getCount() {
        return letters.size();
    }

    @Override
    public Object getItem(int position) {
        return letters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = new TextView(parent.getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(12);
            tv.setTextColor(0xff666666);
            tv.setPadding(8, 2, 8, 2);
        }
        tv.setText(position == 0 ? "" : letters.get(position));
        return tv;
    }
}
