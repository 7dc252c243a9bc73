/*
 * Drives MainActivity's dialogs in Robolectric: rating, more-apps offers, the promo link, the
 * hints lock leading to PremiumActivity, notification prompts and the exit prompt. Before each
 * test, startApp builds a fresh activity and resets the shared AdSettings.current shown count and
 * promotion flags. Each test then clicks real views and takes the dialog they opened from
 * ShadowDialog.getLatestDialog. It checks the outcome through settings reloaded from storage,
 * toasts, recorded analytics events and the next intent the activity started.
 */
package app.flashcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import app.ads.util.TipsController;
import app.data.AdSettings;
import app.data.UserData;
import app.db.WordDatabaseHelper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.veltario.englishvocabulary.AppTestSupport;
import com.veltario.englishvocabulary.MainActivity;
import com.veltario.englishvocabulary.PremiumActivity;
import com.veltario.englishvocabulary.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * Rebuilt before every test by startApp; promote, rate and most assertions read or click
     * through this instance.
     */
    private MainActivity main;

    @Before
    public void startApp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.settle(main);
        // AdSettings.current outlives a test; start each one from unshown, unpromoted apps.
        AdSettings.current.setShownCount(0);
        // All five flags start false, so the more-apps picks in each test depend only on what that
        // test promotes. promote also saves them, so later loads from storage agree with memory.
        promote(false, false, false, false, false);
    }

    /**
     * Writes the five promotion flags, in argument order, onto the shared AdSettings.current and
     * saves them. Code under test that calls AdSettings.load then sees the same state as the
     * in-memory object.
     */
    private void promote(boolean ielts, boolean toefl, boolean phrasal, boolean idioms, boolean irregular) {
        AdSettings.current.setIeltsPromoted(ielts);
        AdSettings.current.setToeflPromoted(toefl);
        AdSettings.current.setPhrasalVerbsPromoted(phrasal);
        AdSettings.current.setIdiomsPromoted(idioms);
        AdSettings.current.setIrregularVerbsPromoted(irregular);
        AdSettings.save(main);
    }

    /**
     * Reads a dialog view's text; a view that is not a TextView fails with a ClassCastException
     * rather than an assertion message.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Opens the rating dialog from the given entry view and sets the stars without pressing any
     * button, so each test chooses the next step itself.
     */
    private Dialog rate(int viewId, float stars) {
        main.findViewById(viewId).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(stars);
        return dialog;
    }

    @Test
    public void rateBelowFiveAsksFeedbackThenSavesTheRating() {
        // With three stars, the first press on rate_5_star_button does not close the dialog. It
        // reveals the feedback field, and only the second press, after text is entered, submits.
        Dialog dialog = rate(R.id.rate_app_learnFragment, 3f);
        dialog.findViewById(R.id.rate_5_star_button).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.edit_text).getVisibility());
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("more words");
        dialog.findViewById(R.id.rate_5_star_button).performClick();

        assertFalse(dialog.isShowing());
        assertEquals("Thank you!", ShadowToast.getTextOfLatestToast());
        // The rating is reloaded from storage, so this proves it was saved and not only held in
        // memory; the last-shown time must also be set.
        assertEquals(3f, AdSettings.load(main).getScale(), 0f);
        assertTrue(AdSettings.current.getLastShownMillis() > 0);
        // Below five stars no store page or other activity is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void rateFiveSavesAndOpensTheStore() {
        // Page 2 is the Vocabulary tab, where rate_app_layout lives; it is settled before the view
        // is clicked.
        main.showFragment(2);
        AppTestSupport.settle(main);
        Dialog dialog = rate(R.id.rate_app_layout, 5f);
        assertEquals(main.getString(R.string.reserve_20), text(dialog, R.id.message));
        // Cleared just before the submit, so the contains check below sees only events from this
        // click.
        FirebaseAnalytics.RECORDED.clear();
        dialog.findViewById(R.id.rate_5_star_button).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(FirebaseAnalytics.RECORDED.contains("rate_app"));
        assertTrue(UserData.load(main).isFirstRun());
        assertEquals(5f, AdSettings.load(main).getScale(), 0f);
        assertEquals("https://play.google.com/store/apps/details?id=com.veltario.englishvocabulary",
                shadowOf(main).getNextStartedActivity().getDataString());

        // Once rated five, the Vocabulary tab no longer offers rating.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.showFragment(2);
        AppTestSupport.settle(again);
        assertEquals(View.GONE, again.findViewById(R.id.rate_app_layout).getVisibility());
    }

    @Test
    public void fiveAfterALowerPickOpensTheStoreThroughTheMarketFallback() {
        // Moving from three to five stars on the open dialog switches the message and button text
        // to the five-star wording before any button is pressed.
        Dialog dialog = rate(R.id.rate_app_learnFragment, 3f);
        ((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(5f);
        assertEquals(main.getString(R.string.reserve_13), text(dialog, R.id.message));
        assertEquals(main.getString(R.string.rate_the_app), text(dialog, R.id.rate_5_star_button));

        // No app handles https here, only market: the store opens through the fallback.
        shadowOf(main.getApplication()).checkActivities(true);
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.veltario.englishvocabulary")), store);
        dialog.findViewById(R.id.rate_5_star_button).performClick();

        // The first pick was 3, yet the feedback field stays hidden, because the final pick of
        // five skips the feedback step.
        assertTrue(dialog.findViewById(R.id.edit_text).getVisibility() != View.VISIBLE);
        assertEquals(5f, AdSettings.load(main).getScale(), 0f);
        assertEquals("market://details?id=com.veltario.englishvocabulary",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void moreAppsCardOffersTheNextAppAndInstallOpensTheStore() {
        // The first four apps are promoted and irregular verbs is not, so the card offers
        // irregular verbs; each show raises the shown count, here from 0 to 1.
        promote(true, true, true, true, false);
        main.findViewById(R.id.try_more_apps_learnFragment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.irregular_verbs_name), text(dialog, R.id.try_more_apps_title));
        assertEquals(1, AdSettings.current.getShownCount());

        dialog.findViewById(R.id.install_button).performClick();
        assertFalse(dialog.isShowing());
        // Install saves the offered app as promoted and opens a market link that carries a
        // referrer parameter.
        assertTrue(AdSettings.load(main).isIrregularVerbsPromoted());
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString()
                .startsWith("market://details?id=com.example.irregularverbs&referrer="));
    }

    @Test
    public void moreAppsPicksByThresholdSkipsPromotedOrInstalledAndStopsAfterEight() {
        // Sorted to 0,0,0,100: only the fourth app's cutoff is above any roll.
        new MoreAppsDialog(main, "100,0,0,0").show();
        assertEquals(main.getString(R.string.idioms_name), text(ShadowDialog.getLatestDialog(), R.id.try_more_apps_title));

        // Next pass: the first app, ielts, is promoted and the toefl package is installed in the
        // shadow package manager. With every cutoff at 100, the third app, phrasal verbs, is the
        // first one left, and the shown count reaches 2.
        promote(true, false, false, false, false);
        PackageInfo toefl = new PackageInfo();
        toefl.packageName = "com.example.toefl";
        shadowOf(main.getPackageManager()).installPackage(toefl);
        new MoreAppsDialog(main, "100,100,100,100").show();
        assertEquals(main.getString(R.string.phrasal_verbs_name), text(ShadowDialog.getLatestDialog(), R.id.try_more_apps_title));
        assertEquals(2, AdSettings.current.getShownCount());

        // From a saved count of 7, the next show opens a dialog and raises it to 8. The show after
        // that opens no new dialog, so the latest dialog is the same object, and the saved count
        // stays 8.
        AdSettings.current.setShownCount(7);
        AdSettings.save(main);
        new MoreAppsDialog(main, "100,100,100,100").show();
        Dialog eighth = ShadowDialog.getLatestDialog();
        assertEquals(8, AdSettings.current.getShownCount());
        new MoreAppsDialog(main, "100,100,100,100").show();
        assertSame(eighth, ShadowDialog.getLatestDialog());
        assertEquals(8, AdSettings.load(main).getShownCount());
    }

    @Test
    public void promoLinkShowsTheAdSettingsTextsAndOpensTheLinkOrGoesOn() {
        // The dialog is handed this intent; cancel must start exactly this object, which
        // assertSame checks.
        Intent next = new Intent(main, PremiumActivity.class);
        new SkyengLinkDialog(main, next, "test");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Online language tutoring from $5 per hour", text(dialog, R.id.skyeng_title));
        assertEquals("Learn English with an online tutor. Anytime. Anywhere.", text(dialog, R.id.skyeng_description));
        assertEquals("Learn more", text(dialog, R.id.go_to_skyeng_button));
        dialog.findViewById(R.id.go_to_skyeng_button).performClick();
        assertEquals("http://www.kqzyfj.com/click-00000000-00000000",
                shadowOf(main).getNextStartedActivity().getDataString());
        // Following the link also saves the show-banner flag as true.
        assertTrue(AdSettings.load(main).getShowBanner());

        new SkyengLinkDialog(main, next, "test");
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        assertSame(next, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void hintsLockOffersPremiumWhichStaysUnpaid() {
        // The tips area is inflated without a parent. Its lock opens a dialog whose unlock button
        // starts PremiumActivity.
        View tips = LayoutInflater.from(main).inflate(R.layout.tips_area, null);
        new TipsController(main, (LinearLayout) tips, 9);
        tips.findViewById(R.id.tip_lock).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.unlock_full_experience).performClick();
        Intent premium = shadowOf(main).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), premium.getComponent().getClassName());

        // The activity is built from the started intent, so it gets the same extras. A buy press
        // in this environment toasts not-purchased and leaves subscription and the b1 level unset.
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class, premium).setup().get();
        AppTestSupport.settle(activity);
        activity.findViewById(R.id.premium_buy_button).performClick();
        assertEquals(activity.getString(R.string.premium_activity_not_purchased), ShadowToast.getTextOfLatestToast());
        assertFalse(UserData.current.isSubscribed(activity));
        assertFalse(UserData.current.isLevelDone(activity, "b1"));
    }

    @Test
    public void notificationReasonsOpenSettingsTurnOnOrShowVocabulary() {
        // Reason 1 opens the system notification settings for this package.
        new NotificationsDialog(main, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.go_settings_button).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(main.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // Reason 2 instead turns notifications on in the user data database, which is checked by
        // reading send_notifications for row _id 0 straight from the file.
        new NotificationsDialog(main, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.go_settings_button).performClick();
        Cursor cursor = new WordDatabaseHelper(main, "english_user_data.db", 1).getReadableDatabase()
                .rawQuery("SELECT send_notifications FROM table_user_data WHERE _id = ?", new String[]{"0"});
        assertTrue(cursor.moveToFirst());
        assertEquals(1, cursor.getInt(0));
        cursor.close();

        // With no word left to learn, the start-lesson button asks for vocabularies instead.
        UserData.current.getLearnedWords().clear();
        UserData.current.getMasteredWords().clear();
        UserData.current.getSkippedWords().clear();
        main.findViewById(R.id.start_new_lesson_button).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.dialog_go_to_vocabulary), text(dialog, R.id.oops_message));
        // The oops dialog's go_settings_button moves the ViewPager to page 2, the Vocabulary tab.
        dialog.findViewById(R.id.go_settings_button).performClick();
        AppTestSupport.settle(main);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void backAsksBeforeExitAndExitEndsTheApp() {
        // Back shows the exit prompt; cancel only dismisses it and the activity keeps running,
        // while exit finishes the activity.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancel_button).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_button).performClick();
        assertTrue(main.isFinishing());
    }
}
