/*
 * Gathers learning statistics on a background thread and stores them in ProgressData.
 * doInBackground first builds five day calendars and the yyyy-MM-dd formatter, which readProgress
 * needs. It then reads the six level progress tables and the "my" table. Each readProgress call
 * returns per-table counts and also adds to the shared reviewedToday to reviewedDay4 counters. The
 * totals feed ProgressData setters, milestone analytics events through checkMilestones and
 * logProgress, and user properties. loadTestResults tallies the two test tables by level, and
 * ProgressData is saved once after every field has been set.
 */
package app.tasks;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;

import app.data.LearningStats;
import app.data.ProgressData;
import app.data.UserData;
import app.db.WordDatabaseHelper;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("JavaDoc")
public class ProgressStatsTask extends AsyncTask<Void, Void, Void> {
    /**
     * Counts rows, across every table that readProgress reads, whose first_repeat_date falls on
     * today; reviewedDay1 to reviewedDay4 count one to four days back. They start at zero and are
     * not reset, so after the seven readProgress calls they hold sums over all seven tables.
     */
    private int reviewedToday = 0;
    private int reviewedDay1 = 0;
    private int reviewedDay2 = 0;
    private int reviewedDay3 = 0;
    private int reviewedDay4 = 0;

    /**
     * Keyed first by test field ("meaning" or "context"), then by level a1 to c2. These three maps
     * hold, in order, the number of test rows, the sum of test_is_complete and the sum of
     * test_score.
     */
    private HashMap<String, HashMap<String, Integer>> testCounts = new HashMap<String, HashMap<String, Integer>>();
    private HashMap<String, HashMap<String, Integer>> testCompleted = new HashMap<String, HashMap<String, Integer>>();
    private HashMap<String, HashMap<String, Integer>> testScores = new HashMap<String, HashMap<String, Integer>>();

    /**
     * Holds one [learning, mastered, overall] list per progress table, in the order doInBackground
     * reads them: a1, a2, b1, b2, c1, c2, then "my".
     */
    private ArrayList<ArrayList<Integer>> progressLists = new ArrayList<ArrayList<Integer>>();
    /**
     * Index 0 is now and index n is n days earlier. readProgress compares dates against these, so
     * they must be filled before it runs.
     */
    private Calendar dayCalendars[] = new Calendar[5];

    private FirebaseAnalytics analytics;
    /**
     * Compares by calendar day only: two timestamps match when their yyyy-MM-dd strings are equal,
     * so the time of day is ignored. It is set in doInBackground before any readProgress call,
     * because readProgress dereferences it.
     */
    SimpleDateFormat dateFormat;
    private Context context;

    /**
     * Constructor
     *
     * @param context Context
     */
    public ProgressStatsTask(Context context) {
        this.context = context;
    }

