// Stand-in for the jn chart library (a renderer): a labelled series of entries and its style.
package com.jn.chart.data;

import com.jn.chart.components.YAxis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Style settings are only stored in public fields; unlike the library, nothing draws the series
 * with them.
 */
public abstract class DataSet<T extends Entry> {
    public final List<T> entries;
    public final String label;
    public List<Integer> colors = new ArrayList<>(Collections.singletonList(0xff8cebff));
    public boolean drawValues = true;
    public int valueTextColor = 0xff000000;
    public boolean highlightEnabled = true;
    public YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;

    protected DataSet(List<T> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColor(int color) {
        colors = new ArrayList<>(Collections.singletonList(color));
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public void setDrawValues(boolean draw) {
        drawValues = draw;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }
}
