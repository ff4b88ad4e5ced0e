// Stand-in for the jn chart library (a renderer): a pie (ring) chart.
package com.jn.chart.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.jn.chart.data.PieData;

/**
 * Settings are only stored in public fields and nothing draws from them, while the library's
 * PieChart draws its pie from them.
 */
public class PieChart extends Chart<PieData> {
    public int holeColor = 0xffffffff;
    public float holeRadius = 50;
    public float transparentCircleRadius = 55;
    public boolean drawHole = true;
    public boolean drawCenterText = true;
    public CharSequence centerText = "";
    public boolean usePercentValues;
    public boolean drawSliceText = true;
    public boolean rotationEnabled = true;
    /** Highlighted slice (x index) or -1 for none. */
    public int highlightedX = -1;
    public int highlightedDataSet = -1;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setDrawCenterText(boolean draw) {
        drawCenterText = draw;
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
    }

    public void setUsePercentValues(boolean use) {
        usePercentValues = use;
    }

    public void setDrawSliceText(boolean draw) {
        drawSliceText = draw;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void highlightValue(int xIndex, int dataSetIndex) {
        boolean none = data == null || xIndex < 0 || dataSetIndex < 0;
        highlightedX = none ? -1 : xIndex;
        highlightedDataSet = none ? -1 : dataSetIndex;
        invalidate();
    }
}
