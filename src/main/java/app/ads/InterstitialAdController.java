package app.ads;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import app.data.UserData;
import f6.c_2;
import q5.f_2;
import q5.k_2;
import q5.l_2;
import stats.AdStats;
import z5.a_2;
import z5.b_2;

/**
 * Loads one interstitial at construction and never reloads it, so each instance can show at most
 * one ad.
 */
public class InterstitialAdController implements AdController {
    private final Activity activity;
    private final InterstitialListener listener;
    private a_2 interstitialAd;
    private Intent pendingIntent;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    public InterstitialAdController(Activity activity, InterstitialListener listener, String adUnitId) {
        this.activity = activity;
        this.listener = listener;

        // Setup shared preferences for ad count tracking
        prefs = activity.getSharedPreferences("appUsing", 0);
        prefsEditor = prefs.edit();

        // Load the interstitial ad
        f_2 adRequest = new f_2.a_2()
                .c();

        a_2.load(activity, adUnitId, adRequest, new b_2() {
            @Override
            public void onAdLoaded(a_2 ad) {
                // The ad is stored before its callback is set, so show() can run in between
                // without dismissal handling.
                interstitialAd = ad;
                registerCallback();
                Log.i("AdsInterstitialExist", "onAdLoaded: " + ad.getAdUnitId());
            }

            @Override
            public void onAdFailedToLoad(l_2 error) {
                Log.d("AdsInterstitialExist", error.toString());
                interstitialAd = null;
            }
        });
    }

    private void registerCallback() {
        interstitialAd.setFullScreenContentCallback(new k_2() {
            @Override
            public void a() {
                // Ad was clicked
                Log.d("AdsInterstitialExist", "Ad was clicked.");
            }

            @Override
            public void b() {
                // Ad dismissed fullscreen content
                Log.d("AdsInterstitialExist", "Ad dismissed fullscreen content.");
                interstitialAd = null;
                // The pending intent is handed over only after dismissal, so the next screen opens
                // once the ad is closed.
                listener.onDismissed(pendingIntent);
            }

            @Override
            public void c(q5.a_2 error) {
                // Ad failed to show fullscreen content
                Log.e("AdsInterstitialExist", "Ad failed to show fullscreen content.");
                // A failed show clears the ad and hands the pending intent over, as with no ad.
                interstitialAd = null;
                listener.onDismissed(pendingIntent);
            }

            @Override
            public void d() {
                // Ad recorded an impression
                Log.d("AdsInterstitialExist", "Ad recorded an impression.");
            }

            @Override
            public void e() {
                // Ad showed fullscreen content
                Log.d("AdsInterstitialExist", "Ad showed fullscreen content.");
            }
        });
    }

    @Override
    public void show() {
        if (interstitialAd != null) {
            interstitialAd.show(activity);

            // Update ad count
            int adCount = prefs.getInt("adsInterstitialShown", 0) + 1;
            prefsEditor.putInt("adsInterstitialShown", adCount);
            prefsEditor.apply();

            int weekOfYear = UserData.current.getStudyDays(activity);
            AdStats.getInstance(activity)
                    .onInterstitialShown(adCount, weekOfYear);

        } else {
            // If ad not ready, proceed to action
            listener.onDismissed(pendingIntent);
        }
    }

    @Override
    public c_2 getAd() {
        return null;
    }

    @Override
    public void setIntent(Intent intent) {
        this.pendingIntent = intent;
    }
}
