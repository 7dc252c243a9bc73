package app.ads;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Keeps one rewarded ad loaded, requesting a new one after each dismissal or failed show with the
 * same unit id.
 */
public class RewardedAdController implements AdController {
    private final Activity activity;
    private final RewardedListener listener;
    private RewardedAd rewardedAd;
    private Intent pendingIntent;
    /**
     * The last reward earned, handed to onRewardEarned.
     */
    private Object rewardItem;
    private AdRequest adRequest;

    public RewardedAdController(Activity activity, RewardedListener listener, String adUnitId) {
        this.activity = activity;
        this.listener = listener;

        // Initialize ad request
        adRequest = new AdRequest.Builder()
                .build();

        // Load rewarded ad
        loadAd(adUnitId);
    }

    private void setupCallbacks() {
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                // Ad was clicked.
                Log.d("AdsRewardedExist", "Ad was clicked.");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Ad dismissed fullscreen content.
                Log.d("AdsRewardedExist", "Ad dismissed fullscreen content.");
                // The unit id is read before the field is cleared, since the reload needs it.
                String adUnitId = rewardedAd.getAdUnitId();
                rewardedAd = null;
                listener.onAdDismissed();
                // The intent is optional here; with none set, only onAdDismissed runs.
                if (pendingIntent != null) {
                    listener.onIntentDismissed(pendingIntent);
                }
                // Reloads after a dismissal or a show failure; after a load failure no new ad is
                // requested.
                loadAd(adUnitId);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                // Ad failed to show.
                Log.e("AdsRewardedExist", "Ad failed to show fullscreen content.");
                // Told as an ad that is not ready, and a new one is requested.
                String adUnitId = rewardedAd.getAdUnitId();
                rewardedAd = null;
                listener.onAdNotReady();
                loadAd(adUnitId);
            }

            @Override
            public void onAdImpression() {
                // Ad recorded an impression.
                Log.d("AdsRewardedExist", "Ad recorded an impression.");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Ad showed fullscreen content.
                Log.d("AdsRewardedExist", "Ad showed fullscreen content.");
                listener.onAdShown();
            }
        });
    }

    private void loadAd(String adUnitId) {
        Log.d("AdsRewardedExist", "loadRewardedAd(): activity==nul: " + (activity == null));
        Log.d("AdsRewardedExist", "loadRewardedAd(): adUnitId: " + adUnitId);

        RewardedAd.load(activity, adUnitId, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedAd = ad;
                Log.d("AdsRewardedExist", "Ad was loaded. mRewardedAdId: " + rewardedAd.getAdUnitId());
                // Callbacks must be in place before show() can be called, so they are set before
                // the listener is told.
                setupCallbacks();
                listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Log.d("AdsRewardedExist", error.toString());
                rewardedAd = null;
            }
        });
    }

    @Override
    public void show() {
        if (rewardedAd != null) {
            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    // Handle the reward.
                    Log.d("AdsRewardedExist", "The user earned the reward.");
                    // The reward is kept in the field and handed to the listener.
                    rewardItem = reward;
                    listener.onRewardEarned(rewardItem);
                }
            });
        } else {
            Log.d("AdsRewardedExist", "The rewarded ad wasn't ready yet.");
            // The listener decides what to do without an ad; no load is started here.
            listener.onAdNotReady();
        }
    }

    @Override
    public RewardedAd getAd() {
        return rewardedAd;
    }

    @Override
    public void setIntent(Intent intent) {
        this.pendingIntent = intent;
    }
}
