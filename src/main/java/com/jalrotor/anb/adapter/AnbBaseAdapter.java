package com.jalrotor.anb.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list the caller keeps and refills; call notifyDataSetChanged after changes.
 */
public abstract class AnbBaseAdapter<T> extends BaseAdapter {
    private final List<T> mList;

    public AnbBaseAdapter(List<T> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
