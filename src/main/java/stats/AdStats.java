package stats;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Reports each interstitial shown to analytics, with the running count and the day of study.
 */
public class AdStats {
    private final FirebaseAnalytics analytics;

    /**
     * A new wrapper on each call; FirebaseAnalytics.getInstance returns the one shared analytics
     * object.
     */
    private AdStats(Activity activity) {
        analytics = FirebaseAnalytics.getInstance(activity);
    }

    public static AdStats getInstance(Activity activity) {
        return new AdStats(activity);
    }

    /**
     * Both counts are sent as given, with no range check.
     */
    public void onInterstitialShown(int adCount, int studyDays) {
        Bundle params = new Bundle();
        params.putInt("ad_count", adCount);
        params.putInt("study_days", studyDays);
        analytics.logEvent("interstitial_shown", params);
    }
}
