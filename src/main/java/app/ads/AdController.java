package app.ads;

import android.content.Intent;

import f6.c_2;

/**
 * Common shape for ad or no-ad flows: set an intent, then show, and the intent is delivered on
 * completion.
 */
public interface AdController {
    void show();

    c_2 getAd();

    void setIntent(Intent intent);
}
