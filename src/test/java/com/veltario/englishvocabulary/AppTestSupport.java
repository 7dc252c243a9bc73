package com.veltario.englishvocabulary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Looper;
import java.time.Duration;

/** Lets the app's background tasks and the main looper run, and draws so the pager scrolls. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    public static void settle(Activity activity) {
        for (int i = 0; i < 15; i++) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (activity != null) {
                activity.getWindow().getDecorView().draw(new Canvas());
            }
        }
    }
}
