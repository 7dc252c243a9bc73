/*
 * Callbacks through which rewarded controllers report loading, showing, not-ready, dismissal,
 * intent handoff and reward.
 */
package app.ads;

import android.content.Intent;

public interface RewardedListener {
    void onAdShown();

    void onAdLoaded();

    void onAdNotReady();

    void onIntentDismissed(Intent intent);

    void onAdDismissed();

    void onRewardEarned(Object rewardItem);
}
