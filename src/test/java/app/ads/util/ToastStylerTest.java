/*
 * Checks where ToastStyler puts a toast: centred and then shifted so it sits at its anchor view,
 * or left centred when the anchor has no visible rectangle. One test long-presses each progress
 * day bar on MainActivity's first tab and expects a toast ending in the words string at that bar;
 * the other builds a known layout to check the sign of the offsets and the unseen case.
 */
package app.ads.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;
import com.veltario.englishvocabulary.AppTestSupport;
import com.veltario.englishvocabulary.MainActivity;
import com.veltario.englishvocabulary.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastStylerTest {

    /** Gravity.CENTER offsets: anchor centre minus screen centre; y also minus the parent's height. */
    private static void assertPlacedAt(View anchor, Toast toast) {
        assertEquals(Gravity.CENTER, toast.getGravity());
        Rect r = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is on screen, and then both
        // offsets must be 0.
        if (!anchor.getGlobalVisibleRect(r)) {
            assertEquals(0, toast.getXOffset());
            assertEquals(0, toast.getYOffset());
            return;
        }
        View root = anchor.getRootView();
        assertEquals(r.centerX() - root.getRight() / 2, toast.getXOffset());
        // For the 40x20 anchor at the top left of a parent 100 high, the anchor's centre lies left
        // of and above the screen centre, so x is negative and y, after the parent's 100 is
        // subtracted, is below -100.
        assertEquals(r.centerY() - root.getBottom() / 2 - ((View) anchor.getParent()).getHeight(), toast.getYOffset());
    }

    @Test
    public void longPressOnALearnDayBarShowsItsCountAtTheBar() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.showFragment(0);
        AppTestSupport.settle(activity);
        // Counts bars actually on screen, so the test cannot pass on the centred fallback alone.
        int seen = 0;
        for (int id : new int[] {R.id.progress_day1, R.id.progress_day2, R.id.progress_day3,
                R.id.progress_day4, R.id.progress_day5}) {
            View bar = activity.findViewById(id);
            bar.performLongClick();
            assertTrue(ShadowToast.getTextOfLatestToast().endsWith(activity.getString(R.string.words)));
            assertPlacedAt(bar, ShadowToast.getLatestToast());
            seen += bar.getGlobalVisibleRect(new Rect()) ? 1 : 0;
        }
        assertTrue("at least one bar is on screen", seen > 0);
    }

    @Test
    public void anchorLeftOfAndAboveCentreGivesNegativeOffsetsAndUnseenAnchorStaysCentred() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        View anchor = new View(activity);
        parent.addView(anchor, new FrameLayout.LayoutParams(40, 20));   // top left corner
        activity.setContentView(parent, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 100));
        AppTestSupport.settle(activity);

        // Only placement is checked; the text, size, duration and last argument are passed through
        // as they stand.
        Toast toast = new ToastStyler(activity, anchor, "hi", 18f, Toast.LENGTH_LONG, 2).styleToast();
        assertTrue(toast.getXOffset() < 0 && toast.getYOffset() < -100);
        assertPlacedAt(anchor, toast);

        View unseen = new View(activity);                     // never laid out: no visible rect
        new FrameLayout(activity).addView(unseen);
        // Zero size and a zero last argument still give a centred toast with no offset.
        toast = new ToastStyler(activity, unseen, "hi", 0f, Toast.LENGTH_SHORT, 0).styleToast();
        assertEquals(Gravity.CENTER, toast.getGravity());
        assertEquals(0, toast.getXOffset());
        assertEquals(0, toast.getYOffset());
    }
}
