package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.WordDatabaseHelper;
import app.db.WordItem;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The user's settings and word lists. Members taking a Context read and write the one row
 * (_id 0) of table_user_data in english_user_data.db; the other members are fields of current,
 * which load and save keep in a private file like ProgressData.
 */
public class UserData implements Serializable {

    /**
     * The one instance the app reads. load replaces it, so a reference taken before a load points
     * at the old object.
     */
    public static UserData current = new UserData();

    // The daily goal is sessionSize * reviewSize new words a day: 5*3 = 15, 10*3 = 30, 25*2 = 50
    // and 50*2 = 100, the four choices of the daily-goal dialog. The first is the default.
    private int sessionSize = getDefaultSessionSize();
    private int reviewSize = getDefaultMinSize();

    // The words to study: new words (QuizBuilderTask), due words still being learned and due
    // words to review (WordListLoaderTask).
    private ArrayList<WordItem> learnedWords = new ArrayList<WordItem>();
    private ArrayList<WordItem> masteredWords = new ArrayList<WordItem>();
    private ArrayList<WordItem> skippedWords = new ArrayList<WordItem>();
    // The words studied today, which the Learn tab lists; wordSetDay is the day they belong to.
    private LinkedHashSet<WordItem> wordSet = new LinkedHashSet<WordItem>();
    private int wordSetDay;

    private boolean testMode = false;
    private boolean firstRun = true;
    private boolean quizOn = false;
    private boolean hintOn = true;
    private boolean reviewMode = true;
    private boolean showTips = true;

