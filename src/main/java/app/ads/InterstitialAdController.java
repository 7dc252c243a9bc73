/*
 * Loads one interstitial ad when constructed and shows it on request, counting each show in shared
 * preferences and reporting the count with the user's study days. When no ad is loaded, show skips
 * the ad and hands the pending intent straight to the listener. Dismissal and failed show both
 * clear the ad and pass the intent on. No new ad is requested afterwards, so later show calls take
 * the no-ad path.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import app.data.UserData;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import stats.AdStats;

public class InterstitialAdController implements AdController {
    private final Activity activity;
    private final InterstitialListener listener;
    private InterstitialAd interstitialAd;
    private Intent pendingIntent;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    /**
     * Loading starts here and completes asynchronously, so show called before onAdLoaded takes the
     * no-ad path.
     */
    public InterstitialAdController(Activity activity, InterstitialListener listener, String adUnitId) {
        this.activity = activity;
        this.listener = listener;

        // Setup shared preferences for ad count tracking
        prefs = activity.getSharedPreferences("appUsing", Context.MODE_PRIVATE);
        // One editor is kept and reused for every count update.
        prefsEditor = prefs.edit();

        // Load the interstitial ad
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        InterstitialAd.load(activity, adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                // The content callback is attached to each loaded ad so dismissal can deliver the
                // intent.
                registerCallback();
                Log.i("AdsInterstitialExist", "onAdLoaded: " + ad.getAdUnitId());
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Log.d("AdsInterstitialExist", error.toString());
                interstitialAd = null;
            }
        });
    }

    private void registerCallback() {
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                // Ad was clicked
                Log.d("AdsInterstitialExist", "Ad was clicked.");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Ad dismissed fullscreen content
                Log.d("AdsInterstitialExist", "Ad dismissed fullscreen content.");
                // Clearing the ad means a later show call goes straight to the listener.
                interstitialAd = null;
                // pendingIntent is null if setIntent was never called.
                listener.onDismissed(pendingIntent);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                // Ad failed to show fullscreen content
                Log.e("AdsInterstitialExist", "Ad failed to show fullscreen content.");
                // A failed show clears the ad and hands the pending intent over, as with no ad.
                interstitialAd = null;
                listener.onDismissed(pendingIntent);
            }

            @Override
            public void onAdImpression() {
                // Ad recorded an impression
                Log.d("AdsInterstitialExist", "Ad recorded an impression.");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Ad showed fullscreen content
                Log.d("AdsInterstitialExist", "Ad showed fullscreen content.");
            }
        });
    }

    @Override
    public void show() {
        if (interstitialAd != null) {
            // The count is raised as soon as show is requested, not when the ad is confirmed on
            // screen.
            interstitialAd.show(activity);

            // Update ad count
            int adCount = prefs.getInt("adsInterstitialShown", 0) + 1;
            prefsEditor.putInt("adsInterstitialShown", adCount);
            // apply writes to disk asynchronously; the value is readable from prefs at once.
            prefsEditor.apply();

            // The study days are passed to AdStats along with the new count.
            int studyDays = UserData.current.getStudyDays(activity);
            AdStats.getInstance(activity)
                    .onInterstitialShown(adCount, studyDays);

        } else {
            // If ad not ready, proceed to action
            listener.onDismissed(pendingIntent);
        }
    }

    @Override
    public RewardedAd getAd() {
        return null;
    }

    @Override
    public void setIntent(Intent intent) {
        this.pendingIntent = intent;
    }
}
