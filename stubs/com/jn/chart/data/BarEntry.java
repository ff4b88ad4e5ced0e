// Stand-in for the jn chart library (a renderer): one bar value at an x index.
package com.jn.chart.data;

public class BarEntry extends Entry {
    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
