/*
 * Keeps one process-wide snapshot of study progress (word lists per level, counters and timers)
 * and stores it with Java object serialization in a private app file. Callers change the shared
 * static instance through its setters, then call save, which writes that object; load reads the
 * file back and replaces instance. The level and test lists are kept as plain strings built by
 * toEntries, and the dump methods turn each list into one labelled line of text. load and save are
 * static synchronized, so they lock on the class, while the setters are not synchronized.
 */
package app.ads.util;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import app.db.WordItem;

/**
 * No serialVersionUID is declared, so the default one is computed from the class structure;
 * changing fields can make an old saved file fail to read with an IOException, which load catches,
 * keeping the current instance.
 */
public class LogStore implements Serializable {

    /**
     * Joins the four parts of each stored entry: position, word, id and audio.
     */
    private final String separator = "~";

    /**
     * The starting value has empty lists and all numbers zero until load replaces it; save writes
     * whatever this field refers to at the moment it runs.
     */
    public static LogStore instance = new LogStore(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(),
            0, 0, 0, 0, 0,
            0L, 0L, 0L, 0L, 0L, new ArrayList<>(), 0, 0L);

    /**
     * Each list holds strings made by toEntries; the constructor overwrites these initial values.
     */
    private ArrayList<String> level0Entries = new ArrayList<>();
    private ArrayList<String> level1Entries = new ArrayList<>();
    private ArrayList<String> level2Entries = new ArrayList<>();
    private ArrayList<String> level4Entries = new ArrayList<>();
    private ArrayList<String> level5Entries = new ArrayList<>();
    private ArrayList<String> testEntries = new ArrayList<>();

    private int correctCount;
    private int wrongCount;
    private int skippedCount;
    private int learnedCount;
    private int reviewCount;
    private int testRound;

    private long startTime;
    private long lastTime;
    private long totalTime;
    private long sessionTime;
    private long bestTime;

    /**
     * Changed only through setLastSaved; save does not update it.
     */
    private long lastSaved;

    /**
     * Used only to build the starting instance; deserialization does not run this constructor. The
     * lists are stored by reference, not copied.
     */
    private LogStore(ArrayList<String> level0Entries, ArrayList<String> level1Entries, ArrayList<String> level2Entries, ArrayList<String> level4Entries,
                     ArrayList<String> level5Entries, int correctCount, int wrongCount, int skippedCount, int learnedCount, int reviewCount,
                     long startTime, long lastTime, long totalTime, long sessionTime, long bestTime, ArrayList<String> testEntries, int testRound, long lastSaved) {
        this.level0Entries = level0Entries;
        this.level1Entries = level1Entries;
        this.level2Entries = level2Entries;
        this.level4Entries = level4Entries;
        this.level5Entries = level5Entries;

        this.correctCount = correctCount;
        this.wrongCount = wrongCount;
        this.skippedCount = skippedCount;
        this.learnedCount = learnedCount;
        this.reviewCount = reviewCount;

        this.startTime = startTime;
        this.lastTime = lastTime;
        this.totalTime = totalTime;
        this.sessionTime = sessionTime;
        this.bestTime = bestTime;

        this.testEntries = testEntries;
        this.testRound = testRound;

        this.lastSaved = lastSaved;
    }

    /**
     * Each entry is "position~word~id~audio"; for example an item at index 1 with word "cat", id 7
     * and audio "cat.mp3" gives "1~cat~7~cat.mp3". A null list gives an empty list.
     */
    private ArrayList<String> toEntries(List<WordItem> wordsLevel) {
        ArrayList<String> entries = new ArrayList<>();
        if (wordsLevel != null)
            for (WordItem wi : wordsLevel) {
                // indexOf returns the first equal element, so items that are equal share the first
                // one's position.
                int position = wordsLevel.indexOf(wi);
                String entry = position + separator + wi.getWord() + separator + wi.getId() + separator + wi.getAudio();
                entries.add(entry);
            }
        return entries;
    }

