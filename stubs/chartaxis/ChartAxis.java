// Stand-in for WilliamChart's AxisRenderer: only the label position enum is used.
package chartaxis;

public class ChartAxis {

    public enum Style {
        NONE, OUTSIDE, INSIDE
    }
}
