/*
 * Robolectric tests of the main screen's vocabulary tab. Each test seeds the shipped SQLite
 * databases through sql() and builds MainActivity. It then shows the tab with showFragment(2) and
 * checks one of these: level totals and progress bars, level switches and the saved choice, the
 * level word lists, the lock on the personal list, or the word-of-the-day browser. Seeding has to
 * happen before vocabularyTab(), so the screen loads the changed rows. Background tasks are
 * drained before and after every test and after every click, because the app's loaders and the
 * test's direct writes use the same database files.
 */
package com.veltario.englishvocabulary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import app.data.UserData;
import app.db.WordDatabaseHelper;
import app.db.WordItem;
import com.veltario.englishvocabulary.vocs.MyVocsActivity;
import com.veltario.englishvocabulary.vocs.VocsActivity;
import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Vocabulary tab's level switches, level lists and word of the day. */
@RunWith(RobolectricTestRunner.class)
public class VocabularyTabTest {
    /**
     * One day in milliseconds (24 × 60 × 60 × 1000). It steps the word-of-the-day dates and bounds
     * "today" as now ± half a day.
     */
    private static final long DAY = 86400000L;

    /** Runs SQL on a shipped database (copied on first use); returns the first column of a query. */
    private static long sql(String dbName, String sql, Object... args) {
        // Building and closing the helper first puts the database file in place. openDatabase with
        // flags 0 (read-write, no create) then finds it.
        new WordDatabaseHelper(RuntimeEnvironment.getApplication(), dbName, 1).close();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath(dbName).getPath(), null, 0);
        long value = 0;
        // Only a statement starting with "SELECT" is read back, as a long from the first column of
        // the first row, and its args are ignored, so queries must inline their values. Any other
        // statement binds args and returns 0.
        if (sql.startsWith("SELECT")) {
            value = DatabaseUtils.longForQuery(db, sql, null);
        } else {
            db.execSQL(sql, args);
        }
        // The handle is closed on every call, so no connection stays open while the app itself
        // opens the same file.
        db.close();
        return value;
    }

    /**
     * The column name is built from the level, e.g. "a2" reads lang_level_user_choice_a2. The
     * tests expect 1 for a level switched on and 0 for one switched off.
     */
    private static long choice(String level) {
        return sql("english_user_data.db", "SELECT lang_level_user_choice_" + level + " FROM table_user_data");
    }

    /** Waits for the app's tasks (AsyncTask's serial executor): they share WordDatabaseHelper's static path. */
    @Before
    @After
    public void finishTasks() {
        // Because it runs after a test as well, no task from one test can write after the next
        // test has reseeded the files.
        AppTestSupport.finishTasks();
    }

    /**
     * After the click, the work it started in the background is drained and the UI settled, so the
     * assertions see the saved state.
     */
    private void click(MainActivity a, int id) throws InterruptedException {
        a.findViewById(id).performClick();
        finishTasks();
        AppTestSupport.settle(a);
    }

    /**
     * MainActivity's startup loaders are drained before the switch to fragment 2, the vocabulary
     * tab, and the UI is settled again so the tab's views hold loaded values.
     */
    private MainActivity vocabularyTab() throws InterruptedException {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        finishTasks();
        AppTestSupport.settle(a);
        a.showFragment(2);
        AppTestSupport.settle(a);
        return a;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Each call consumes one recorded intent, and getNextStartedActivity returns null once none is
     * left.
     */
    private static String started(MainActivity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The RecyclerView gets a measure and a 1000×4000 layout pass. Without it, the list has no
     * child views for getChildAt(0).
     */
    private static RecyclerView list(Class<? extends VocsActivity> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        RecyclerView rv = Robolectric.buildActivity(screen, intent).setup().get().findViewById(R.id.rv);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        return rv;
    }

    @Test
    public void levelSwitchShowsProgressSavesChoiceAndOffersRewardedInfo() throws Exception {
        // Three rows get a count above 10 and five get 4. The assertions below read these as 3
        // mastered and 5 learned out of a1's 20 words.
        sql("english_words_progress.db", "UPDATE table_words_progress_a1 SET repeat_calc = 12 WHERE _id < 3");
        sql("english_words_progress.db", "UPDATE table_words_progress_a1 SET repeat_calc = 4 WHERE _id BETWEEN 3 AND 7");
        MainActivity a = vocabularyTab();
        View root = a.getWindow().getDecorView();
        // 20 words in a1: 5 in progress (Learned), 3 repeated more than 10 times (Mastered).
        assertEquals("20 5 3", text(root, R.id.total_words_calc_a1) + " " + text(root, R.id.learned_words_calc_a1)
                + " " + text(root, R.id.mastered_words_calc_a1));
        // The bar is in percent of the 20 words: the primary value is 3 mastered → 15, and the
        // secondary is 5 learned → 25.
        ProgressBar bar = a.findViewById(R.id.voc_progress_a1);
        assertEquals(15, bar.getProgress());
        assertEquals(25, bar.getSecondaryProgress());

        // a2's info button stays hidden until a2 is switched on. After the click the stored choice
        // is 1 and the button shows.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.info_button_select_voc_a2).getVisibility());
        click(a, R.id.switch_voc_a2);
        assertEquals(1, choice("a2"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.info_button_select_voc_a2).getVisibility());
        // The latest dialog is the one shown after switching a2 on; its unlock button leads to
        // PremiumActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.unlock_full_experience).performClick();
        assertEquals(PremiumActivity.class.getName(), started(a));
    }

    @Test
    public void lastLevelOnIsRefusedAndNewWordsFollowTheLevelsOn() throws Exception {
        // Only a1 is on at the start, so switching it off is refused: the switch stays checked,
        // the stored choice stays 1 and the warning toast shows.
        MainActivity a = vocabularyTab();
        Switch a1 = a.findViewById(R.id.switch_voc_a1);
        click(a, R.id.switch_voc_a1);
        assertTrue(a1.isChecked());
        assertEquals(1, choice("a1"));
        assertEquals(a.getString(R.string.select_voc_warning), ShadowToast.getTextOfLatestToast());

        // With a2 on, a1 may go off. The reloaded learned words then all carry "A2" in getWord(),
        // which holds the level here.
        click(a, R.id.switch_voc_a2);
        click(a, R.id.switch_voc_a1);
        assertFalse(a1.isChecked());
        assertEquals(0, choice("a1"));
        UserData.load(a);
        assertFalse(UserData.current.getLearnedWords().isEmpty());
        for (WordItem word : UserData.current.getLearnedWords()) {
            assertEquals("A2", word.getWord());
        }
    }

    @Test
    public void levelOpensItsWordsAndMyIsLockedWithoutPurchase() throws Exception {
        MainActivity a = vocabularyTab();
        // b1's open button starts a list screen with extra "vocabularyName" = "b1". That list
        // holds 20 words, the first being "achieve".
        a.findViewById(R.id.open_voc_b1).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals("b1", intent.getStringExtra("vocabularyName"));
        RecyclerView rv = list(VocsActivity.class, intent);
        assertEquals(20, rv.getAdapter().getItemCount());
        assertEquals("achieve", text(rv.getChildAt(0), R.id.item_flashcard_word));

        // Without a purchase, the personal list's switch is disabled and its button reads get_it.
        // A click starts nothing and shows the offer dialog instead.
        assertFalse(a.findViewById(R.id.switch_voc_my).isEnabled());
        assertEquals(a.getString(R.string.get_it), text(a.getWindow().getDecorView(), R.id.open_voc_my));
        a.findViewById(R.id.open_voc_my).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.unlock_full_experience).performClick();
        assertEquals(PremiumActivity.class.getName(), started(a));
    }

    @Test
    public void myWordsOpenWhenBought() throws Exception {
        // The personal list is marked bought before the tab is built. Its button then opens
        // MyVocsActivity with 10 words, the first being "by the way".
        sql("english_user_data.db", "UPDATE table_user_data SET level_done_my = 1");
        MainActivity a = vocabularyTab();
        a.findViewById(R.id.open_voc_my).performClick();
        RecyclerView rv = list(MyVocsActivity.class, shadowOf(a).getNextStartedActivity());
        assertEquals(10, rv.getAdapter().getItemCount());
        assertEquals("by the way", text(rv.getChildAt(0), R.id.item_flashcard_word));
    }

    /** Points every word-of-the-day row at a1 word 0 ("apple"), and today's at a1 word 2 ("cat"). */
    private static void writeWordsOfTheDay(long now) {
        sql("english_word_of_the_day.db", "UPDATE table_word_of_the_day SET word_line = 0, language_level = 'A1'");
        sql("english_word_of_the_day.db", "UPDATE table_word_of_the_day SET word_line = 2 WHERE day > ? AND day < ?",
                now - DAY / 2, now + DAY / 2);
    }

    @Test
    public void wordOfTheDayShowsTodayBrowsesBackAndOpensThatDay() throws Exception {
        // The same now is used for seeding and for the expected dates, so the date strings match
        // the row chosen as today.
        long now = System.currentTimeMillis();
        writeWordsOfTheDay(now);
        MainActivity a = vocabularyTab();
        View root = a.getWindow().getDecorView();
        DateFormat format = DateFormat.getDateInstance(DateFormat.LONG);
        assertEquals("cat", text(root, R.id.word_of_the_day_word));
        assertEquals(format.format(new Date(now)), text(root, R.id.word_of_the_day_date));

        // Left steps back one day, to "apple" dated now − DAY. A tap on the word then opens the
        // detail screen with "CurrentDay" within 60000 ms of that time; the third assertEquals
        // argument is the allowed delta.
        a.findViewById(R.id.word_of_the_day_button_left).performClick();
        assertEquals("apple", text(root, R.id.word_of_the_day_word));
        assertEquals(format.format(new Date(now - DAY)), text(root, R.id.word_of_the_day_date));
        a.findViewById(R.id.word_of_the_day_word).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(now - DAY, intent.getLongExtra("CurrentDay", 0), 60000);

        // The detail screen, built from that intent, shows the same day's word, date and meaning.
        View day = Robolectric.buildActivity(WordOfTheDayActivity.class, intent).setup().get()
                .getWindow().getDecorView();
        assertEquals("apple", text(day, R.id.word_of_the_day_activity_word));
        assertEquals(format.format(new Date(now - DAY)), text(day, R.id.word_of_the_day_activity_date));
        assertTrue(text(day, R.id.word_of_the_day_activity_meaning).startsWith("a round fruit"));
    }

    @Test
    public void wordOfTheDayNeverPassesTodayAndADayWithoutRowHidesTheBlock() throws Exception {
        long now = System.currentTimeMillis();
        writeWordsOfTheDay(now);
        // Deletes the row from two days back: its day lies between now − 2.5 days and now − 1.5
        // days.
        sql("english_word_of_the_day.db", "DELETE FROM table_word_of_the_day WHERE day > ? AND day < ?",
                now - 5 * DAY / 2, now - 3 * DAY / 2);
        MainActivity a = vocabularyTab();
        View root = a.getWindow().getDecorView();
        View next = a.findViewById(R.id.word_of_the_day_button_right);
        View back = a.findViewById(R.id.word_of_the_day_button_left);
        // Right on today is refused and hides the right button. One step back shows it again, and
        // two rights end on today ("cat"), not beyond.
        next.performClick();
        assertEquals(View.INVISIBLE, next.getVisibility());
        back.performClick();
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        next.performClick();
        assertEquals("cat", text(root, R.id.word_of_the_day_word));

        // Two backs reach the deleted day, and the whole block goes GONE. With the table emptied,
        // a freshly built tab hides the block from the start.
        back.performClick();
        back.performClick();
        assertEquals(View.GONE, a.findViewById(R.id.word_of_the_day_layout).getVisibility());

        sql("english_word_of_the_day.db", "DELETE FROM table_word_of_the_day");
        assertEquals(View.GONE, vocabularyTab().findViewById(R.id.word_of_the_day_layout).getVisibility());
    }
}
