// Stand-in for Google Mobile Ads' RewardedAdLoadCallback.
package f6;

import q5.l_2;

public abstract class d_2 {
    public void onAdLoaded(c_2 ad) {
    }

    public void onAdFailedToLoad(l_2 error) {
    }
}
