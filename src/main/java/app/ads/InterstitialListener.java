/*
 * Receives the pending intent, which may be null, once an interstitial or direct action ends.
 */
package app.ads;

import android.content.Intent;

public interface InterstitialListener {
    void onDismissed(Intent intent);
}
