/*
 * Collects words due for practice into two lists and stores them in UserData. doInBackground
 * creates the shared learnList and reviewList and reads the selected levels. It then calls
 * loadWordsFromTable for each level until both lists pass twice the session size or the levels run
 * out. Both lists are shuffled, saved and reloaded, and their reloaded sizes are reported to
 * Crashlytics as custom keys.
 */
package app.tasks;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import app.data.UserData;
import app.db.WordDatabaseHelper;
import app.db.WordItem;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

public class WordListLoaderTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    /**
     * Created in doInBackground before any loadWordsFromTable call, which appends to both lists
     * across tables.
     */
    private ArrayList<WordItem> learnList;
    private ArrayList<WordItem> reviewList;

    public WordListLoaderTask(Context context) {
        this.context = context;
    }

    /**
     * Appends to the shared learnList and reviewList. Learn candidates have repeat_calc 1-4 or 6;
     * review candidates have 5-10. Both must be past next_repeat_date. Because the loop condition
     * and the size checks use <=, each list can go one item past maxWords.
     */
    private void loadWordsFromTable(
            int maxWords,
            String dbWordsName,
            int dbWordsVersion,
            String dbWordsTable,
            String dbProgressName,
            int dbProgressVersion,
            String dbProgressTable) {

        WordDatabaseHelper dbHelper = new WordDatabaseHelper(context, dbProgressName, dbProgressVersion);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(dbProgressTable, null, null, null, null, null, null);
        Calendar calendarToday = Calendar.getInstance();

        if (cursor.moveToFirst()) {

            // One Calendar is reused for every row; only its time is replaced on each iteration.
            Calendar calendarWord = Calendar.getInstance();

            do {
                // The due test compares exact instants, so a word whose next_repeat_date is later
                // today is not yet included.
                calendarWord.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("next_repeat_date")));
                // The 1.2 factor is dead: the loop stops once learnList exceeds maxWords,
                // so this check never limits anything.
                if (learnList.size() <= maxWords * 1.2 &&
                        cursor.getInt(cursor.getColumnIndex("is_learning")) == 1 && // Word being learned
                        cursor.getInt(cursor.getColumnIndex("repeat_calc")) > 0 && // Word repeated at least once
                        (cursor.getInt(cursor.getColumnIndex("repeat_calc")) <= 4 ||
                                cursor.getInt(cursor.getColumnIndex("repeat_calc")) == 6) && // Word needs practice and not mastered
                        calendarToday.getTime().after(calendarWord.getTime()) // Word next for practice
                        ) {
                    try {
                        learnList.add(
                                WordItem.load(
                                        context,
                                        dbWordsName,
                                        dbWordsVersion,
                                        dbWordsTable,
                                        dbProgressName,
                                        dbProgressVersion,
                                        dbProgressTable,
                                        cursor.getInt(cursor.getColumnIndex("_id")))
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A row with repeat_calc 6 meets both this test and the learn test, so it can be
                // loaded into both lists.
                if (reviewList.size() <= maxWords &&
                        cursor.getInt(cursor.getColumnIndex("is_learning")) == 1 && // Word being learned
                        cursor.getInt(cursor.getColumnIndex("repeat_calc")) > 4 &&
                        cursor.getInt(cursor.getColumnIndex("repeat_calc")) < 11 &&
                        calendarToday.getTime().after(calendarWord.getTime()) // Word next for practice
                        ) {
                    try {
                        reviewList.add(
                                WordItem.load(
                                        context,
                                        dbWordsName,
                                        dbWordsVersion,
                                        dbWordsTable,
                                        dbProgressName,
                                        dbProgressVersion,
                                        dbProgressTable,
                                        cursor.getInt(cursor.getColumnIndex("_id")))
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } while (cursor.moveToNext() && (learnList.size() <= maxWords && reviewList.size() <= maxWords));
        }

        cursor.close();
        dbHelper.close();
    }

    /**
     * @return Levels
     */
    private ArrayList<String> loadActiveLevels() {
        // "my" comes first, then c2 down to a1. Levels whose choice column is not 1 are left out.
        ArrayList<String> levelsList = new ArrayList<String>(Arrays.asList("my", "c2", "c1", "b2", "b1", "a2", "a1"));
        ArrayList<String> levels = new ArrayList<String>();
        WordDatabaseHelper dbHelper = new WordDatabaseHelper(context, "english_user_data.db", 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("table_user_data", null, null, null, null, null, null);

        // Only the first user-data row is used. With no rows, no levels are returned and both
        // lists stay empty.
        if (cursor.moveToFirst()) {
            // User lang levels
            for (String level : levelsList) {
                if (cursor.getInt(cursor.getColumnIndex("lang_level_user_choice_" + level)) == 1) {
                    levels.add(level);
                }
            }
        }

        cursor.close();
        dbHelper.close();

        return levels;
    }

    @Override
    protected Void doInBackground(Void... params) {

        // A task cancelled before it starts work returns without touching UserData.
        if (isCancelled()) {
            return null;
        }

        UserData.load(context);

        learnList = new ArrayList<WordItem>();
        reviewList = new ArrayList<WordItem>();
        String dbWordsName, dbProgressName;
        // Example: session size 10 gives maxWords 20, so collection continues while either list
        // holds 20 or fewer items.
        int maxWords = 2 * UserData.current.getSessionSize();

        ArrayList<String> levels = loadActiveLevels();
        // Loop through levels and load words due for repetition
        int i = 0;

        // Stops when both lists are over maxWords or every level has been read. There is no
        // fallback level, so no selected level means empty lists.
        while ((learnList.size() <= maxWords || reviewList.size() <= maxWords) && i < levels.size()) {
            if (levels.get(i).equals("my")) {
                dbProgressName = WordDatabaseHelper.getProgressDbName("_my");
                dbWordsName = WordDatabaseHelper.getWordsDbName("_my");
            } else {
                dbProgressName = WordDatabaseHelper.getProgressDbName("");
                dbWordsName = WordDatabaseHelper.getWordsDbName("");
            }
            loadWordsFromTable(maxWords, dbWordsName, 1, "table_words_" + levels.get(i), dbProgressName, 1, "table_words_progress_" + levels.get(i));
            i++;
        }

        // Shuffling removes the level order, in which "my" and the higher levels were added first.
        Collections.shuffle(learnList);
        Collections.shuffle(reviewList);

        UserData.current.setMasteredWords(learnList);
        UserData.current.setSkippedWords(reviewList);

        // Reloading after the save makes the sizes sent to Crashlytics those read back by
        // UserData.load, rather than those of the local lists.
        UserData.save(context);
        UserData.load(context);

        FirebaseCrashlytics.getInstance().setCustomKey("newList4.size_Saved:", UserData.current.getMasteredWords().size());
        FirebaseCrashlytics.getInstance().setCustomKey("newList5.size_Saved:", UserData.current.getSkippedWords().size());

        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

}
