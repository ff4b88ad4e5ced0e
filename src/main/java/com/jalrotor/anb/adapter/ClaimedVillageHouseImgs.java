/*
 * Pages through a caller-owned list of ready-made image views, attaching and detaching the same
 * view objects rather than creating new ones.
 */
package com.jalrotor.anb.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Pages of a claimed village's photos. The owner refills the list with new views, so every page is
 * rebuilt on notifyDataSetChanged.
 */
public class ClaimedVillageHouseImgs extends PagerAdapter {
    private final List<ImageView> mViews;

    public ClaimedVillageHouseImgs(List<ImageView> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView v = mViews.get(position);
        // A view still attached to another parent is detached first, because adding a view that
        // already has a parent throws.
        if (v.getParent() != null) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as changed, so after notifyDataSetChanged the pager destroys all
        // pages and rebuilds them from the current list.
        return POSITION_NONE;
    }
}