    /**
     * Returns [learningWords, masteredWords, wordsOverall] in that fixed order, and doInBackground
     * reads them back by index. A word with repeat_calc above 10 counts as mastered and never
     * toward learningWords, so the two are disjoint. An empty table returns [0, 0, 0].
     */
    private ArrayList<Integer> readProgress(String dbName, int dbVersion, String tableName) {
        int wordsOverall = 0, learningWords = 0, masteredWords = 0;
        Cursor cursor;
        WordDatabaseHelper dbHelper = new WordDatabaseHelper(context, dbName, dbVersion);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        cursor = db.query(tableName, null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                // Counts every row flagged as learning, whatever its repeat_calc.
                if (cursor.getInt(cursor.getColumnIndex("is_learning")) == 1) {
                    wordsOverall++;
                }
                // Example: repeat_calc 12 counts as mastered, 3 counts as learning, and 0 counts
                // as neither.
                if (cursor.getInt(cursor.getColumnIndex("repeat_calc")) > 10) {
                    masteredWords++;
                } else {
                    if (cursor.getInt(cursor.getColumnIndex("repeat_calc")) > 0) {
                        learningWords++;
                    }
                }
                // Only words repeated at least once are bucketed by first_repeat_date. The if/else
                // chain puts each row in at most one day bucket, and a date five or more days
                // back, or in the future, matches none.
                if (cursor.getInt(cursor.getColumnIndex("repeat_calc")) > 0) {
                    Calendar dayCalendar = Calendar.getInstance();
                    dayCalendar.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("first_repeat_date")));

                    // Example: a first repeat two days ago formats to the same string as
                    // dayCalendars[2], so it increments reviewedDay2.
                    if (dateFormat.format(dayCalendar.getTime()).equals(dateFormat.format(dayCalendars[0].getTime())))
                        reviewedToday++;
                    else if (dateFormat.format(dayCalendar.getTime()).equals(dateFormat.format(dayCalendars[1].getTime())))
                        reviewedDay1++;
                    else if (dateFormat.format(dayCalendar.getTime()).equals(dateFormat.format(dayCalendars[2].getTime())))
                        reviewedDay2++;
                    else if (dateFormat.format(dayCalendar.getTime()).equals(dateFormat.format(dayCalendars[3].getTime())))
                        reviewedDay3++;
                    else if (dateFormat.format(dayCalendar.getTime()).equals(dateFormat.format(dayCalendars[4].getTime())))
                        reviewedDay4++;
                }
            } while (cursor.moveToNext());
        }
        // Closes the cursor and the helper before returning, so each of the seven calls opens and
        // releases its own connection.
        cursor.close();
        dbHelper.close();
        ArrayList<Integer> counterList = new ArrayList<Integer>();
        counterList.add(learningWords);
        counterList.add(masteredWords);
        counterList.add(wordsOverall);
        return counterList;
    }

    /**
     * Logs each milestone threshold that value has reached and that is not yet flagged, then flags
     * it, so a threshold is reported only once. Persisting the flags is left to the caller through
     * LearningStats.save. Replacing the value of an existing key does not change the HashMap
     * structure, so the put inside the loop does not break the iteration. Example: value 25 with
     * thresholds 10 (flagged) and 20 (unflagged) logs only 20.
     */
    private void checkMilestones(int value, HashMap<Integer, Boolean> milestones, String eventId, int limit) {
        for (Map.Entry<Integer, Boolean> milestone : milestones.entrySet()) {
            if (value >= milestone.getKey() && !milestone.getValue()) {
                logProgress(eventId, milestone.getKey(), limit);
                milestones.put(milestone.getKey(), true);
            }
        }
    }

    /**
     * Always logs a "progress" event carrying a boolean parameter named eventId_value. When value
     * reaches limit, it first logs a separate event named eventId_value with two activity counts
     * from LearningStats. Example: eventId "learned", value 50 and limit 30 log "learned_50" and
     * then "progress"; value 20 logs only "progress".
     */
    private void logProgress(String eventId, int value, int limit) {
        Bundle params;
        if (value >= limit) {
            params = new Bundle();
            params.putInt("day_active", LearningStats.current.getSessionCount());
            params.putInt("day_active_in_row", LearningStats.current.getEventCount());
            analytics.logEvent(eventId + "_" + value, params);
        }
        params = new Bundle();
        params.putBoolean(eventId + "_" + value, true);
        analytics.logEvent("progress", params);
    }

    /**
     * Tallies one test table per level and stores the three per-level maps under field in
     * testCounts, testCompleted and testScores. All six levels start at zero, so a level without
     * rows still appears with 0.
     */
    private void loadTestResults(String dbName, int dbVersion, String tableName, String field) {
        ArrayList<String> levelsList = new ArrayList<String>(Arrays.asList("a1", "a2", "b1", "b2", "c1", "c2"));
        HashMap<String, Integer> testsCountMap = new HashMap<String, Integer>();
        HashMap<String, Integer> testsCompletedMap = new HashMap<String, Integer>();
        HashMap<String, Integer> testsScoreMap = new HashMap<String, Integer>();

        WordDatabaseHelper dbHelper = new WordDatabaseHelper(context, dbName, dbVersion);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(tableName, null, null, null, null, null, null);
        for (String level : levelsList) {
            testsCountMap.put(level, 0);
            testsCompletedMap.put(level, 0);
            testsScoreMap.put(level, 0);
        }

        if (cursor.moveToFirst()) {
            do {
                // Levels are lowercased to match the map keys. A level outside a1 to c2 makes get
                // return null, and unboxing that into int throws NullPointerException.
                String level = cursor.getString(cursor.getColumnIndex("test_language_level")).toLowerCase();
                int testsTakenCount = testsCountMap.get(level);
                int testsCompletedCount = testsCompletedMap.get(level);
                int scoreValueCount = testsScoreMap.get(level);
                int testIsCompleted = cursor.getInt(cursor.getColumnIndex("test_is_complete"));
                int testScoreValue = cursor.getInt(cursor.getColumnIndex("test_score"));
                testsCountMap.put(level, testsTakenCount + 1);
                // test_is_complete is added as stored and test_score is summed, not averaged.
                // Example: two a1 rows with scores 7 and 9, one of them complete, give count 2,
                // completed 1 and score 16.
                testsCompletedMap.put(level, testsCompletedCount + testIsCompleted);
                testsScoreMap.put(level, scoreValueCount + testScoreValue);
            } while (cursor.moveToNext());
        }

        cursor.close();
        dbHelper.close();
        testCounts.put(field, testsCountMap);
        testCompleted.put(field, testsCompletedMap);
        testScores.put(field, testsScoreMap);
    }

    @Override
    protected Void doInBackground(Void... params) {

        // ProgressData.instance is used below, so it must be loaded first.
        ProgressData.load(context);
        analytics = FirebaseAnalytics.getInstance(context);

        // Get date mileages to populate progress fields
        dayCalendars[0] = Calendar.getInstance();
        dayCalendars[1] = Calendar.getInstance();
        dayCalendars[2] = Calendar.getInstance();
        dayCalendars[3] = Calendar.getInstance();
        dayCalendars[4] = Calendar.getInstance();
        // Calendar.add with DATE rolls across month and year boundaries, so each calendar lands
        // the given number of calendar days before today.
        dayCalendars[1].add(Calendar.DATE, -1);
        dayCalendars[2].add(Calendar.DATE, -2);
        dayCalendars[3].add(Calendar.DATE, -3);
        dayCalendars[4].add(Calendar.DATE, -4);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // Load learned progress from progress dbs
        progressLists.add(readProgress(WordDatabaseHelper.getProgressDbName(""), 1, "table_words_progress_a1"));
        progressLists.add(readProgress(WordDatabaseHelper.getProgressDbName(""), 1, "table_words_progress_a2"));
        progressLists.add(readProgress(WordDatabaseHelper.getProgressDbName(""), 1, "table_words_progress_b1"));
        progressLists.add(readProgress(WordDatabaseHelper.getProgressDbName(""), 1, "table_words_progress_b2"));
        progressLists.add(readProgress(WordDatabaseHelper.getProgressDbName(""), 1, "table_words_progress_c1"));
        progressLists.add(readProgress(WordDatabaseHelper.getProgressDbName(""), 1, "table_words_progress_c2"));
        // The six level tables share the default progress database, while "my" lives in its own
        // database selected by the "_my" suffix.
        progressLists.add(readProgress(WordDatabaseHelper.getProgressDbName("_my"), 1, "table_words_progress_my"));

        // Stores the five day calendars that were used to bucket the reviewed counts set further
        // below.
        ProgressData.instance.setCalendarHistory(dayCalendars);
        int wordsOverall = 0, masteredWords = 0, learningWords = 0;

        // Sums each index over all seven tables, so the totals include the "my" list.
        for (int i = 0; i < progressLists.size(); i++) {
            learningWords = learningWords + progressLists.get(i).get(0);
            masteredWords = masteredWords + progressLists.get(i).get(1);
            wordsOverall = wordsOverall + progressLists.get(i).get(2);
        }

        ProgressData.instance.setStreakDays(learningWords);
        ProgressData.instance.setWordsLearned(masteredWords);
        ProgressData.instance.setWordsReviewed(wordsOverall);

        // Track learned word progress by passing milestone values to analytics
        try {
            LearningStats.load(context);
            // Learning milestones produce a named event only from 30 up, and mastered ones from 10
            // up. Lower thresholds still set their flag and log the "progress" event.
            checkMilestones(learningWords, LearningStats.current.getMilestonesOne(), "learned", 30);
            checkMilestones(masteredWords, LearningStats.current.getMilestonesTwo(), "mastered", 10);
            LearningStats.save(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The five day buckets are complete only here, after all seven readProgress calls.
        ProgressData.instance.setDailyGoal(reviewedToday);
        ProgressData.instance.setWeeklyGoal(reviewedDay1);
        ProgressData.instance.setHintsUsed(reviewedDay2);
        ProgressData.instance.setTestsTaken(reviewedDay3);
        ProgressData.instance.setLastReviewDay(reviewedDay4);

        // Index 0 is learningWords, 1 is masteredWords and 2 is wordsOverall of each table, per
        // readProgress's return order.
        ProgressData.instance.setXpToday(progressLists.get(0).get(0));
        ProgressData.instance.setXpWeek(progressLists.get(1).get(0));
        ProgressData.instance.setRubins(progressLists.get(2).get(0));
        ProgressData.instance.setCorrectAnswers(progressLists.get(3).get(0));
        ProgressData.instance.setWrongAnswers(progressLists.get(4).get(0));
        ProgressData.instance.setFlashcardsShown(progressLists.get(5).get(0));
        ProgressData.instance.setChartViews(progressLists.get(6).get(0));

        ProgressData.instance.setRatesShown(progressLists.get(0).get(1));
        ProgressData.instance.setFriendsShown(progressLists.get(1).get(1));
        ProgressData.instance.setLessonsStarted(progressLists.get(2).get(1));
        ProgressData.instance.setLessonsFinished(progressLists.get(3).get(1));
        ProgressData.instance.setTestsPassed(progressLists.get(4).get(1));
        ProgressData.instance.setCardsLearned(progressLists.get(5).get(1));
        ProgressData.instance.setCardsReviewed(progressLists.get(6).get(1));

        ProgressData.instance.setMeaningCorrect(progressLists.get(0).get(2));
        ProgressData.instance.setContextCorrect(progressLists.get(1).get(2));
        ProgressData.instance.setWriteAnswers(progressLists.get(2).get(2));
        ProgressData.instance.setTipsViewed(progressLists.get(3).get(2));
        ProgressData.instance.setXpBonus(progressLists.get(4).get(2));
        ProgressData.instance.setXpAdvice(progressLists.get(5).get(2));
        ProgressData.instance.setOpenTests(progressLists.get(6).get(2));

        // Load results from tests dbs
        loadTestResults("english_tests.db", 1, "table_tests_meaning", "meaning");
        // Both test tables live in the same database, and each call fills its own field key in the
        // three maps.
        loadTestResults("english_tests.db", 1, "table_tests_context", "context");

        ProgressData.instance.setLevelStats(testCounts);
        ProgressData.instance.setMeaningStats(testCompleted);
        ProgressData.instance.setContextStats(testScores);
        // Saving happens before the analytics user properties, which are wrapped in their own try.
        ProgressData.save(context);

        try {
            // User properties are set only after at least one study day. A zero count leaves the
            // property untouched rather than writing "0".
            if (UserData.current.getStudyDays(context) > 0) {
                if (learningWords > 0) {
                    analytics.setUserProperty("learned_words", learningWords + "");
                }
                if (masteredWords > 0) {
                    analytics.setUserProperty("mastered_words", masteredWords + "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Results reach callers through ProgressData, not through a return value.
        return null;
    }
}
