package com.veltario.englishvocabulary;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Only holds exitApp; the activity adds nothing to AppCompatActivity.
 */
public class ExitActivity extends AppCompatActivity {

    /**
     * Ends the app by finishing every activity of the task.
     */
    public static void exitApp(Activity activity) {
        activity.finishAffinity();
    }
}
