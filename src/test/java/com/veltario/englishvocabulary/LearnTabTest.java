/*
 * Drives MainActivity's Learn tab under Robolectric against the app's SQLite word and progress
 * databases. Each test starts from default UserData and unshown guide steps, may mark its own
 * progress rows as in study, then starts the activity and settles until the progress file
 * english3000ProgressData.ser exists; where counts must show, it restarts the activity. The tests
 * check the counters and bars, the five-day bars and chart toggle, the word list and its card
 * dialog, the empty-day cards, the daily goal dialog, the end-of-day cards and the one-time
 * tooltips.
 */
package com.veltario.englishvocabulary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.data.GuideStep;
import app.data.UserData;
import app.db.WordDatabaseHelper;
import app.db.WordItem;
import app.tasks.AudioLoader;
import com.db.chart.view.LineChartView;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LearnTabTest {
    @Before
    public void freshState() {
        // Statics outlive a test in Robolectric's sandbox; a new install starts from the defaults.
        UserData.current = new UserData();
        // Every step is marked unshown, so each tooltip is due again.
        for (GuideStep step : GuideStep.steps.values()) {
            step.setShown(false);
        }
    }

    /**
     * Each call opens a new helper on the named file at version 1; the caller closes the database
     * it gets.
     */
    private static SQLiteDatabase db(String name) {
        return new WordDatabaseHelper(RuntimeEnvironment.getApplication(), name, 1).getWritableDatabase();
    }

    /** Takes every shipped word out of study, so only the rows a test writes count. */
    private static SQLiteDatabase progressOnlyOwnRows() {
        // Setting is_learning to 0 on every row of the own-words table and all six level tables
        // clears all study; the level database stays open for the caller's progress rows.
        ContentValues none = new ContentValues();
        none.put("is_learning", 0);
        SQLiteDatabase db = db("english_words_progress_my.db");
        db.update("table_words_progress_my", none, null, null);
        db.close();
        db = db("english_words_progress.db");
        for (String level : new String[]{"a1", "a2", "b1", "b2", "c1", "c2"}) {
            db.update("table_words_progress_" + level, none, null, null);
        }
        return db;
    }

    /**
     * Marks one existing row as in study with the given repeat count and a first repeat daysAgo
     * days before now; the check for exactly one changed row makes a wrong id fail at once.
     */
    private static void progress(SQLiteDatabase db, String level, int id, int repeatCalc, int daysAgo) {
        Calendar first = Calendar.getInstance();
        first.add(Calendar.DATE, -daysAgo);
        ContentValues row = new ContentValues();
        row.put("is_learning", 1);
        row.put("repeat_calc", repeatCalc);
        row.put("first_repeat_date", first.getTimeInMillis());
        assertEquals(1, db.update("table_words_progress_" + level, row, "_id = ?", new String[]{"" + id}));
    }

    /** Starts MainActivity and waits until ProgressStatsTask has counted the databases. */
    private static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Polls for at most 40 rounds, each starting AudioLoader again and settling with 15 × 200
        // ms of main-looper time, until the progress file appears.
        for (int i = 0; i < 40 && !activity.getFileStreamPath("english3000ProgressData.ser").exists(); i++) {
            AudioLoader.start(activity);
            AppTestSupport.settle(activity);
        }
        // A last settle runs what was queued after the file appeared.
        AppTestSupport.settle(activity);
        return controller;
    }

    /** The Learn tab shows again (onStart), now with the counted progress. */
    private static void restart(ActivityController<MainActivity> controller) {
        controller.pause().stop().restart().start().resume();
        AppTestSupport.settle(controller.get());
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shows(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String dayName(int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -daysAgo);
        // Locale.ENGLISH fixes the three-letter names, such as Mon, whatever the device locale.
        return new SimpleDateFormat("EEE", Locale.ENGLISH).format(day.getTime());
    }

    @Test
    public void progressOverviewShowsCountsAndFiveDaysFromTheProgressDatabases() {
        SQLiteDatabase db = progressOnlyOwnRows();
        progress(db, "a1", 1, 1, 0);
        progress(db, "b2", 3, 4, 0);
        progress(db, "a2", 2, 12, 2);
        db.close();
        ActivityController<MainActivity> controller = start();
        restart(controller);
        MainActivity activity = controller.get();

        // Of three words in study, two are repeated up to 10 times and one is mastered (above 10).
        assertEquals("2", text(activity, R.id.learned_count));
        assertEquals("1", text(activity, R.id.in_progress_count));
        ProgressBar main = activity.findViewById(R.id.main_learn_progress);
        // Integer division gives 2 * 100 / 3 = 66 and 1 * 100 / 3 = 33.
        assertEquals(2 * 100 / 3, main.getProgress());
        assertEquals(1 * 100 / 3, main.getSecondaryProgress());
        // Today's bar (right) holds the two words first repeated today, of a 5 x 3 words goal.
        int[] bars = {R.id.progress_day1, R.id.progress_day2, R.id.progress_day3, R.id.progress_day4, R.id.progress_day5};
        int[] names = {R.id.friday, R.id.thursday, R.id.wednesday, R.id.tuesday, R.id.monday};
        // Bars go from today back: two words today give 200 and the one first repeated two days
        // ago gives 100, so each word is 100 of a 1500 maximum; the label views named friday to
        // monday hold today's name and the four before, whatever the weekday.
        int[] expected = {200, 0, 100, 0, 0};
        for (int day = 0; day < 5; day++) {
            ProgressBar bar = activity.findViewById(bars[day]);
            assertEquals("day " + day, expected[day], bar.getProgress());
            assertEquals(1500, bar.getMax());
            assertEquals(dayName(day), text(activity, names[day]));
        }
    }

    @Test
    public void chartToggleCyclesAndTheChoiceSurvivesARestart() {
        SQLiteDatabase db = progressOnlyOwnRows();
        // First repeats per day, oldest first: one word 4 days ago, two 2 days ago, three today.
        progress(db, "a1", 1, 2, 4);
        progress(db, "a1", 2, 2, 2);
        progress(db, "a1", 3, 2, 2);
        progress(db, "b1", 4, 2, 0);
        progress(db, "b1", 5, 2, 0);
        progress(db, "c2", 6, 2, 0);
        db.close();
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        View widget = activity.findViewById(R.id.dailyProgressWidget);
        LineChartView chart = activity.findViewById(R.id.lineChartView);

        // The first tap shows the chart with running totals 1, 1, 3, 3, 6, labelled oldest day
        // first, unlike the bars.
        widget.performClick();
        assertTrue(shows(activity, R.id.lineChartView) && !shows(activity, R.id.dailyProgressBars));
        assertEquals(Arrays.asList(dayName(4), dayName(3), dayName(2), dayName(1), dayName(0)), chart.getData().get(0).getLabels());
        assertEquals(Arrays.asList(1f, 1f, 3f, 3f, 6f), chart.getData().get(0).getValues());

        // The second tap keeps one data set but shows per-day counts 1, 0, 2, 0, 3.
        widget.performClick();
        assertEquals(1, chart.getData().size());
        assertEquals(Arrays.asList(1f, 0f, 2f, 0f, 3f), chart.getData().get(0).getValues());

        // A new MainActivity reads the saved choice: the daily chart again.
        controller.pause().stop().destroy();
        // A fresh UserData means the choice must come back from saved storage.
        UserData.current = new UserData();
        activity = start().get();
        chart = activity.findViewById(R.id.lineChartView);
        assertTrue(shows(activity, R.id.lineChartView) && !shows(activity, R.id.dailyProgressBars));
        assertEquals(Arrays.asList(1f, 0f, 2f, 0f, 3f), chart.getData().get(0).getValues());

        // From the daily chart a tap returns to the bars and the next to running totals, closing
        // the cycle bars, totals, daily.
        activity.findViewById(R.id.dailyProgressWidget).performClick();
        assertTrue(shows(activity, R.id.dailyProgressBars) && !shows(activity, R.id.lineChartView));
        activity.findViewById(R.id.dailyProgressWidget).performClick();
        assertEquals(Arrays.asList(1f, 1f, 3f, 3f, 6f), chart.getData().get(0).getValues());
    }

    private static WordItem word(String level, int id) {
        // "my" selects the _my databases and tables, e.g. word("my", 0) loads table_words_my of
        // english_words_my.db; any other level uses the shipped ones.
        String my = level.equals("my") ? "_my" : "";
        return WordItem.load(RuntimeEnvironment.getApplication(), "english_words" + my + ".db", 1, "table_words_" + level,
                "english_words_progress" + my + ".db", 1, "table_words_progress_" + level, id);
    }

    @Test
    public void wordsOfTheDayListEachWordOnceByRepeatCountAndATapOpensItsCard() {
        SQLiteDatabase db = db("english_words_progress.db");
        progress(db, "a1", 0, 2, 1);
        progress(db, "a1", 1, 7, 3);
        db.close();
        db = db("english_words_progress_my.db");
        progress(db, "my", 0, 4, 0);
        db.close();
        // "book" twice, as two items of the same word.
        UserData.current.getWordSet().addAll(Arrays.asList(word("a1", 0), word("a1", 1), word("a1", 1), word("my", 0)));
        UserData.save(RuntimeEnvironment.getApplication());
        MainActivity activity = start().get();

        assertTrue(shows(activity, R.id.list_view_area));
        // With words to review, neither end-of-day card shows.
        assertFalse(shows(activity, R.id.start_new_day_layout) || shows(activity, R.id.well_done_layout));
        RecyclerView list = activity.findViewById(R.id.rv);
        // Four items with one duplicate give three rows, ordered by repeat count from high to low:
        // book (7), by the way (the own word, 4), apple (2).
        assertEquals(3, list.getAdapter().getItemCount());
        String[] expected = {"book", "by the way", "apple"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], ((TextView) list.getChildAt(i).findViewById(R.id.item_flashcard_word)).getText().toString());
        }
        // Tapping the first row opens a card dialog for that same word.
        list.getChildAt(0).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        assertEquals("book", ((TextView) card.findViewById(R.id.word)).getText().toString());
    }

    @Test
    public void anEmptyDayShowsStartNewDayOrInTestModeWellDone() {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        // On a fresh install the word list and the well-done and premium cards stay hidden.
        assertFalse(shows(activity, R.id.list_view_area));
        assertFalse(shows(activity, R.id.well_done_layout) || shows(activity, R.id.premium_learnFragment));
        int promos = 0;
        for (int id : new int[]{R.id.invite_friends_learnFragment, R.id.try_more_apps_learnFragment, R.id.rate_app_learnFragment}) {
            promos += shows(activity, id) ? 1 : 0;
        }
        // At most one promo card shows, and only together with the start-new-day card, so the
        // check allows none or one.
        assertTrue(promos <= 1);
        assertTrue(promos == 0 || shows(activity, R.id.start_new_day_layout));

        // For a premium user the card always shows (a test's own setting: billing answers unpaid).
        activity.isPremium = true;
        restart(controller);
        // A fresh install has nothing in study or mastered.
        assertEquals("0", text(activity, R.id.learned_count));
        assertEquals("0", text(activity, R.id.in_progress_count));
        assertEquals(0, ((ProgressBar) activity.findViewById(R.id.main_learn_progress)).getProgress());
        assertTrue(shows(activity, R.id.start_new_day_layout) && !shows(activity, R.id.well_done_layout));
        // Test mode replaces the start-new-day card with the well-done card.
        UserData.current.setTestMode(true);
        restart(controller);
        assertTrue(shows(activity, R.id.well_done_layout) && !shows(activity, R.id.start_new_day_layout));
        // Without a purchase too, on every start: the cards are drawn at random, the well-done card is not.
        activity.isPremium = false;
        for (int i = 0; i < 10; i++) {
            UserData.current.setTestMode(true);
            restart(controller);
            assertTrue(shows(activity, R.id.well_done_layout) && !shows(activity, R.id.start_new_day_layout));
        }
    }

    @Test
    public void dailyGoalDialogSavesFreeSpeedsAndSendsLockedOnesToPremium() {
        MainActivity activity = start().get();
        ImageView goal = activity.findViewById(R.id.daily_goal_button);
        goal.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first speed is checked before any choice.
        assertTrue(((CheckBox) dialog.findViewById(R.id.checkbox_1)).isChecked());

        // Without a purchase speeds 3 and 4 are locked: no choice is saved, the premium screen opens.
        for (int speed : new int[]{R.id.learing_speed_layout_3, R.id.learing_speed_layout_4}) {
            dialog.findViewById(speed).performClick();
            Intent premium = shadowOf(activity).getNextStartedActivity();
            assertEquals(PremiumActivity.class.getName(), premium.getComponent().getClassName());
            // getBooleanExtra defaults to true here, so the extra must be present and false.
            assertFalse(premium.getBooleanExtra("isPromo", true));
        }
        // The locked speeds leave the default session size of 5.
        assertEquals(5, UserData.current.getSessionSize());

        dialog.findViewById(R.id.learing_speed_layout_2).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(R.drawable.ic_rocket02, shadowOf(goal.getDrawable()).getCreatedFromResId());
        // The day bar's maximum follows the goal: 10 words × 3 reviews × 100 = 3000, against 5 × 3
        // × 100 = 1500 before.
        assertEquals(30 * 100, ((ProgressBar) activity.findViewById(R.id.progress_day1)).getMax());
        UserData.current = new UserData();
        // Reloading into a fresh UserData shows the choice was saved, not just held in memory.
        UserData.load(activity);
        assertEquals(10, UserData.current.getSessionSize());
        assertEquals(3, UserData.current.getReviewSize());
        goal.performClick();
        assertTrue(((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.checkbox_2)).isChecked());
    }

    @Test
    public void endOfDayCardsOpenWhatTheyNameAndTheMainBarTellsTheVersion() {
        MainActivity activity = start().get();
        activity.findViewById(R.id.invite_friends_learnFragment).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with the app's store link carrying invite referrer parameters.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttps://play.google.com/store/apps/details?id="
                + "com.veltario.englishvocabulary&referrer=utm_source%3Din_app_sharing%26utm_medium%3Dinvite_friends"));
        activity.findViewById(R.id.try_more_apps_learnFragment).performClick();
        // The next two cards open dialogs, each found by a view it holds, and the premium card
        // starts PremiumActivity.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.try_more_apps_title));
        activity.findViewById(R.id.rate_app_learnFragment).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.star_4));
        activity.findViewById(R.id.premium_learnFragment).performClick();
        assertEquals(PremiumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.main_learn_progress).performLongClick();
        // The toast adds the sizes of the current mastered and skipped word sets, so the expected
        // text needs no fixed counts.
        assertEquals("Version Code: 1\nVersion Name: 1.0\nD:1, L4:" + UserData.current.getMasteredWords().size()
                + ", L5:" + UserData.current.getSkippedWords().size(), ShadowToast.getTextOfLatestToast());

        // The ad stand-in never loads: the placeholder stays empty.
        ((LearnFragment) activity.getSupportFragmentManager().getFragments().get(0)).loadNativeAd();
        AppTestSupport.settle(activity);
        assertEquals(0, ((android.view.ViewGroup) activity.findViewById(R.id.fl_adplaceholder_top)).getChildCount());
    }

    @Test
    public void eachTooltipShowsOnceAndNotAgainAfterARestart() {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        String goal = activity.getString(R.string.learn_fragment_goal_title) + "\n" + activity.getString(R.string.learn_fragment_goal_message);
        String chart = activity.getString(R.string.learn_fragment_chart_title) + "\n" + activity.getString(R.string.learn_fragment_chart_message);
        // Both tooltips show on the first start as toasts of title and message joined by a
        // newline.
        assertTrue(ShadowToast.showedToast(goal) && ShadowToast.showedToast(chart));

        ShadowToast.reset();
        // A restart of the same activity shows neither again.
        restart(controller);
        assertFalse(ShadowToast.showedToast(goal) || ShadowToast.showedToast(chart));

        // A new process starts from the defaults (not shown) and reads the saved steps.
        controller.pause().stop().destroy();
        // Clearing the flags in memory leaves only the saved steps to keep the tooltips from
        // showing.
        for (GuideStep step : GuideStep.steps.values()) {
            step.setShown(false);
        }
        start();
        assertFalse(ShadowToast.showedToast(goal) || ShadowToast.showedToast(chart));
    }
}
