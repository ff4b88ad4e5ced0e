// Stand-in for the jn chart library (a renderer): bars and lines over one x axis, with a left and a right y axis.
package com.jn.chart.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.jn.chart.components.XAxis;
import com.jn.chart.components.YAxis;
import com.jn.chart.data.CombinedData;

public class CombinedChart extends Chart<CombinedData> {
    public final XAxis xAxis = new XAxis();
    public final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    public final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    public boolean scaleEnabled = true;
    public boolean drawBorders;

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDrawBorders(boolean draw) {
        drawBorders = draw;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }
}
