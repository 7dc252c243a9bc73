/*
 * Adapter that performs no ad: show at once hands the stored intent to the interstitial listener.
 */
package app.ads;

import android.content.Intent;

import com.google.android.gms.ads.rewarded.RewardedAd;

public class DirectIntentAction implements AdController {
    private final InterstitialListener listener;
    private Intent intent;

    public DirectIntentAction(InterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // Immediately dismiss and handle intent
        listener.onDismissed(intent);
    }

    @Override
    public RewardedAd getAd() {
        // No ad backs this action.
        return null;
    }

    @Override
    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
