// Stand-in for Firebase Crashlytics under its obfuscated name: a() gives it, c(String) logs the
// message through FirebaseCrashlytics.
package com.google.firebase.crashlytics;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    public void c(String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }
}
