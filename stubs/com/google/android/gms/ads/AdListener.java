// Stand-in for Google Mobile Ads' AdListener: a callback with an empty body.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
