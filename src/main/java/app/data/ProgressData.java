/*
 * Keeps the learner's progress counters, goals, XP, calendar history and per-level statistics in
 * one Serializable object held in the static instance, which the rest of the app reads and changes
 * through plain getters and setters. When the class is initialized it builds a default instance
 * with every counter at zero and the level maps below, so instance is set even when no saved file
 * exists. load replaces instance with the object read from the app's private file, and save writes
 * instance back through a temporary file. Both methods are synchronized on the class, and setter
 * changes stay in memory until save is called.
 */
package app.data;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;

public class ProgressData implements Serializable {
    private int wordsLearned, wordsReviewed;
    private int streakDays, dailyGoal, weeklyGoal;
    private int hintsUsed, testsTaken;

    /**
     * Set by the static block to five Calendar objects, each holding the time the class was
     * initialized; the array reference is stored as given, not copied.
     */
    private Calendar[] calendarHistory;
    private int lastReviewDay;

    /**
     * In the defaults below, each of these three maps is keyed first by "meaning" or "context" and
     * then by a level key from "a1" to "c2".
     */
    private HashMap<String, HashMap<String, Integer>> levelStats;
    private HashMap<String, HashMap<String, Integer>> meaningStats;
    private HashMap<String, HashMap<String, Integer>> contextStats;

    private int xpToday, xpWeek;
    private int rubins;

    private int correctAnswers, wrongAnswers;
    private int flashcardsShown;
    private int chartViews;
    private int ratesShown;
    private int friendsShown;
    private int lessonsStarted;
    private int lessonsFinished;
    private int testsPassed;
    private int cardsLearned;
    private int cardsReviewed;
    private int meaningCorrect;
    private int contextCorrect;
    private int writeAnswers;
    private int tipsViewed;
    private int xpBonus;
    private int xpAdvice;
    private int openTests;

    /**
     * Shared object used by the whole app. The static block sets it, and a successful load
     * replaces it with a new object, so references taken before load keep pointing at the old one.
     */
    public static ProgressData instance;

    /**
     * Takes 33 values by position, 29 of them int, so swapping two int arguments still compiles.
     * lastReviewDay comes before calendarHistory and the three maps, and xpToday through openTests
     * follow them.
     */
    public ProgressData(int wordsLearned, int wordsReviewed, int streakDays,
                        int dailyGoal, int weeklyGoal, int hintsUsed, int testsTaken,
                        int lastReviewDay, Calendar[] calendarHistory,
                        HashMap<String, HashMap<String, Integer>> levelStats,
                        HashMap<String, HashMap<String, Integer>> meaningStats,
                        HashMap<String, HashMap<String, Integer>> contextStats,
                        int xpToday, int xpWeek, int rubins, int correctAnswers,
                        int wrongAnswers, int flashcardsShown, int chartViews,
                        int ratesShown, int friendsShown, int lessonsStarted,
                        int lessonsFinished, int testsPassed, int cardsLearned,
                        int cardsReviewed, int meaningCorrect, int contextCorrect,
                        int writeAnswers, int tipsViewed, int xpBonus, int xpAdvice,
                        int openTests) {
        this.wordsLearned = wordsLearned;
        this.wordsReviewed = wordsReviewed;
        this.streakDays = streakDays;
        this.dailyGoal = dailyGoal;
        this.weeklyGoal = weeklyGoal;
        this.hintsUsed = hintsUsed;
        this.testsTaken = testsTaken;
        this.lastReviewDay = lastReviewDay;
        this.calendarHistory = calendarHistory;
        this.levelStats = levelStats;
        this.meaningStats = meaningStats;
        this.contextStats = contextStats;
        this.xpToday = xpToday;
        this.xpWeek = xpWeek;
        this.rubins = rubins;
        this.correctAnswers = correctAnswers;
        this.wrongAnswers = wrongAnswers;
        this.flashcardsShown = flashcardsShown;
        this.chartViews = chartViews;
        this.ratesShown = ratesShown;
        this.friendsShown = friendsShown;
        this.lessonsStarted = lessonsStarted;
        this.lessonsFinished = lessonsFinished;
        this.testsPassed = testsPassed;
        this.cardsLearned = cardsLearned;
        this.cardsReviewed = cardsReviewed;
        this.meaningCorrect = meaningCorrect;
        this.contextCorrect = contextCorrect;
        this.writeAnswers = writeAnswers;
        this.tipsViewed = tipsViewed;
        this.xpBonus = xpBonus;
        this.xpAdvice = xpAdvice;
        this.openTests = openTests;
    }

