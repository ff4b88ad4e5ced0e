// Stand-in for the jn chart library (a renderer): a data set drawn as bars.
package com.jn.chart.interfaces.datasets;

public interface IBarDataSet {
}
