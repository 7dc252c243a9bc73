/*
 * Delayed step that calls shakeTip again with the listener's controller and view, so the shake
 * keeps repeating.
 */
package app.ads.util;

class ShakeRestartTask implements Runnable {
    final ShakeAnimationListener listener;

    ShakeRestartTask(ShakeAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.tipsController.shakeTip(listener.view);
    }
}