    /**
     * If the file does not exist yet, or reading fails, the exception is printed and instance
     * keeps its current value; on first start that is the zeroed default from the static block.
     * The class declares no serialVersionUID, so Java computes one from the class shape. Adding or
     * removing fields makes older files fail with InvalidClassException, an IOException caught
     * here, and load then keeps the current instance.
     */
    public static synchronized ProgressData load(Context context) {
        try (FileInputStream fileInputStream = context.openFileInput("english3000ProgressData.ser");
             ObjectInputStream inputStream = new ObjectInputStream(fileInputStream)) {
            // A successful read replaces instance entirely, including its maps and calendar array.
            // The defaults are not merged in, unlike GuideStep.load, which uses putAll.
            instance = (ProgressData) inputStream.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return instance;
    }

    /**
     * Writes instance as it stands to a temporary file that then replaces the previous one.
     * Failures are printed only, so a failed write leaves the old file and the caller is not told.
     */
    public static synchronized void save(Context context) {
        try (FileOutputStream fileOutputStream = context.openFileOutput("english3000ProgressData.ser.tmp", Context.MODE_PRIVATE);
             ObjectOutputStream outputStream = new ObjectOutputStream(fileOutputStream)) {
            outputStream.writeObject(instance);
            // Flushing before the rename makes sure the buffered bytes of the object stream reach
            // the temporary file before it takes the real file's name.
            outputStream.flush();
            context.getFileStreamPath("english3000ProgressData.ser.tmp").renameTo(context.getFileStreamPath("english3000ProgressData.ser"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Getters in this group use a Value suffix, and the first two also swap the word order:
     * getCorrectMeaningValue returns meaningCorrect and getCorrectContextValue returns
     * contextCorrect. The other getters are named after their field.
     */
    public int getCorrectMeaningValue() {
        return meaningCorrect;
    }

    public int getCorrectContextValue() {
        return contextCorrect;
    }

    public int getWriteAnswersValue() {
        return writeAnswers;
    }

    public int getTipsViewedValue() {
        return tipsViewed;
    }

    public int getXpBonusValue() {
        return xpBonus;
    }

    public int getXpAdviceValue() {
        return xpAdvice;
    }

    public int getOpenTestsValue() {
        return openTests;
    }

    /**
     * Setters only change the object in memory and check nothing, so a zero or negative goal is
     * stored as given. Unlike load and save they are not synchronized. Call save to keep a change
     * across restarts.
     */
    public void setDailyGoal(int dailyGoal) {
        this.dailyGoal = dailyGoal;
    }

    public void setWeeklyGoal(int weeklyGoal) {
        this.weeklyGoal = weeklyGoal;
    }

    public void setHintsUsed(int hintsUsed) {
        this.hintsUsed = hintsUsed;
    }

    public void setTestsTaken(int testsTaken) {
        this.testsTaken = testsTaken;
    }

    public void setLastReviewDay(int lastReviewDay) {
        this.lastReviewDay = lastReviewDay;
    }

    public void setWordsLearned(int wordsLearned) {
        this.wordsLearned = wordsLearned;
    }

    public void setWordsReviewed(int wordsReviewed) {
        this.wordsReviewed = wordsReviewed;
    }

    /**
     * Stores the caller's map itself, so later changes the caller makes to it also change this
     * object.
     */
    public void setMeaningStats(HashMap<String, HashMap<String, Integer>> meaningStats) {
        this.meaningStats = meaningStats;
    }

    public void setContextStats(HashMap<String, HashMap<String, Integer>> contextStats) {
        this.contextStats = contextStats;
    }

    public void setLevelStats(HashMap<String, HashMap<String, Integer>> levelStats) {
        this.levelStats = levelStats;
    }

    public void setCalendarHistory(Calendar[] calendarHistory) {
        this.calendarHistory = calendarHistory;
    }

    public void setStreakDays(int streakDays) {
        this.streakDays = streakDays;
    }

    public void setXpToday(int xpToday) {
        this.xpToday = xpToday;
    }

    public void setXpWeek(int xpWeek) {
        this.xpWeek = xpWeek;
    }

    public void setRubins(int rubins) {
        this.rubins = rubins;
    }

    public void setCorrectAnswers(int correctAnswers) {
        this.correctAnswers = correctAnswers;
    }

    public void setWrongAnswers(int wrongAnswers) {
        this.wrongAnswers = wrongAnswers;
    }

    public int getDailyGoal() {
        return dailyGoal;
    }

    public void setFlashcardsShown(int flashcardsShown) {
        this.flashcardsShown = flashcardsShown;
    }

    public int getWeeklyGoal() {
        return weeklyGoal;
    }

    public void setChartViews(int chartViews) {
        this.chartViews = chartViews;
    }

    public int getHintsUsed() {
        return hintsUsed;
    }

    public void setRatesShown(int ratesShown) {
        this.ratesShown = ratesShown;
    }

    public int getTestsTaken() {
        return testsTaken;
    }

    public void setFriendsShown(int friendsShown) {
        this.friendsShown = friendsShown;
    }

    public int getLastReviewDay() {
        return lastReviewDay;
    }

    public void setLessonsStarted(int lessonsStarted) {
        this.lessonsStarted = lessonsStarted;
    }

    public int getWordsLearned() {
        return wordsLearned;
    }

    public void setLessonsFinished(int lessonsFinished) {
        this.lessonsFinished = lessonsFinished;
    }

    public int getWordsReviewed() {
        return wordsReviewed;
    }

    public void setTestsPassed(int testsPassed) {
        this.testsPassed = testsPassed;
    }

    /**
     * Returns the live map, not a copy. Putting values into it changes this object directly, and
     * those values are written on the next save.
     */
    public HashMap<String, HashMap<String, Integer>> getMeaningStats() {
        return meaningStats;
    }

    public void setCardsLearned(int cardsLearned) {
        this.cardsLearned = cardsLearned;
    }

    public HashMap<String, HashMap<String, Integer>> getContextStats() {
        return contextStats;
    }

    public void setCardsReviewed(int cardsReviewed) {
        this.cardsReviewed = cardsReviewed;
    }

    public HashMap<String, HashMap<String, Integer>> getLevelStats() {
        return levelStats;
    }

    public void setMeaningCorrect(int meaningCorrect) {
        this.meaningCorrect = meaningCorrect;
    }

    /**
     * The array is returned as stored, so assigning its elements changes this object's history.
     */
    public Calendar[] getCalendarHistory() {
        return calendarHistory;
    }

    public void setContextCorrect(int contextCorrect) {
        this.contextCorrect = contextCorrect;
    }

    public int getStreakDays() {
        return streakDays;
    }

    public void setWriteAnswers(int writeAnswers) {
        this.writeAnswers = writeAnswers;
    }

    public int getXpToday() {
        return xpToday;
    }

    public void setTipsViewed(int tipsViewed) {
        this.tipsViewed = tipsViewed;
    }

    public int getXpWeek() {
        return xpWeek;
    }

    public void setXpBonus(int xpBonus) { this.xpBonus = xpBonus; }

    public int getRubins() {
        return rubins;
    }

    public void setXpAdvice(int xpAdvice) { this.xpAdvice = xpAdvice; }

    public int getCorrectAnswers() {
        return correctAnswers;
    }

    public void setOpenTests(int openTests) {
        this.openTests = openTests;
    }

    public int getWrongAnswers() {
        return wrongAnswers;
    }

    public int getFlashcardsShown() {
        return flashcardsShown;
    }

    public int getChartViews() {
        return chartViews;
    }

    public int getRatesShown() {
        return ratesShown;
    }

    public int getFriendsShown() {
        return friendsShown;
    }

    public int getLessonsStarted() {
        return lessonsStarted;
    }

    public int getLessonsFinished() {
        return lessonsFinished;
    }

    public int getTestsPassed() {
        return testsPassed;
    }

    public int getCardsLearned() {
        return cardsLearned;
    }

    public int getCardsReviewed() {
        return cardsReviewed;
    }

    /**
     * Default for levelStats. Both "meaning" and "context" map each level key to the matching
     * getter of words.LevelCounts, read once when this class is initialized.
     */
    private static HashMap<String, HashMap<String, Integer>> levelDefaults = new HashMap<String, HashMap<String, Integer>>() {{
        put("meaning", new HashMap<String, Integer>() {{
            put("a1", words.LevelCounts.getA1Count());
            put("a2", words.LevelCounts.getA2Count());
            put("b1", words.LevelCounts.getB1Count());
            put("b2", words.LevelCounts.getB2Count());
            put("c1", words.LevelCounts.getC1Count());
            put("c2", words.LevelCounts.getC2Count());
        }});

        put("context", new HashMap<String, Integer>() {{
            put("a1", words.LevelCounts.getA1Count());
            put("a2", words.LevelCounts.getA2Count());
            put("b1", words.LevelCounts.getB1Count());
            put("b2", words.LevelCounts.getB2Count());
            put("c1", words.LevelCounts.getC1Count());
            put("c2", words.LevelCounts.getC2Count());
        }});
    }};

    /**
     * Default for meaningStats: the same two sections and six level keys, every value zero.
     */
    private static HashMap<String, HashMap<String, Integer>> levelZeros = new HashMap<String, HashMap<String, Integer>>() {{
        put("meaning", new HashMap<String, Integer>() {{
            put("a1", 0);
            put("a2", 0);
            put("b1", 0);
            put("b2", 0);
            put("c1", 0);
            put("c2", 0);
        }});

        put("context", new HashMap<String, Integer>() {{
            put("a1", 0);
            put("a2", 0);
            put("b1", 0);
            put("b2", 0);
            put("c1", 0);
            put("c2", 0);
        }});
    }};

    /**
     * Default for contextStats, built like levelZeros but from separate map objects, so changing
     * one does not change the other.
     */
    private static HashMap<String, HashMap<String, Integer>> levelSnapshot = new HashMap<String, HashMap<String, Integer>>() {{
        put("meaning", new HashMap<String, Integer>() {{
            put("a1", 0);
            put("a2", 0);
            put("b1", 0);
            put("b2", 0);
            put("c1", 0);
            put("c2", 0);
        }});

        put("context", new HashMap<String, Integer>() {{
            put("a1", 0);
            put("a2", 0);
            put("b1", 0);
            put("b2", 0);
            put("c1", 0);
            put("c2", 0);
        }});
    }};

    /**
     * Default calendarHistory: five separate Calendar objects, each set to the time of class
     * initialization.
     */
    private static Calendar[] calendars = new Calendar[] {Calendar.getInstance(), Calendar.getInstance(), Calendar.getInstance(), Calendar.getInstance(), Calendar.getInstance()};

    static {
        // Static initializers run in source order, so this block must stay after levelDefaults,
        // levelZeros, levelSnapshot and calendars; moved above them it would pass null for all
        // four. The instance it builds holds those same map and array objects, not copies.
        instance = new ProgressData(0, 0, 0, 0, 0, 0, 0, 0,
                calendars, levelDefaults, levelZeros, levelSnapshot, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    }
}
