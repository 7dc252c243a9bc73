package app.ads;

import android.content.Intent;

import f6.c_2;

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
        if (intent != null) {
            listener.onIntentDismissed(intent);
        }
    }

    @Override
    public c_2 getAd() {
        return null;
    }

    @Override
    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