    /**
     * Gives "L1: a,b" for ["a","b"], "L1: " for an empty list and "L1: null" for null; a comma
     * follows each item whose first index is not the last index.
     */
    private String formatList(String type, ArrayList<String> list) {
        StringBuilder result = new StringBuilder();
        result.append(type).append(": ");
        if (list != null) {
            for (String s : list) {
                result.append(s);
                if (list.indexOf(s) != list.size() - 1) {
                    result.append(",");
                }
            }
        } else {
            result.append("null");
        }
        return result.toString();
    }

    /**
     * A missing file (FileNotFoundException is an IOException) or unreadable data is printed, and
     * the current instance is returned unchanged.
     */
    synchronized public static LogStore load(Context context) {
        try (FileInputStream fileInputStream = context.openFileInput("english3000MyLogs.ser");
             ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream)) {
            instance = (LogStore) objectInputStream.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return instance;
    }

    synchronized public static void save(Context context) {
        // Written to a temporary file that then replaces the saved one, so a failed write leaves
        // the old file whole.
        try (FileOutputStream fileOutputStream = context.openFileOutput("english3000MyLogs.ser.tmp", Context.MODE_PRIVATE);
             ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream)) {
            objectOutputStream.writeObject(instance);
            objectOutputStream.flush();
            // The saved file is replaced only after writeObject and flush have both succeeded.
            context.getFileStreamPath("english3000MyLogs.ser.tmp").renameTo(context.getFileStreamPath("english3000MyLogs.ser"));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ConcurrentModificationException e) {
            FirebaseCrashlytics.getInstance().log("MyLogs.saveToFileData again produced ConcurrentModificationException");
            e.printStackTrace();
        }
    }

    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }

    public void setTestRound(int testRound) {
        this.testRound = testRound;
    }

    /**
     * Replaces the list with new entry strings; the WordItem list passed in is not kept.
     */
    public void setLevel0Entries(ArrayList<WordItem> wordsLevel) {
        this.level0Entries = toEntries(wordsLevel);
    }

    public void setLevel1Entries(ArrayList<WordItem> wordsLevel) {
        this.level1Entries = toEntries(wordsLevel);
    }

    public void setLevel2Entries(ArrayList<WordItem> wordsLevel) {
        this.level2Entries = toEntries(wordsLevel);
    }

    public void setLevel4Entries(ArrayList<WordItem> wordsLevel) {
        this.level4Entries = toEntries(wordsLevel);
    }

    public void setLevel5Entries(ArrayList<WordItem> wordsLevel) {
        this.level5Entries = toEntries(wordsLevel);
    }

    public void setTestEntries(ArrayList<WordItem> wordsLevel) {
        this.testEntries = toEntries(wordsLevel);
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setSessionTime(long sessionTime) {
        this.sessionTime = sessionTime;
    }

    public void setBestTime(long bestTime) {
        this.bestTime = bestTime;
    }

    public void setLastSaved(long lastSaved) {
        this.lastSaved = lastSaved;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public int getWrongCount() {
        return wrongCount;
    }

    public int getSkippedCount() {
        return skippedCount;
    }

    public int getLearnedCount() {
        return learnedCount;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public int getTestRound() {
        return testRound;
    }

    public String dumpLevel0() {
        return formatList("L0", level0Entries);
    }

    public String dumpLevel1() {
        return formatList("L1", level1Entries);
    }

    public String dumpLevel2() {
        return formatList("L2", level2Entries);
    }

    public String dumpLevel4() {
        return formatList("L4", level4Entries);
    }

    public String dumpLevel5() {
        return formatList("L5", level5Entries);
    }

    public String dumpTest() {
        return formatList("T", testEntries);
    }

    public long getStartTime() {
        return startTime;
    }

    public long getLastTime() {
        return lastTime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public long getSessionTime() {
        return sessionTime;
    }

    public long getBestTime() {
        return bestTime;
    }

    public long getLastSaved() {
        return lastSaved;
    }

    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }

    public void setWrongCount(int wrongCount) {
        this.wrongCount = wrongCount;
    }

    public void setSkippedCount(int skippedCount) {
        this.skippedCount = skippedCount;
    }

    public void setLearnedCount(int learnedCount) {
        this.learnedCount = learnedCount;
    }
}
