/*
 * Tests how the quiz tests are built in english_tests.db: three tables each get 24 tests, four per
 * level from A1 to C2, of five word ids from that level, with only test 0 open. One test starts
 * MainActivity and waits for its tasks; the other runs TestBuilder.doInBackground directly,
 * showing that a second run keeps full tables, that a context table short of a row makes it
 * rebuild, and that a level with fewer words gets a shorter last test. checkTests returns test 5's
 * score, which tells a kept table (the score set earlier) from a rebuilt one (0).
 */
package app.tasks;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.veltario.englishvocabulary.AppTestSupport;
import com.veltario.englishvocabulary.MainActivity;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.db.WordDatabaseHelper;

/** The tests built at start by TestGenerator -> TestBuilder. */
@RunWith(RobolectricTestRunner.class)
public class TestBuilderTest {
    private static final String[] LEVELS = {"A1", "A2", "B1", "B2", "C1", "C2"};

    /** Starts the app as a fresh process (the starter is a singleton) and waits for its tasks. */
    private static Context startApp() throws Exception {
        // Clearing TestGenerator's static instance by reflection makes the app start create it
        // anew instead of reusing one a previous test left behind.
        Field f = TestGenerator.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The build runs as a queued task, so the tables are read only after the queue has
        // drained.
        AppTestSupport.finishTasks();
        return activity;
    }

    private static SQLiteDatabase db(Context context) {
        return new WordDatabaseHelper(context, "english_tests.db", 1).getWritableDatabase();
    }

    /** Checks the three tables: 4 tests of 5 questions per level, ids 0..23, only test 0 open; returns test 5's score. */
    private static int checkTests(Context context) {
        for (String table : new String[]{"table_tests_meaning", "table_tests_context", "table_tests_sentence"}) {
            // Ordering by _id lets the cursor position stand for the expected id.
            Cursor c = db(context).rawQuery("SELECT * FROM " + table + " ORDER BY _id", null);
            assertEquals(24, c.getCount());
            Set<Integer> words = new HashSet<>();
            while (c.moveToNext()) {
                int id = c.getInt(c.getColumnIndex("_id"));
                assertEquals(c.getPosition(), id);
                // id / 4 gives the level index: id 9 is 9 / 4 = 2, so B1; ids 20 to 23 are C2.
                assertEquals(LEVELS[id / 4], c.getString(c.getColumnIndex("test_language_level")));
                assertEquals(id == 0 ? 1 : 0, c.getInt(c.getColumnIndex("test_is_open")));
                for (int i = 0; i < 5; i++) {
                    // Adding 100 per level keeps the same word id of two levels apart, e.g. word 7
                    // of B1 counts as 207; 120 distinct values from 24 × 5 = 120 questions means
                    // no word repeats.
                    words.add(c.getInt(c.getColumnIndex("test_question_" + i)) + 100 * (id / 4));
                }
            }
            // every one of the 20 words of each level is asked once
            assertEquals(120, words.size());
            c.close();
            for (int w : words) {
                assertTrue(w % 100 < 20);
            }
        }
        // the three tables hold the same tests
        assertEquals(24, DatabaseUtils.longForQuery(db(context), "SELECT COUNT(*) FROM table_tests_meaning JOIN table_tests_sentence"
                + " USING (_id, test_question_0, test_question_1, test_question_2, test_question_3, test_question_4)", null));
        Cursor c = db(context).rawQuery("SELECT test_score FROM table_tests_context WHERE _id = 5", null);
        assertTrue(c.moveToFirst());
        int score = c.getInt(0);
        c.close();
        return score;
    }

    @Test
    public void appStartBuildsFourTestsOfFiveWordsPerLevel() throws Exception {
        Context context = startApp();
        assertEquals(0, checkTests(context));
    }

    @Test
    public void rebuildsOnlyWhenTheContextTableIsShort() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // doInBackground runs on the test thread here, with no executor involved.
        new TestBuilder(context).doInBackground();
        assertEquals(0, checkTests(context));
        // A full table is left alone, so the score 3 set here survives the next run.
        db(context).execSQL("UPDATE table_tests_context SET test_score = 3 WHERE _id = 5");
        new TestBuilder(context).doInBackground();
        assertEquals(3, checkTests(context));

        // With row 23 gone the context table holds 23 rows, which triggers a rebuild and resets
        // the score to 0.
        db(context).execSQL("DELETE FROM table_tests_context WHERE _id = 23");
        new TestBuilder(context).doInBackground();
        assertEquals(0, checkTests(context));

        // c2 two words short: its last test takes the three left
        new WordDatabaseHelper(context, "english_words.db", 1).getWritableDatabase().delete("table_words_c2", "_id >= 18", null);
        db(context).execSQL("DELETE FROM table_tests_context WHERE _id = 23");
        new TestBuilder(context).doInBackground();
        // COUNT skips nulls, so 3 means one C2 test has no fourth question: 18 words make 5 + 5 +
        // 5 + 3. checkTests is not used, as C2 no longer has 20 words to ask.
        assertEquals("24 tests, c2's last with 3 questions", "24 3", DatabaseUtils.stringForQuery(db(context),
                "SELECT (SELECT COUNT(*) FROM table_tests_context) || ' ' || COUNT(test_question_3) FROM table_tests_context"
                + " WHERE test_language_level = 'C2'", null));
    }
}
