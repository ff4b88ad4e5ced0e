// Stand-in for the jn chart library (a renderer): the chart's legend settings.
package com.jn.chart.components;

/**
 * Settings are only stored; no legend is drawn from them.
 */
public class Legend extends ComponentBase {
    public enum LegendForm { SQUARE }

    public enum LegendOrientation { HORIZONTAL }

    public enum LegendPosition { BELOW_CHART_CENTER }

    public LegendForm form = LegendForm.SQUARE;
    public LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    public LegendPosition position = LegendPosition.BELOW_CHART_CENTER;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setOrientation(LegendOrientation orientation) {
        this.orientation = orientation;
    }

    public void setPosition(LegendPosition position) {
        this.position = position;
    }
}
