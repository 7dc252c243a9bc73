// Stand-in for Firebase Crashlytics: messages and custom keys go to android.util.Log.
package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Unlike Crashlytics, calls only write to Logcat, and nothing is uploaded.
 */
public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i("FirebaseCrashlytics", message);
    }

    public void setCustomKey(String key, int value) {
        Log.i("FirebaseCrashlytics", key + "=" + value);
    }

    public void setCustomKey(String key, String value) {
        Log.i("FirebaseCrashlytics", key + "=" + value);
    }
}
