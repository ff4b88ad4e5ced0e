/*
 * Supplies wheel rows straight from an array: the row count is the array length, and each row's
 * text is that element's toString, so a null element shows as an empty row.
 */
package com.jalrotor.anb.View.address.view.adapter;

import android.content.Context;

/**
 * Wheel rows from an array, in array order.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    private final T[] mItems;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        mItems = items;
    }

    @Override
    public int getItemsCount() {
        return mItems.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        T item = mItems[index];
        return item == null ? null : item.toString();
    }
}
