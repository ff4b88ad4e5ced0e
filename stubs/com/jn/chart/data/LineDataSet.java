// Stand-in for the jn chart library (a renderer): a line series.
package com.jn.chart.data;

import com.jn.chart.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Line and circle styles are only stored, not drawn as in the library.
 */
public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    public float lineWidth = 1;
    public int circleColor;
    public int circleColorHole = 0xffffffff;
    public float circleRadius = 4;
    public int fillColor;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setCircleColorHole(int color) {
        circleColorHole = color;
    }

    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }
}
