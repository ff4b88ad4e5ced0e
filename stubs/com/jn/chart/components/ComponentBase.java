// Stand-in for the jn chart library (a renderer): common settings of legend and axes.
package com.jn.chart.components;

public abstract class ComponentBase {
    public boolean enabled = true;
    public int textColor;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }
}
