/*
 * Runs MainActivity and its background launchers under Robolectric and checks what their tasks
 * wrote. The checks cover progress counts, milestone flags and analytics events, the new, due and
 * review word lists, and word updates applied to the database files. Helpers write progress rows
 * and test results straight into the SQLite files. Tests then start MainActivity or a launcher,
 * and await polls every launcher's static task until each is null, finished or cancelled.
 * freshStatics clears the static launcher fields, UserData.current, milestone flags and recorded
 * events before each test, and milestonesFireOnceAndAreSaved also calls it midway.
 */
package app.tasks;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.Toast;
import app.data.*;
import app.db.*;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.veltario.englishvocabulary.*;
import java.lang.reflect.Field;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTasksTest {
    /**
     * The five launcher classes; each is read by reflection for its static instance and task
     * fields, and await polls every one of these tasks.
     */
    private static final Class<?>[] LAUNCHERS = {AudioLoader.class, SyncLauncher.class, ExampleLoader.class,
            TestGenerator.class, WordUpdater.class};

    /** The launchers (their tasks), stores and analytics record are static and outlive a test. */
    @Before
    public void freshStatics() throws Exception {
        // Both fields are nulled, so await never sees a task left from an earlier test and each
        // launcher starts anew.
        for (Class<?> launcher : LAUNCHERS) {
            field(launcher, "instance").set(null, null);
            field(launcher, "task").set(null, null);
        }
        UserData.current = new UserData();
        // replaceAll keeps every milestone key but sets each flag to false.
        LearningStats.current.getMilestonesOne().replaceAll((key, fired) -> false);
        LearningStats.current.getMilestonesTwo().replaceAll((key, fired) -> false);
        FirebaseAnalytics.RECORDED.clear();
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * Polls up to 40 rounds. Each round settles the activity, then ANDs every launcher's state,
     * where a null, finished or cancelled task counts as done. After 40 rounds the test fails.
     */
    private static <A extends Activity> A await(A activity) throws Exception {
        for (int i = 0; i < 40; i++) {
            AppTestSupport.settle(activity);
            boolean done = true;
            for (Class<?> launcher : LAUNCHERS) {
                AsyncTask<?, ?, ?> task = (AsyncTask<?, ?, ?>) field(launcher, "task").get(null);
                done &= task == null || task.getStatus() == AsyncTask.Status.FINISHED || task.isCancelled();
            }
            if (done) return activity;
        }
        throw new AssertionError("background tasks still running");
    }

    private static MainActivity start() throws Exception {
        return await(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /**
     * Opens a writable database by file name through WordDatabaseHelper at version 1 on the
     * application context; callers do not close it.
     */
    private static SQLiteDatabase db(String name) {
        return new WordDatabaseHelper(RuntimeEnvironment.getApplication(), name, 1).getWritableDatabase();
    }

    /**
     * The table name is "table_words_" plus the argument, so "translation_a1" reads
     * table_words_translation_a1. With no matching row, getString fails the test.
     */
    private static String value(String dbName, String table, String column, int id) {
        Cursor c = db(dbName).query("table_words_" + table, new String[]{column}, "_id = ?", new String[]{"" + id}, null, null, null);
        c.moveToFirst();
        return c.getString(0);
    }

    /** Rows of five: id, is_learning, repeat_calc, first and next repeat date in days from today (at noon). */
    private static void progress(String level, int... rows) {
        for (int r = 0; r < rows.length; r += 5) {
            ContentValues v = new ContentValues();
            v.put("is_learning", rows[r + 1]);
            v.put("repeat_calc", rows[r + 2]);
            for (int i = 3; i < 5; i++) {
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, 12);
                c.add(Calendar.DATE, rows[r + i]);
                v.put(i == 3 ? "first_repeat_date" : "next_repeat_date", c.getTimeInMillis());
            }
            db("english_words_progress.db").update("table_words_progress_" + level, v, "_id = ?", new String[]{"" + rows[r]});
        }
    }

    /** Marks the first or last generated test of a level. */
    private static void result(String type, String which, String level, int complete, int score) {
        // which is "min" or "max" as an SQL aggregate, picking the first or last generated test of
        // that type whose lower-cased level equals the level argument.
        db("english_tests.db").execSQL("update table_tests_" + type + " set test_is_complete = ?, test_score = ? where _id = (select "
                + which + "(_id) from table_tests_" + type + " where lower(test_language_level) = ?)", new Object[]{complete, score, level});
    }

    /**
     * Each word's meaning must match its database row, from english_words_my.db for "my". The
     * sorted ids come back as a string like "[0, 1, 2]", and duplicate ids collapse.
     */
    private static String ids(List<WordItem> words, String level) {
        TreeSet<Integer> ids = new TreeSet<>();
        for (WordItem word : words) {
            String db = level.equals("my") ? "english_words_my.db" : "english_words.db";
            assertEquals(value(db, level, "meaning", word.getId()), word.getMeaning());
            ids.add(word.getId());
        }
        return ids.toString();
    }

    @Test
    public void startCountsProgressBucketsDaysAndSumsTests() throws Exception {
        // Among learning rows, the repeat_calc values 1, 2, 10, 5, 4 and 7 fall in 1..10, giving
        // six, and 11 and 12 are above 10, giving two; these match the 6 and 2 asserted. a1 id 5
        // is not learning.
        progress("a1", 0, 1, 1, 0, 1,  1, 1, 2, 0, 1,  2, 1, 11, -2, 1,  3, 1, 10, -3, 1,  4, 1, 5, -5, 1,  5, 0, 0, 0, 0);
        progress("b1", 0, 1, 12, -3, 1,  1, 1, 4, -3, 1,  2, 1, 7, -4, 1);
        MainActivity activity = start();
        // Results put in the generated tests, counted again as a taken test or a retake does.
        result("meaning", "min", "a1", 1, 4);
        result("meaning", "max", "a1", 0, 2);
        result("context", "min", "c1", 1, 3);
        AudioLoader.start(activity);
        await(activity);
        // The cached ProgressData is dropped so load reads the newly stored values.
        ProgressData.instance = null;
        ProgressData p = ProgressData.load(activity);

        assertEquals("1..10 repeats, above 10, learning of 130", "6 2 129", p.getStreakDays() + " " + p.getWordsLearned()
                + " " + p.getWordsReviewed());
        assertEquals("today and four days back", "2 0 1 3 1", p.getDailyGoal() + " " + p.getWeeklyGoal() + " "
                + p.getHintsUsed() + " " + p.getTestsTaken() + " " + p.getLastReviewDay());
        assertEquals("a1, b1, my", "4 2 1 1 19 20 10", p.getXpToday() + " " + p.getRubins() + " " + p.getRatesShown() + " "
                + p.getLessonsStarted() + " " + p.getCorrectMeaningValue() + " " + p.getWriteAnswersValue() + " " + p.getOpenTestsValue());
        String tests = "";
        // Each of the three maps is indexed by test type, then level, and the three values are
        // read in the same order from each map.
        for (HashMap<String, HashMap<String, Integer>> m : Arrays.asList(p.getLevelStats(), p.getMeaningStats(), p.getContextStats())) {
            tests += m.get("meaning").get("a1") + " " + m.get("meaning").get("c1") + " " + m.get("context").get("c1") + ", ";
        }
        assertEquals("counts, completed, scores", "4 4 4, 1 0 1, 6 0 3, ", tests);
    }

    @Test
    public void milestonesFireOnceAndAreSaved() throws Exception {
        // Twenty learning a1 rows: ids 0..9 with repeat_calc 11 and ids 10..19 with 1, each first
        // repeated nine days ago. That yields ten mastered and ten learned words.
        for (int id = 0; id < 20; id++) {
            progress("a1", id, 1, id < 10 ? 11 : 1, -9, 1);
        }
        MainActivity activity = start();
        List<String> events = new ArrayList<>(FirebaseAnalytics.RECORDED);
        assertEquals(2, Collections.frequency(events, "progress"));
        assertTrue(events.contains("mastered_10") && !events.contains("learned_10"));
        assertTrue(events.contains("learned_words=10") && events.contains("mastered_words=10"));
        assertTrue(LearningStats.current.getMilestonesOne().get(10) && !LearningStats.current.getMilestonesOne().get(30));

        // Resets in-memory flags and events but not the saved ones. The rerun must load the saved
        // flags, fire no progress event, and show the second milestone set at 10.
        freshStatics();
        AudioLoader.start(activity);
        await(activity);
        assertFalse("saved flags stop a second firing", FirebaseAnalytics.RECORDED.contains("progress"));
        assertTrue(LearningStats.current.getMilestonesTwo().get(10));
    }

    @Test
    public void newWordsFromTheLevelsOnOrA1WithTestModeBelowFour() throws Exception {
        MainActivity activity = start();
        // Shipped data: only a1 is on and nothing was repeated yet.
        assertEquals("three sessions of 5", 15, ids(UserData.current.getLearnedWords(), "a1").split(",").length);
        assertFalse(UserData.current.isTestMode());
        assertTrue(UserData.current.getMasteredWords().isEmpty() && UserData.current.getSkippedWords().isEmpty());

        // The "my" switch on, then the a1 switch off: only "my" words.
        activity.showFragment(2);
        AppTestSupport.settle(activity);
        activity.findViewById(R.id.switch_voc_my).performClick();
        activity.findViewById(R.id.switch_voc_a1).performClick();
        await(activity);
        assertEquals("[0, 1, 2, 3, 4, 5, 6, 7, 8, 9]", ids(UserData.load(activity).getLearnedWords(), "my"));

        // No level on, and only three a1 words not yet repeated.
        ContentValues off = new ContentValues();
        // A null where-clause updates every row of table_user_data.
        off.put("lang_level_user_choice_my", 0);
        db("english_user_data.db").update("table_user_data", off, null, null);
        // Ids 3..19 become learning with their next repeat nine days ahead, so only ids 0, 1 and 2
        // remain new; with that few words, test mode turns on.
        for (int id = 3; id < 20; id++) {
            progress("a1", id, 1, 1, -9, 9);
        }
        SyncLauncher.start(activity);
        await(activity);
        assertEquals("[0, 1, 2]", ids(UserData.load(activity).getLearnedWords(), "a1"));
        assertTrue(UserData.current.isTestMode());
    }

    @Test
    public void dueAndReviewWordsGoToTheirLists() throws Exception {
        // Most rows are due yesterday. Mastered takes repeat_calc 1, 4 or 6, so ids 0, 1 and 2;
        // review takes 5..10, so ids 2, 3 and 4, and id 2 with 6 is in both lists. Id 5 (11), ids
        // 6 and 7 (due tomorrow) and id 8 (not learning) are in neither.
        progress("a1", 0, 1, 1, -9, -1,  1, 1, 4, -9, -1,  2, 1, 6, -9, -1,  3, 1, 5, -9, -1,  4, 1, 10, -9, -1,
                5, 1, 11, -9, -1,  6, 1, 2, -9, 1,  7, 1, 7, -9, 1,  8, 0, 3, -9, -1);
        MainActivity activity = start();
        UserData.load(activity);
        assertEquals("1..4 or 6, due", "[0, 1, 2]", ids(UserData.current.getMasteredWords(), "a1"));
        assertEquals("5..10, due", "[2, 3, 4]", ids(UserData.current.getSkippedWords(), "a1"));
    }

    @Test
    public void updateRequestWritesChangedFieldsAndToastsOnlyThen() throws Exception {
        MainActivity activity = start();
        // One toast object is passed to WordUpdater, and the assertions show it only when
        // something changed.
        Toast toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
        // Requests read level~id~field:value pairs, and several requests are joined by ";", as the
        // second call shows.
        WordUpdater.start(activity, "A1~3~word:cat~meaning:a small animal~translation_ru:кошка~transcription:[kæt]", toast);
        await(activity);
        assertEquals("DataBase has been successfully updated", ShadowToast.getTextOfLatestToast());
        assertEquals("cat|a small animal|кошка|[kæt]", value("english_words.db", "a1", "word", 3) + "|"
                + value("english_words.db", "a1", "meaning", 3) + "|" + value("english_words_translation_1.db", "translation_a1",
                "translation_ru", 3) + "|" + value("english_words_transcriptions.db", "transcription_a1", "transcription", 3));

        // Same values, a stored translation holding "~", an index past the end: nothing changes.
        ShadowToast.reset();
        WordUpdater.start(activity, "A1~3~word:cat;A1~2~translation_ru:кот;A1~99~word:dog", toast);
        await(activity);
        assertNull(ShadowToast.getTextOfLatestToast());
        // The stored "кошка~кот" keeps both entries after the translation request for id 2.
        assertEquals("кошка~кот", value("english_words_translation_1.db", "translation_a1", "translation_ru", 2));
    }
}
