// Stand-in for the jn chart library (a renderer): the data of a pie chart.
package com.jn.chart.data;

import java.util.Collections;
import java.util.List;

public class PieData extends ChartData<PieDataSet> {
    public PieData(List<String> xVals, PieDataSet dataSet) {
        super(xVals, Collections.singletonList(dataSet));
    }

    public void setDrawValues(boolean draw) {
        for (PieDataSet set : dataSets) set.setDrawValues(draw);
    }
}
