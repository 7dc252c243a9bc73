// Stand-in for Firebase Analytics: each event ("name") and user property ("name=value") goes to
// android.util.Log and to the in-memory list RECORDED, which a test can read.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    public static final List<String> RECORDED = new ArrayList<>();
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", "event " + name + " " + params);
        synchronized (RECORDED) {
            RECORDED.add(name);
        }
    }

    public void setUserProperty(String name, String value) {
        Log.i("FirebaseAnalytics", "user property " + name + "=" + value);
        synchronized (RECORDED) {
            RECORDED.add(name + "=" + value);
        }
    }
}
