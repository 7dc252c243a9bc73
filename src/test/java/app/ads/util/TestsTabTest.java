/*
 * Drives MainActivity's Tests tab under Robolectric and checks it against english_tests.db, which
 * the test reads through its own connection with the words database attached as w. start opens the
 * tab and comeBack cycles the activity so the tab reloads saved progress. answer plays a whole
 * five-question test screen, looking up each question's word in the database and clicking the
 * right button or a chosen wrong one. Tests that edit rows with SQL then start AudioLoader and
 * come back before reading labels, started intents and rows.
 */
package app.ads.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veltario.englishvocabulary.AppTestSupport;
import com.veltario.englishvocabulary.MainActivity;
import com.veltario.englishvocabulary.PremiumActivity;
import com.veltario.englishvocabulary.R;
import com.veltario.englishvocabulary.tests.TestContextActivity;
import com.veltario.englishvocabulary.tests.TestMeaningActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.data.UserData;
import app.db.WordDatabaseHelper;
import app.tasks.AudioLoader;
import app.tasks.TestGenerator;

/** The Tests tab, the two test screens and retake, run from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class TestsTabTest {
    /**
     * Level order; test row ids run across it four per level, so level i owns ids 4i to 4i+3, e.g.
     * a1 is 0 to 3 and b2 is 12 to 15.
     */
    private static final String[] LEVELS = {"a1", "a2", "b1", "b2", "c1", "c2"};
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** The task starters are singletons; clearing them makes each test a fresh app process. */
    @Before
    public void freshProcess() throws Exception {
        // Each class's static instance field is set to null by reflection; the null target in
        // f.set works because the field is static.
        for (Class<?> c : new Class<?>[]{AudioLoader.class, TestGenerator.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    private void start() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Index 1 shows the Tests tab, whose views the name lookups below depend on.
        activity.showFragment(1);
        // Coming back once at start makes the tab show stored totals rather than what an earlier
        // test left in the static ProgressData.instance.
        comeBack();
    }

    /** Waits for the AsyncTasks queued so far (they run one after another), then lets the UI run. */
    private void drain() throws Exception {
        AppTestSupport.settle(activity);
    }

    /**
     * The user leaves MainActivity and comes back: the tab reloads what ProgressStatsTask saved
     * (ProgressData.instance is static, so a test must not read what an earlier test left there).
     */
    private void comeBack() throws Exception {
        drain();
        // Runs after drain so queued tasks have finished before the activity is stopped and
        // brought back to reload.
        controller.pause().stop().restart().start().resume();
        AppTestSupport.settle(activity);
    }

    private <T extends View> T view(String name) {
        // Looks views up by resource name because ids such as meaning_test_complete_a1 are built
        // from the test type and level at run time.
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private String text(String name) {
        return this.<TextView>view(name).getText().toString();
    }

    private SQLiteDatabase testsDb;

    private SQLiteDatabase testsDb() {
        // Opened once per test and kept open; attaching the words database as w lets word() read
        // words through this same connection.
        if (testsDb == null) {
            testsDb = new WordDatabaseHelper(activity, "english_tests.db", 1).getWritableDatabase();
            // The path is the app's own database file for the unsuffixed words database,
            // english_words.db.
            testsDb.execSQL("ATTACH DATABASE ? AS w", new Object[]{activity.getDatabasePath(WordDatabaseHelper.getWordsDbName("")).getPath()});
        }
        return testsDb;
    }

    private Intent clickOpen(String type, String level) {
        // The next started activity is null when the click starts nothing, as for a locked level
        // or a finished one that shows a dialog instead.
        this.<Button>view(type + "_test_open_button_" + level).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** {word, meaning} asked as question i of test row testId. */
    private String[] word(String table, int testId, int i) {
        // Columns test_question_0 to test_question_4 hold word ids; the word is then read from
        // table_words_a1, so only a1 test rows give the right words.
        Cursor t = testsDb().rawQuery("SELECT test_question_" + i + " FROM " + table + " WHERE _id = ?", new String[]{"" + testId});
        assertTrue(t.moveToFirst());
        Cursor w = testsDb().rawQuery("SELECT word, meaning FROM w.table_words_a1 WHERE _id = ?", new String[]{"" + t.getInt(0)});
        assertTrue(w.moveToFirst());
        String[] word = {w.getString(0), w.getString(1)};
        t.close();
        w.close();
        return word;
    }

    private int[] row(String table, int id) {
        // Returns {complete flag, score, open flag}; callers compare the whole array or slices of
        // it.
        Cursor c = testsDb().rawQuery("SELECT test_is_complete, test_score, test_is_open FROM " + table + " WHERE _id = ?", new String[]{"" + id});
        assertTrue(c.moveToFirst());
        int[] row = {c.getInt(0), c.getInt(1), c.getInt(2)};
        c.close();
        return row;
    }

    /** Clicks the right choice of each question, or a wrong one where wrong[i]; returns the screen. */
    private Activity answer(Intent intent, boolean context, boolean... wrong) {
        // The bounded Class type means TestContextActivity is a subclass of TestMeaningActivity.
        Class<? extends TestMeaningActivity> type = context ? TestContextActivity.class : TestMeaningActivity.class;
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        String table = intent.getStringExtra("TABLE");
        int testId = intent.getIntExtra("testId", -1);
        // Five questions per test, the chunk size LevelCounts gives.
        for (int i = 0; i < 5; i++) {
            String[] w = word(table, testId, i);
            String question = ((TextView) screen.findViewById(R.id.test_question)).getText().toString();
            // A context question blanks the word, so its right choice is the word; a meaning
            // question shows the word, so its right choice is the meaning.
            String right = context ? w[0] : w[1];
            assertEquals((i + 1) + "/5", ((TextView) screen.findViewById(R.id.test_progress)).getText().toString());
            if (context) {
                assertTrue(question, question.contains("____"));
            } else {
                assertEquals(w[0], question);
            }
            Button pick = null;
            for (int id : new int[]{R.id.test_choice_1, R.id.test_choice_2,
                    R.id.test_choice_3, R.id.test_choice_4}) {
                Button b = screen.findViewById(id);
                // Compares "is the right answer" with "should miss": normally it picks the right
                // button, for a miss the last button that is not right. With wrong = {false,
                // true}, question 1 is answered right, question 2 wrong, and questions 3 to 5
                // right since wrong.length is 2.
                if (b.getText().toString().equals(right) != (wrong.length > i && wrong[i])) {
                    pick = b;
                }
            }
            pick.performClick();
            String result = ((TextView) screen.findViewById(R.id.test_result)).getText().toString();
            // A miss names the right answer, and the clicked button must be disabled afterwards.
            assertEquals(wrong.length > i && wrong[i] ? "Wrong. The right answer: " + right : "Right!", result);
            assertFalse(pick.isEnabled());
            screen.findViewById(R.id.test_next_button).performClick();
        }
        // The fifth Next ends the test, so the screen must be finishing.
        assertTrue(screen.isFinishing());
        return screen;
    }

    @Test
    public void listShowsTotalsOpensA1AndLocksUnboughtLevels() throws Exception {
        start();
        for (String type : new String[]{"meaning", "context"}) {
            assertEquals("0/4", text(type + "_test_complete_a1"));
            assertEquals("0", text(type + "_test_score_a1"));
            assertNotEquals(View.VISIBLE, view(type + "_test_medal_a1").getVisibility());
            Intent open = clickOpen(type, "a1");
            assertEquals((type.equals("meaning") ? TestMeaningActivity.class : TestContextActivity.class).getName(),
                    open.getComponent().getClassName());
            assertEquals("table_tests_" + type, open.getStringExtra("TABLE"));
            assertEquals(0, open.getIntExtra("testId", -1));
            assertEquals(3, open.getIntExtra("testLastId", -1));
            assertEquals("a1", open.getStringExtra("langLevel"));
        }
        assertEquals("Get it", text("context_test_open_button_c2"));
        assertNull(clickOpen("meaning", "a2"));
        Dialog access = ShadowDialog.getLatestDialog();
        access.findViewById(R.id.unlock_full_experience).performClick();
        assertEquals(PremiumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(access.isShowing());
    }

    @Test
    public void testIdsRunAcrossLevelsAndProgressContinues() throws Exception {
        // Subscribed before start so every level opens on click.
        UserData.current.setSubscribed(org.robolectric.RuntimeEnvironment.getApplication(), true);
        start();
        // Rows 12 and 13 are b2's first two tests; completing them with 5 each gives b2 2/4 and a
        // score of 10.
        testsDb().execSQL("UPDATE table_tests_meaning SET test_is_complete = 1, test_score = 5 WHERE _id IN (12, 13)");
        AudioLoader.start(activity);
        comeBack();
        assertEquals("2/4", text("meaning_test_complete_b2"));
        assertEquals("10", text("meaning_test_score_b2"));
        assertEquals("Continue", text("meaning_test_open_button_b2"));
        for (int i = 0; i < LEVELS.length; i++) {
            Intent open = clickOpen("meaning", LEVELS[i]);
            // Each level starts at its first row, except b2 (i = 3), which continues at 4*3+2 =
            // 14, its first unfinished row; the context rows were untouched, so they all start at
            // 4i.
            assertEquals(4 * i + (i == 3 ? 2 : 0), open.getIntExtra("testId", -1));
            assertEquals(4 * i + 3, open.getIntExtra("testLastId", -1));
            assertEquals(4 * i, clickOpen("context", LEVELS[i]).getIntExtra("testId", -1));
        }
    }

    @Test
    public void meaningTestScoresRightAndWrongAnswersAndOpensTheNext() throws Exception {
        start();
        // Question 2 is missed and the rest are right, so the score is 4 of 5.
        Activity screen = answer(clickOpen("meaning", "a1"), false, false, true);
        assertEquals("Score: 4 of 5", ShadowToast.getTextOfLatestToast());
        // Row 0 is complete with 4 and still open, row 1 has been opened, and the context table's
        // row 0 is open but not done.
        assertArrayEquals(new int[]{1, 4, 1}, row("table_tests_meaning", 0));
        assertEquals(1, row("table_tests_meaning", 1)[2]);
        assertArrayEquals(new int[]{0, 0, 1}, row("table_tests_context", 0));
        // Finishing a test that is not the level's last starts the next one of the same type, id
        // 1.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(TestMeaningActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("testId", -1));
        comeBack();
        assertEquals("1/4", text("meaning_test_complete_a1"));
        assertEquals("4", text("meaning_test_score_a1"));
        assertEquals("Continue", text("meaning_test_open_button_a1"));
        assertEquals("0/4", text("context_test_complete_a1"));
        assertEquals(1, clickOpen("meaning", "a1").getIntExtra("testId", -1));
    }

    @Test
    public void contextTestBlanksTheWordAndTheLevelsLastTestOpensNoOther() throws Exception {
        start();
        // Overriding the extra jumps to row 3, a1's last test per testLastId.
        Intent open = clickOpen("context", "a1").putExtra("testId", 3);
        Activity screen = answer(open, true);
        assertArrayEquals(new int[]{1, 5, 0}, row("table_tests_context", 3));
        // Row 4 is b1's first test; finishing a1's last one leaves it closed and starts no further
        // screen.
        assertEquals(0, row("table_tests_context", 4)[2]);
        assertNull(shadowOf(screen).getNextStartedActivity());
        comeBack();
        assertEquals("1/4", text("context_test_complete_a1"));
        assertEquals("5", text("context_test_score_a1"));
    }

    @Test
    public void retakeResetsOnlyTheChosenLevel() throws Exception {
        start();
        SQLiteDatabase db = testsDb();
        // Every row of both tables becomes complete with 5, so each level reads 4/4 and 20.
        db.execSQL("UPDATE table_tests_meaning SET test_is_complete = 1, test_score = 5");
        db.execSQL("UPDATE table_tests_context SET test_is_complete = 1, test_score = 5");
        AudioLoader.start(activity);
        comeBack();
        assertEquals("4/4", text("meaning_test_complete_a1"));
        assertEquals("20", text("meaning_test_score_a1"));
        assertEquals(View.VISIBLE, view("meaning_test_medal_a1").getVisibility());
        assertEquals("Retake", text("meaning_test_open_button_a1"));
        // A finished level's click starts nothing and shows a dialog; its OK resets that level.
        assertNull(clickOpen("meaning", "a1"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        // 24 rows are 6 levels of 4; only meaning rows 0 to 3 go back to not complete with 0,
        // while every other meaning row and all context rows stay complete.
        for (int id = 0; id < 24; id++) {
            assertArrayEquals("meaning " + id, id < 4 ? new int[]{0, 0} : new int[]{1, 5},
                    java.util.Arrays.copyOf(row("table_tests_meaning", id), 2));
            assertEquals(1, row("table_tests_context", id)[0]);
        }
        // The tab shows the reset right away, before any comeBack.
        assertEquals("0/4", text("meaning_test_complete_a1"));
        assertEquals("0", text("meaning_test_score_a1"));
        assertEquals(View.GONE, view("meaning_test_medal_a1").getVisibility());
        assertEquals("Open", text("meaning_test_open_button_a1"));
        Intent open = clickOpen("meaning", "a1");
        assertEquals(0, open.getIntExtra("testId", -1));
        assertEquals(3, open.getIntExtra("testLastId", -1));
        // Coming back proves the reset was saved and that context a1 kept its 4/4.
        comeBack();
        assertEquals("0/4", text("meaning_test_complete_a1"));
        assertEquals("4/4", text("context_test_complete_a1"));
    }
}
