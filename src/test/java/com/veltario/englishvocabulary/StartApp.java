/*
 * Runs with native graphics on a 360 by 640 dp xhdpi screen so views get real sizes and pixels,
 * and asserts nothing. For each of the three tabs it switches, lets the tasks and main looper run
 * while drawing, then walks the view tree for visible texts and saves the bitmap.
 */
package com.veltario.englishvocabulary;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app under Robolectric: prints the texts on each tab and writes target/start-tab<N>.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int tab = 0; tab < 3; tab++) {
            activity.showFragment(tab);
            View root = activity.getWindow().getDecorView();
            // The bitmap matches the laid-out decor view, so it holds the whole window at xhdpi's
            // 2 pixels per dp.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // Drawing runs the pager's scroll to the tab; the background tasks finish meanwhile.
            for (int i = 0; i < 20; i++) {
                // Sleep gives background threads real time, while idleFor moves the main looper's
                // clock by the same 100 ms; 20 rounds make 2 seconds.
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                root.draw(new Canvas(bitmap));
            }
            System.out.println("== tab " + tab);
            printTexts(root);
            // FileOutputStream creates no directories, so target must exist in the working
            // directory.
            try (FileOutputStream out = new FileOutputStream("target/start-tab" + tab + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static void printTexts(View view) {
        // A view not shown or with nothing on screen is skipped with all its children, so
        // off-screen pages print nothing.
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        // Empty texts are left out of the output.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
