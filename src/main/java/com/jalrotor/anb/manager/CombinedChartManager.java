/*
 * Draws a combined chart of two line series on the left axis and one bar series on the right axis,
 * all built on one shared list of x labels. The static unit setters must run before
 * initCombinedChart, because the stored units become the legend labels of the data sets at the
 * moment those sets are created; a unit never set stays null. initCombinedChart first applies the
 * fixed style through initDataStyle, then builds the three data sets, attaches them to the chart
 * and starts the animation.
 */
package com.jalrotor.anb.manager;

import android.content.Context;
import android.graphics.Color;

import com.jalrotor.anb.R;
import com.jalrotor.anb.util.AnbUtils;
import com.jn.chart.animation.Easing;
import com.jn.chart.charts.CombinedChart;
import com.jn.chart.components.Legend;
import com.jn.chart.components.XAxis;
import com.jn.chart.components.YAxis;
import com.jn.chart.data.BarData;
import com.jn.chart.data.BarDataSet;
import com.jn.chart.data.BarEntry;
import com.jn.chart.data.CombinedData;
import com.jn.chart.data.Entry;
import com.jn.chart.data.LineData;
import com.jn.chart.data.LineDataSet;
import com.jn.chart.interfaces.datasets.IBarDataSet;
import com.jn.chart.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;

/**
 * 组合柱形和折线Chart
 */
public class CombinedChartManager {
    /**
     * Legend labels for the first line, second line and bar data sets, shared by every chart built
     * here until a setter changes them.
     */
    private static String line1Unit = null;
    private static String line2Unit = null;
    private static String barUnit = null;

    /**
     * values holds the x labels used by both line and bar data; the three entry lists feed the
     * first line, second line and bar series in that order.
     */
    public static void initCombinedChart(Context context, CombinedChart combinedChart, ArrayList<String> values, ArrayList<Entry> yVals2Line, ArrayList<Entry> yVals3Line,ArrayList<BarEntry> yVals2Bar) {
        initDataStyle(context, combinedChart);

        //曲线1
        LineDataSet set1 = new LineDataSet(yVals2Line, line1Unit);
        // Highlighting is off and point values are hidden, matching the touch-disabled chart set
        // up in initDataStyle.
        set1.setHighlightEnabled(false);
        set1.setColor(AnbUtils.getColor(R.color.color_ffaa05));
        set1.setCircleColor(AnbUtils.getColor(R.color.color_ffaa05));
        set1.setLineWidth(2f);
        set1.setDrawValues(false);
        set1.setFillColor(AnbUtils.getColor(R.color.color_ffaa05));
        set1.setCircleColorHole(AnbUtils.getColor(R.color.color_ffaa05));
        set1.setCircleRadius(6);
        // Both line sets are scaled against the left axis, which starts at 0 with 4 labels.
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);

        //曲线2
        LineDataSet set2 = new LineDataSet(yVals3Line, line2Unit);
        set2.setHighlightEnabled(false);
        set2.setColor(AnbUtils.getColor(R.color.color_ff7c42));
        set2.setCircleColor(AnbUtils.getColor(R.color.color_ff7c42));
        set2.setLineWidth(2f);
        set2.setDrawValues(false);
        set2.setFillColor(AnbUtils.getColor(R.color.color_ff7c42));
        set2.setCircleColorHole(AnbUtils.getColor(R.color.color_ff7c42));
        set2.setCircleRadius(6);
        set2.setAxisDependency(YAxis.AxisDependency.LEFT);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // add the datasets
        dataSets.add(set2);

        //创建LineData对象 属于CombinedChart的data
        LineData data = new LineData(values, dataSets);

        // Plotted against the right axis so the bar scale is independent of the line scale.
        BarDataSet barDataSet = new BarDataSet(yVals2Bar,barUnit);
        barDataSet.setColor(Color.parseColor("#f5e0b9"));
        barDataSet.setDrawValues(false);
        barDataSet.setValueTextColor(Color.RED);
        // 30 percent of each bar slot is left empty as spacing between bars.
        barDataSet.setBarSpacePercent(30f);
        barDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        ArrayList<IBarDataSet> barDatas = new ArrayList<>();
        barDatas.add(barDataSet);

        BarData barData = new BarData(values,barDatas);

        // Bar and line data are built on the same label list, so their x positions line up.
        CombinedData combinedData = new CombinedData(values);
        combinedData.setData(barData);
        combinedData.setData(data);

        //最后为CombinedChart设置数据
        combinedChart.setData(combinedData);
        combinedChart.animateY(2000, Easing.EasingOption.Linear);
        combinedChart.animateX(2000, Easing.EasingOption.Linear);

        combinedChart.invalidate();
    }

    /**
     * Applies the fixed look: no description text, touch and scaling off, a centred horizontal
     * legend below the chart, labels on the bottom x axis, and both y axes starting at 0 with 4
     * labels.
     */
    private static void initDataStyle(Context context, CombinedChart combinedChart) {
        combinedChart.setDescription("");
        combinedChart.setTouchEnabled(false);
        combinedChart.setScaleEnabled(false);
        combinedChart.setDrawBorders(false); //是否在图表上添加边框

        Legend legend = combinedChart.getLegend();
        legend.setForm(Legend.LegendForm.SQUARE);// 设置窗体样式
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);//设置显示位置
        legend.setTextColor(Color.WHITE);//设置字体颜色

        //XY轴的设置
        XAxis xAxis = combinedChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineColor(Color.parseColor("#66CDAA"));
        xAxis.setAxisLineWidth(1);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(AnbUtils.getColor(R.color.white));
        xAxis.setSpaceBetweenLabels(1);
        xAxis.setEnabled(true);

        YAxis axisLeft = combinedChart.getAxisLeft();
        axisLeft.setTextColor(Color.RED);//设置字体颜色
        // Colour 0 is fully transparent and the width is 0, so the left axis line does not show;
        // the right axis is set the same way.
        axisLeft.setAxisLineColor(0);//设置y轴颜色
        axisLeft.setAxisLineWidth(0);
        // Only the left axis draws horizontal grid lines, so the grid follows the line series
        // scale.
        axisLeft.setDrawGridLines(true);
        axisLeft.setAxisMinValue(0f);//起始坐标为0
        axisLeft.setLabelCount(4, true);//设置4个标签
        axisLeft.setEnabled(true);
        // This white replaces the red set at the top of this block, since only the last
        // setTextColor call takes effect.
        axisLeft.setTextColor(AnbUtils.getColor(R.color.white));

        YAxis rightAxis = combinedChart.getAxisRight();
        rightAxis.setTextColor(Color.parseColor("#7EC0EE"));//设置字体颜色
        rightAxis.setAxisLineColor(0);//设置y轴颜色
        rightAxis.setAxisLineWidth(0);
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisMinValue(0f);//起始坐标为0
        rightAxis.setLabelCount(4, true);//设置4个标签
        rightAxis.setEnabled(true);
        // This white replaces the light blue set at the top of this block.
        rightAxis.setTextColor(AnbUtils.getColor(R.color.white));

    }

    /**
     * Affects only charts built after this call, since each unit is read when its data set is
     * created.
     */
    public static void setLine1Unit(String line1Unit) {
        CombinedChartManager.line1Unit = line1Unit;
    }

    public static void setLine2Unit(String line2Unit) {
        CombinedChartManager.line2Unit = line2Unit;
    }

    public static void setBarUnit(String barUnit) {
        CombinedChartManager.barUnit = barUnit;
    }
}
