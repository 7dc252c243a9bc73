/*
 * Checks, under Robolectric, how the ad controllers act when no ad has loaded: the interstitial
 * and the direct action both hand their intent to the listener, the rewarded controller reports
 * not ready, and the dismiss action reports a dismissal and then the intent once one is set. A
 * third test reads the log for a consent update made while MainActivity starts. Each listener call
 * is added to the shared events list, and the order of that list is what the tests assert.
 */
package app.ads;

import static org.junit.Assert.*;

import android.content.Intent;
import com.veltario.englishvocabulary.MainActivity;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdControllersTest {
    /**
     * JUnit makes a new instance for each test, so every test gets a freshly set up MainActivity,
     * and its start-up log is what consentIsAskedAtStart reads.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final List<Object> events = new ArrayList<>();

    @Test
    public void withNoAdTheInterstitialAndTheDirectActionDeliverTheIntent() {
        // Written as a lambda over events::add, so each intent the listener receives lands in the
        // list unchanged.
        InterstitialListener listener = events::add;
        Intent next = new Intent(activity, MainActivity.class);
        AdController interstitial = new InterstitialAdController(activity, listener, "unit");
        interstitial.setIntent(next);
        interstitial.show();
        AdController direct = new DirectIntentAction(listener);
        direct.setIntent(next);
        direct.show();
        // Two entries only, in call order: each controller passed the same intent once and
        // reported nothing else.
        assertEquals(Arrays.asList(next, next), events);
    }

    @Test
    public void withNoAdTheRewardedReportsNotReadyAndDismissActionDismissedThenTheIntent() {
        RewardedListener listener = new RewardedListener() {
            public void onAdShown() { events.add("shown"); }
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdNotReady() { events.add("not ready"); }
            public void onIntentDismissed(Intent intent) { events.add("intent"); }
            public void onAdDismissed() { events.add("dismissed"); }
            public void onRewardEarned(Object rewardItem) { events.add("reward"); }
        };
        AdController rewarded = new RewardedAdController(activity, listener, "unit");
        rewarded.setIntent(new Intent());
        rewarded.show();
        AdController dismiss = new DismissAction(listener);
        // Shown before any intent is set, so this call yields a lone dismissed; the second show,
        // after setIntent, yields dismissed followed by intent.
        dismiss.show();
        dismiss.setIntent(new Intent());
        dismiss.show();
        assertEquals("[not ready, dismissed, dismissed, intent]", events.toString());
    }

    @Test
    public void consentIsAskedAtStart() {
        boolean updated = false;
        // The tag is matched as spelled; the test passes if any line under it is exactly
        // onConsentInfoUpdateSuccess.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GDRPConcerner")) {
            updated |= item.msg.equals("onConsentInfoUpdateSuccess");
        }
        assertTrue("consent update at start", updated);
    }
}
