// Stand-in for Google Mobile Ads' RewardItem: the callers never read it.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
