/*
 * Report result that pairs summary report data with a list of chart points.
 */
package com.jalrotor.anb.model;

import java.util.List;

public class CountReportResponses {
    public ReportData reportData;
    public List<ChartData> chartData;
}
