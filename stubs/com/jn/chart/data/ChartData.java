// Stand-in for the jn chart library (a renderer): x labels and the data sets over them.
package com.jn.chart.data;

import java.util.List;

public abstract class ChartData<T> {
    public final List<String> xVals;
    public final List<T> dataSets;

    protected ChartData(List<String> xVals, List<T> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }
}
