/*
 * Restarts a shake animation on an image three seconds after each run ends, by handing the view
 * back to the controller that built it.
 */
package app.ads.util;

import android.os.Handler;
import android.view.animation.Animation;
import android.widget.ImageView;

class ShakeAnimationListener implements Animation.AnimationListener {
    final TipsController tipsController;
    final ImageView view;

    ShakeAnimationListener(TipsController tipsController, ImageView view) {
        this.tipsController = tipsController;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Clearing first lets shakeTip attach a fresh animation, and the handler posts the restart
        // on this thread's looper.
        view.clearAnimation();
        // повторяем встряску через 3 секунды
        new Handler().postDelayed(new ShakeRestartTask(this), 3000);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
