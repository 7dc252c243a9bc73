package app.ads.util;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.msquare.widget.mprogressbar.MProgressBar;

/**
 * Moves a bar's progress from one value to another over the animation's duration. For an
 * MProgressBar the secondary progress moves from the same start to its own end value.
 */
public class ProgressBarAnimation extends Animation {
    private MProgressBar progressBar;
    private RoundCornerProgressBar roundCornerProgressBar;
    private float from;
    private float to;
    private float secondaryTo;

    public ProgressBarAnimation(MProgressBar progressBar, float from, float to, float secondaryTo) {
        this.progressBar = progressBar;
        this.from = from;
        this.to = to;
        this.secondaryTo = secondaryTo;
    }

    public ProgressBarAnimation(RoundCornerProgressBar progressBar, float from, float to) {
        this.roundCornerProgressBar = progressBar;
        this.from = from;
        this.to = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // Linear in interpolated time: from 0 to 200 at 0.25 gives 50.
        float value = from + (to - from) * interpolatedTime;
        // The constructor used decides which bar is set; the other field stays null.
        if (progressBar != null) {
            // MProgressBar takes ints, so the value is truncated: 49.9 shows as 49.
            progressBar.setProgress((int) value);
            progressBar.setSecondaryProgress((int) (from + (secondaryTo - from) * interpolatedTime));
        } else {
            roundCornerProgressBar.setProgress(value);
        }
    }
}
