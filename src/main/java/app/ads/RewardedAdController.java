package app.ads;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import f6.b_2;
import f6.c_2;
import f6.d_2;
import q5.f_2;
import q5.k_2;
import q5.l_2;
import q5.q_2;

/**
 * Keeps one rewarded ad loaded, requesting a new one after each dismissal or failed show with the
 * same unit id.
 */
public class RewardedAdController implements AdController {
    private final Activity activity;
    private final RewardedListener listener;
    private c_2 rewardedAd;
    private Intent pendingIntent;
    /**
     * The last reward earned, handed to onRewardEarned.
     */
    private Object rewardItem;
    private f_2 adRequest;

    public RewardedAdController(Activity activity, RewardedListener listener, String adUnitId) {
        this.activity = activity;
        this.listener = listener;

        // Initialize ad request
        adRequest = new f_2.a_2()
                .c();

        // Load rewarded ad
        loadAd(adUnitId);
    }

    private void setupCallbacks() {
        rewardedAd.setFullScreenContentCallback(new k_2() {
            @Override
            public void a() {
                // Ad was clicked.
                Log.d("AdsRewardedExist", "Ad was clicked.");
            }

            @Override
            public void b() {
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
            public void c(q5.a_2 error) {
                // Ad failed to show.
                Log.e("AdsRewardedExist", "Ad failed to show fullscreen content.");
                // Told as an ad that is not ready, and a new one is requested.
                String adUnitId = rewardedAd.getAdUnitId();
                rewardedAd = null;
                listener.onAdNotReady();
                loadAd(adUnitId);
            }

            @Override
            public void d() {
                // Ad recorded an impression.
                Log.d("AdsRewardedExist", "Ad recorded an impression.");
            }

            @Override
            public void e() {
                // Ad showed fullscreen content.
                Log.d("AdsRewardedExist", "Ad showed fullscreen content.");
                listener.onAdShown();
            }
        });
    }

    private void loadAd(String mRewardedAdId) {
        Log.d("AdsRewardedExist", "loadRewardedAd(): activity==nul: " + (activity == null));
        Log.d("AdsRewardedExist", "loadRewardedAd(): adUnitId: " + mRewardedAdId);

        c_2.load(activity, mRewardedAdId, adRequest, new d_2() {
            @Override
            public void onAdLoaded(c_2 ad) {
                rewardedAd = ad;
                Log.d("AdsRewardedExist", "Ad was loaded. mRewardedAdId: " + rewardedAd.getAdUnitId());
                // Callbacks must be in place before show() can be called, so they are set before
                // the listener is told.
                setupCallbacks();
                listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(l_2 error) {
                Log.d("AdsRewardedExist", error.toString());
                rewardedAd = null;
            }
        });
    }

    @Override
    public void show() {
        if (rewardedAd != null) {
            rewardedAd.show(activity, new q_2() {
                @Override
                public void onUserEarnedReward(b_2 reward) {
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
    public c_2 getAd() {
        return rewardedAd;
    }

    @Override
    public void setIntent(Intent intent) {
        this.pendingIntent = intent;
    }
}