    /**
     * Both static and synchronized, so load and save never run at once. With a missing or
     * unreadable file, current keeps its value: the defaults on a first run.
     */
    public static synchronized UserData load(Context context) {
        try (FileInputStream fileInputStream = context.openFileInput("english3000UserData.ser");
             ObjectInputStream inputStream = new ObjectInputStream(fileInputStream)) {
            current = (UserData) inputStream.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return current;
    }

    public static synchronized void save(Context context) {
        // Written to a temporary file that then replaces the saved one, so a failed write leaves
        // the old file whole.
        try (FileOutputStream fileOutputStream = context.openFileOutput("english3000UserData.ser.tmp", Context.MODE_PRIVATE);
             ObjectOutputStream outputStream = new ObjectOutputStream(fileOutputStream)) {
            outputStream.writeObject(current);
            outputStream.flush();
            context.getFileStreamPath("english3000UserData.ser.tmp").renameTo(context.getFileStreamPath("english3000UserData.ser"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getAppPackage() {
        return "com.veltario.englishvocabulary";
    }

    public static String getApplicationId() {
        return getAppPackage();
    }

    public static int getDefaultSessionSize() {
        return 5;
    }

    public static int getDefaultMinSize() {
        return 3;
    }

    public static int getDefaultReviewSize() {
        return 10;
    }

    public static int getDefaultStartSize() {
        return 3;
    }

    public static int getDefaultWordGoal() {
        return 25;
    }

    public static int getDefaultReviewCount() {
        return 2;
    }

    public static int getDefaultMaxCards() {
        return 50;
    }

    public static int getDefaultRecallLimit() {
        return 2;
    }

    /**
     * Reads the column of row _id 0 and gives 0 when there is no such row, so every flag compared
     * with 1 reads as false then. The database is opened and closed on each call.
     */
    private static long readValue(Context context, String column) {
        WordDatabaseHelper dbHelper = new WordDatabaseHelper(context, "english_user_data.db", 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("table_user_data", new String[]{column}, "_id = ?", new String[]{"0"}, null, null, null);
        long value = 0;
        if (cursor.moveToFirst()) {
            value = cursor.getLong(0);
        }
        cursor.close();
        dbHelper.close();
        return value;
    }

    private static void writeValue(Context context, String column, long value) {
        WordDatabaseHelper dbHelper = new WordDatabaseHelper(context, "english_user_data.db", 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(column, value);
        // update only changes an existing row; without row _id 0 nothing is stored.
        db.update("table_user_data", values, "_id = ?", new String[]{"0"});
        dbHelper.close();
    }

    public boolean isSubscribed(Context context) {
        return readValue(context, "subscribed") == 1;
    }

    public void setSubscribed(Context context, boolean subscribed) {
        writeValue(context, "subscribed", subscribed ? 1 : 0);
    }

    public boolean isLevelDone(Context context, String level) {
        // level becomes part of the column name, so it has to match an existing column suffix,
        // such as a2 or my.
        return readValue(context, "level_done_" + level) == 1;
    }

    public void setLevelDone(Context context, String level, boolean done) {
        writeValue(context, "level_done_" + level, done ? 1 : 0);
    }

    public boolean isLangLevelChoice(Context context, String level) {
        return readValue(context, "lang_level_user_choice_" + level) == 1;
    }

    public void setLangLevelChoice(Context context, String level, boolean chosen) {
        writeValue(context, "lang_level_user_choice_" + level, chosen ? 1 : 0);
    }

    public boolean isNoAds(Context context) {
        return readValue(context, "no_ads") == 1;
    }

    public void setSendNotifications(Context context, boolean send) {
        writeValue(context, "send_notifications", send ? 1 : 0);
    }

    public boolean isSoundEffects(Context context) {
        return readValue(context, "sound_effects") == 1;
    }

    public boolean isAutoSoundOn(Context context) {
        return readValue(context, "auto_sound") == 1;
    }

    public boolean isTranslate(Context context) {
        return readValue(context, "translate") == 1;
    }

    public void setTranslate(Context context, boolean translate) {
        writeValue(context, "translate", translate ? 1 : 0);
    }

    public int getRubinCalc(Context context) {
        return (int) readValue(context, "rubin_calc");
    }

    /**
     * Days of study counting the first day as 1. The first call records today as the first day.
     */
    public int getStudyDays(Context context) {
        long now = Calendar.getInstance().getTimeInMillis();
        long firstDay = readValue(context, "first_day");
        // 0 means not recorded yet, which is also what readValue gives for a missing row.
        if (firstDay == 0) {
            firstDay = now;
            writeValue(context, "first_day", firstDay);
        }
        // Whole days since the first day, plus one: 36 hours after it gives 1 + 1 = 2.
        return (int) ((now - firstDay) / (24L * 60 * 60 * 1000)) + 1;
    }

    public int getSessionSize() {
        return sessionSize;
    }

    public void setSessionSize(int sessionSize) {
        this.sessionSize = sessionSize;
    }

    public int getReviewSize() {
        return reviewSize;
    }

    public void setReviewSize(int reviewSize) {
        this.reviewSize = reviewSize;
    }

    /**
     * The words studied today. On the first call of a new day the set starts empty again.
     */
    public Set<WordItem> getWordSet() {
        Calendar today = Calendar.getInstance();
        // DAY_OF_YEAR stays below 1000, so this number is unique per day: day 45 of year 7 gives
        // 7045.
        int day = today.get(Calendar.YEAR) * 1000 + today.get(Calendar.DAY_OF_YEAR);
        // A fresh instance has wordSetDay 0, so its first call always counts as a new day.
        if (day != wordSetDay) {
            wordSet.clear();
            wordSetDay = day;
        }
        return wordSet;
    }

    /**
     * The held list itself, so changes to it belong to current and are saved with it.
     */
    public ArrayList<WordItem> getLearnedWords() {
        return learnedWords;
    }

    public void setLearnedWords(ArrayList<WordItem> learnedWords) {
        this.learnedWords = learnedWords;
    }

    public ArrayList<WordItem> getMasteredWords() {
        return masteredWords;
    }

    public void setMasteredWords(ArrayList<WordItem> masteredWords) {
        this.masteredWords = masteredWords;
    }

    public ArrayList<WordItem> getSkippedWords() {
        return skippedWords;
    }

    public void setSkippedWords(ArrayList<WordItem> skippedWords) {
        this.skippedWords = skippedWords;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public boolean isFirstRun() {
        return firstRun;
    }

    public void setFirstRun(boolean firstRun) {
        this.firstRun = firstRun;
    }

    // quizOn: the progress widget shows the chart instead of the day bars.
    public boolean isQuizEnabled() {
        return quizOn;
    }

    public void setQuizOn(boolean quizOn) {
        this.quizOn = quizOn;
    }

    // hintOn: the chart shows running totals rather than each day's count.
    public boolean isHintOn() {
        return hintOn;
    }

    public void setHintOn(boolean hintOn) {
        this.hintOn = hintOn;
    }

    // reviewMode: the vocabulary tab shows the word of the day.
    public boolean isReviewMode() {
        return reviewMode;
    }

    // showTips: the meaning panel shows its translate image rather than its translate text.
    public boolean isShowTips() {
        return showTips;
    }
}
