// Stand-in for the jn chart library (a renderer): easing curves of chart animations.
package com.jn.chart.animation;

public class Easing {
    public enum EasingOption {
        Linear
    }
}
