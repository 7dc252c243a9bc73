// Stand-in for WilliamChart's AxisRenderer: only the label position enum is used.
package com.db.chart.renderer;

public class ChartAxis {

    public enum Style {
        NONE, OUTSIDE, INSIDE
    }
}
