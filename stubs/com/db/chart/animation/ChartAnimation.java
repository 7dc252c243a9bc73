// Stand-in for WilliamChart's Animation: a duration and an easing; the stand-in view draws at once.
package com.db.chart.animation;

import android.animation.TimeInterpolator;

public class ChartAnimation {
    private final int duration;
    private TimeInterpolator easing;

    public ChartAnimation(int duration) {
        this.duration = duration;
    }

    public ChartAnimation setEasing(TimeInterpolator easing) {
        this.easing = easing;
        return this;
    }

    public int getDuration() {
        return duration;
    }

    public TimeInterpolator getEasing() {
        return easing;
    }
}
