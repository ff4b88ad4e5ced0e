// Stand-in for the jn chart library (a renderer): a chart view keeping its data, description and legend; it draws nothing itself.
package com.jn.chart.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jn.chart.animation.Easing;
import com.jn.chart.components.Legend;

public abstract class Chart<T> extends View {
    public T data;
    public String description = "Description";
    public boolean touchEnabled = true;
    public final Legend legend = new Legend();

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public Legend getLegend() {
        return legend;
    }

    /** No animation phases without drawing: the chart is shown as at the end of the animation. */
    public void animateX(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }
}
