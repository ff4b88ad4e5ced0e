// Stand-in for the jn chart library (a renderer): bars and lines over the same x labels.
package com.jn.chart.data;

import java.util.List;

public class CombinedData {
    public final List<String> xVals;
    public BarData barData;
    public LineData lineData;

    public CombinedData(List<String> xVals) {
        this.xVals = xVals;
    }

    public void setData(BarData data) {
        barData = data;
    }

    public void setData(LineData data) {
        lineData = data;
    }
}
