// Stand-in for Google Mobile Ads' InterstitialAdLoadCallback.
package z5;

import q5.l_2;

public abstract class b_2 {
    public void onAdLoaded(a_2 ad) {
    }

    public void onAdFailedToLoad(l_2 error) {
    }
}
