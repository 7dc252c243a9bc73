package app.ads;

import android.content.Intent;

import com.google.android.gms.ads.rewarded.RewardedAd;

public class DismissAction implements AdController {
    private final RewardedListener listener;
    private Intent intent;

    public DismissAction(RewardedListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // Directly dismiss the action, then hand over the intent if one was set
        listener.onAdDismissed();
        // onAdDismissed always fires; onIntentDismissed fires only when an intent was set.
        if (intent != null) {
            listener.onIntentDismissed(intent);
        }
    }

    @Override
    public RewardedAd getAd() {
        return null;
    }

    @Override
    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
