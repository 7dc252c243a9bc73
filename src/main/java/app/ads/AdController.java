/*
 * Common contract for full-screen ad or no-ad actions: show, expose any rewarded ad, and hold an
 * intent.
 */
package app.ads;

import android.content.Intent;

import com.google.android.gms.ads.rewarded.RewardedAd;

public interface AdController {
    void show();

    RewardedAd getAd();

    void setIntent(Intent intent);
}
