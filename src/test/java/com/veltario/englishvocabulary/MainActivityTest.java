/*
 * Checks that showFragment with tabs 0, 1 and 2 brings up LearnFragment, TestsFragment and
 * SelectVocabularyFragment in turn, settling after each switch. The flag is OR-ed over every
 * fragment the manager holds, since fragments of other tabs may be there too; one of the tab's
 * class must be resumed with its view shown.
 */
package com.veltario.englishvocabulary;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import app.ads.util.TestsFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void eachOfTheThreeTabsStartsItsFragment() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Class<?>[] tabs = {LearnFragment.class, TestsFragment.class, SelectVocabularyFragment.class};
        for (int tab = 0; tab < tabs.length; tab++) {
            activity.showFragment(tab);
            AppTestSupport.settle(activity);
            boolean started = false;
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                started |= tabs[tab].isInstance(fragment) && fragment.isResumed() && fragment.getView().isShown();
            }
            assertTrue(tabs[tab].getSimpleName() + " started", started);
        }
    }
}
