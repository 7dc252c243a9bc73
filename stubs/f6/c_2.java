// Stand-in for Google Mobile Ads' RewardedAd: no ad ever loads; load() reports "no fill".
package f6;

import android.app.Activity;

import q5.f_2;
import q5.k_2;
import q5.l_2;
import q5.q_2;

public class c_2 {
    private final String adUnitId;
    private k_2 callback;

    private c_2(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Activity activity, String adUnitId, f_2 request, d_2 loadCallback) {
        loadCallback.onAdFailedToLoad(new l_2(3, "No fill."));
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setFullScreenContentCallback(k_2 callback) {
        this.callback = callback;
    }

    public void show(Activity activity, q_2 rewardListener) {
        if (callback != null) {
            callback.c(new q5.a_2(0, "No ad to show."));
        }
    }
}
