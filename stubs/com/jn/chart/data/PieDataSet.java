// Stand-in for the jn chart library (a renderer): the slices of a pie.
package com.jn.chart.data;

import java.util.List;

public class PieDataSet extends DataSet<Entry> {
    public float sliceSpace;
    public float selectionShift = 18;

    public PieDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setSliceSpace(float space) {
        sliceSpace = space;
    }

    public void setSelectionShift(float shift) {
        selectionShift = shift;
    }
}
