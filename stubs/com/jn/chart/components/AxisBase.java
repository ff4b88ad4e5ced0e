// Stand-in for the jn chart library (a renderer): common axis settings.
package com.jn.chart.components;

public abstract class AxisBase extends ComponentBase {
    public int axisLineColor;
    public float axisLineWidth = 1;
    public boolean drawGridLines = true;

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public void setAxisLineWidth(float width) {
        axisLineWidth = width;
    }

    public void setDrawGridLines(boolean draw) {
        drawGridLines = draw;
    }
}
