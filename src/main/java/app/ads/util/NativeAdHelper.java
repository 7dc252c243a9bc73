package app.ads.util;

import android.app.Activity;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Remembers whether a native ad has been bound to a view, so the exit dialog can tell whether
 * one is there to show.
 */
public class NativeAdHelper {
    private static boolean adShown = false;

    public static boolean getAdShown() {
        return adShown;
    }

    /**
     * The flag is static and only ever set here, so once true it stays true for the process.
     */
    public static void bindNativeAd(Activity activity, NativeAd nativeAd, NativeAdView adView, int layoutRes, int buttonDrawableRes) {
        adShown = true;
    }
}
