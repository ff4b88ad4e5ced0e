// Stand-in for the jn chart library (a renderer): one value at an x index.
package com.jn.chart.data;

public class Entry {
    public final float val;
    public final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }
}
