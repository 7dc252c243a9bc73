package com.veltario.englishvocabulary;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Lets the app's background tasks and the main looper run, and draws so the pager scrolls. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /**
     * Waits for the AsyncTasks queued so far: they run one after another on the serial executor,
     * and share WordDatabaseHelper's static database path with the next test.
     */
    public static void finishTasks() {
        // A marker task is queued behind every task queued so far. The serial executor runs tasks
        // in order, so its countdown means all earlier tasks are done. Tasks queued later are not
        // awaited.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        try {
            // A 60-second limit fails the test instead of letting it hang.
            assertTrue(done.await(60, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The activity may be null, which skips drawing. Fifteen rounds of 200 ms give 3 s of looper
     * time. The final finishTasks catches tasks that main-looper callbacks queued.
     */
    public static void settle(Activity activity) {
        finishTasks();
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (activity != null) {
                activity.getWindow().getDecorView().draw(new Canvas());
            }
        }
        finishTasks();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
