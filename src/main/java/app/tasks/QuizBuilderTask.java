/*
 * Builds the list of new words for the next session and stores it in UserData. doInBackground
 * reads the selected levels. For each one, loadUnlearnedIds picks up to three session sizes of
 * unstarted word ids at random, and buildWordItems turns them into WordItem objects. The combined
 * list is sometimes shuffled, capped at three session sizes and saved. Fewer than four words
 * switches UserData into test mode.
 */
package app.tasks;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import app.data.UserData;
import app.db.WordDatabaseHelper;
import app.db.WordItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

public class QuizBuilderTask extends AsyncTask<Void, Void, Void> {

    private Context context;

    /**
     * Holds, per level, the ids chosen for this run; it is filled and read only within the loop in
     * doInBackground.
     */
    private HashMap<String, ArrayList<Integer>> wordIdsByLevel = new HashMap<String, ArrayList<Integer>>();

    public QuizBuilderTask(Context context) {
        this.context = context;
    }

    /**
     * Unstarted means is_learning 1 and repeat_calc 0. Ids are shuffled before the cap, so the
     * kept subset is random: for example, 50 matches and a cap of 30 return 30 random ids. The
     * subList is copied into a new ArrayList, so the result is not a view of ids.
     */
    private ArrayList<Integer> loadUnlearnedIds(String dbProgressName, int dbProgressVersion, String dbProgressTable, int importedListSize) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        WordDatabaseHelper dbHelper = new WordDatabaseHelper(context, dbProgressName, dbProgressVersion);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(dbProgressTable, null, null, null, null, null, null);
        int idColumnIndex = cursor.getColumnIndex("_id");
        int progressIsLearningIndex = cursor.getColumnIndex("is_learning");
        int progressRepeatCalcIndex = cursor.getColumnIndex("repeat_calc");

        if (cursor.moveToFirst()) {
            do {
                int progressIsLearning = cursor.getInt(progressIsLearningIndex);
                int progressRepeatCalc = cursor.getInt(progressRepeatCalcIndex);

                if (progressIsLearning == 1 && progressRepeatCalc == 0) {
                    ids.add(cursor.getInt(idColumnIndex));
                }
            } while (cursor.moveToNext());
        }

        Collections.shuffle(ids);

        ArrayList<Integer> uniqueIds = ids;
        if (ids.size() > importedListSize) {
            uniqueIds = new ArrayList<Integer> (ids.subList(0, importedListSize));
        }

        cursor.close();
        dbHelper.close();

        return uniqueIds;
    }

    private ArrayList<WordItem> buildWordItems(
            ArrayList<Integer> ids,
            String wordsDbName,
            int wordsDbVersion,
            String wordsDbTable,
            String progressDbName,
            int progressDbVersion,
            String progressDbTable
    ) {
        // Shuffles the caller's list in place, and that list is the same one stored in
        // wordIdsByLevel.
        if (ids.size() > 1) {
            Collections.shuffle(ids);
        }

        ArrayList<WordItem> words = new ArrayList<WordItem>();
        if (ids.size() != 0) {
            for (int id : ids) {
                // A word that fails to load is skipped, so the result can be shorter than ids.
                try {
                    WordItem word = WordItem.load(context, wordsDbName, wordsDbVersion, wordsDbTable, progressDbName, progressDbVersion, progressDbTable, id);
                    words.add(word);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return words;
    }

    private ArrayList<String> loadUserLevels() {

        // This order decides which levels' words come first when the caller caps the list without
        // shuffling.
        ArrayList<String> allLevels = new ArrayList<String>(Arrays.asList("my", "c2", "c1", "b2", "b1", "a2", "a1"));
        ArrayList<String> userLevels = new ArrayList<String>();
        WordDatabaseHelper dbHelper = new WordDatabaseHelper(context, "english_user_data.db", 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("table_user_data", null, null, null, null, null, null);

        // Only the first row of user data is consulted; with no rows, no levels are returned.
        if (cursor.moveToFirst()) {
            // User lang levels
            for (String level : allLevels) {
                if (cursor.getInt(cursor.getColumnIndex("lang_level_user_choice_" + level)) == 1) {
                    userLevels.add(level);
                }
            }
        }
        cursor.close();
        dbHelper.close();
        return userLevels;
    }

    @Override
    protected Void doInBackground(Void... params) {

        UserData.load(context);
        ArrayList<String> userLevels = loadUserLevels();
        // Computed from the level count before the a1 fallback, so it is 0 when no level was
        // selected.
        int importedListTotal = userLevels.size() * 3 * UserData.current.getSessionSize();
        int importedListSize = 3 * UserData.current.getSessionSize();

        ArrayList<WordItem> learnList = new ArrayList<WordItem>();

        // Guarantees at least one level. The do-while below needs this because it reads
        // userLevels.get(0) before checking its condition.
        if (userLevels.size() == 0) {
            // All levels are deselected
            UserData.current.setLevelDone(context, "a1", true);
            userLevels.add("a1");
        }

        String dbWordsName, dbProgressName;
        int i = 0;
        do {
            if (userLevels.get(i).equals("my")) {
                dbProgressName = WordDatabaseHelper.getProgressDbName("_my");
                dbWordsName = WordDatabaseHelper.getWordsDbName("_my");
            } else {
                dbProgressName = WordDatabaseHelper.getProgressDbName("");
                dbWordsName = WordDatabaseHelper.getWordsDbName("");
            }

            // Each level adds at most importedListSize words, so after i levels learnList holds at
            // most i times that. The size test therefore never ends the loop early, and every
            // selected level is visited.
            wordIdsByLevel.put(userLevels.get(i), loadUnlearnedIds(dbProgressName, 1, "table_words_progress_" + userLevels.get(i),UserData.current.getSessionSize() * 3));
            learnList.addAll(buildWordItems(
                    wordIdsByLevel.get(userLevels.get(i)),
                    dbWordsName,
                    1,
                    "table_words_" + userLevels.get(i),
                    dbProgressName,
                    1,
                    "table_words_progress_" + userLevels.get(i)
            ));
            i++;
        } while (learnList.size() <= importedListTotal && i < userLevels.size());

        wordIdsByLevel = null;
        // Yields a value from 0 to 9. Values below 6 shuffle, so about six runs in ten mix the
        // levels.
        int randInt = (int) (Math.random() * 10.0);

        if (learnList.size() < 4) {
            UserData.current.setTestMode(true);
        }  else {
            UserData.current.setTestMode(false);
            if (randInt < 6) {
                Collections.shuffle(learnList);
            }
        }

        // Without a shuffle, the cap keeps the earliest levels. Example: session size 10 with
        // levels "my" and b1 giving 30 words each keeps the 30 "my" words.
        if (learnList.size() > importedListSize) {
            learnList = new ArrayList<WordItem> (learnList.subList(0, importedListSize));
        }

        UserData.current.setLearnedWords(learnList);
        UserData.save(context);

        return null;
    }
}
