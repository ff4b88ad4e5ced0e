// Stand-in for the jn chart library (a renderer): a y axis' settings.
package com.jn.chart.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    public final AxisDependency side;
    public float axisMinValue = Float.NaN;
    public int labelCount = 6;
    public boolean forceLabels;

    public YAxis(AxisDependency side) {
        this.side = side;
    }

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }
}
