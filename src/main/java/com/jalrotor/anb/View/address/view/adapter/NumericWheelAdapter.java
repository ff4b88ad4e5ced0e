/*
 * Maps wheel row indices onto a contiguous integer range and builds each row's text on demand from
 * the value, an optional format string and an optional suffix label.
 */
package com.jalrotor.anb.View.address.view.adapter;

import android.content.Context;

/**
 * Wheel rows for the numbers min..max, optionally formatted and followed by a label.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
    private final int mMin, mMax;
    private final String mFormat;
    private String mLabel;

    public NumericWheelAdapter(Context ctx, int minValue, int maxValue) {
        this(ctx, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context ctx, int minValue, int maxValue, String format) {
        super(ctx);
        mMin = minValue;
        mMax = maxValue;
        mFormat = format;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    @Override
    public int getItemsCount() {
        // The range is inclusive, so min 1 and max 12 give 12 rows, with row 0 showing 1.
        return mMax - mMin + 1;
    }

    @Override
    protected CharSequence getItemText(int index) {
        int value = mMin + index;
        String text = mFormat != null ? String.format(mFormat, value) : Integer.toString(value);
        // The label is appended with no separator; for example, format "%02d", value 5 and label
        // "h" give "05h".
        return mLabel != null ? text + mLabel : text;
    }
}
