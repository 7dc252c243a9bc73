/*
 * Keeps learning progress in one serializable object reached through the static field current:
 * four maps from threshold numbers to reached flags, four counts and a last date. current starts
 * as a default instance with every flag false, every count 0 and no date. load replaces it with
 * the object read from a private app file, and save writes current back through a temporary file.
 * Updates made through the setters or through the returned maps persist only once save runs.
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

public class LearningStats implements Serializable {

    /**
     * Each map is built as an anonymous HashMap subclass, and Java serialization records that
     * subclass in the saved file. Adding or reordering anonymous classes in this file can
     * therefore change which class a saved map's name refers to when it is read back.
     */
    public static LearningStats current = new LearningStats(
            new HashMap<Integer, Boolean>() {
                {
                    put(10, false);
                    put(30, false);
                    put(60, false);
                    put(100, false);
                    put(150, false);
                    put(200, false);
                    put(500, false);
                }
            },
            new HashMap<Integer, Boolean>() {
                {
                    put(10, false);
                    put(30, false);
                    put(60, false);
                    put(100, false);
                    put(150, false);
                    put(200, false);
                    put(500, false);
                }
            },
            new HashMap<Integer, Boolean>() {
                {
                    put(10, false);
                    put(30, false);
                    put(60, false);
                    put(100, false);
                    put(150, false);
                    put(200, false);
                    put(500, false);
                }
            },
            new HashMap<Integer, Boolean>() {
                {
                    put(5, false);
                    put(10, false);
                    put(20, false);
                    put(50, false);
                }
            }, 0, 0, null, 0, 0);

    /**
     * Stays null in the default instance until setLastDate stores a value, so getLastDate can
     * return null.
     */
    private Calendar lastDate;
    private HashMap<Integer, Boolean> milestonesOne, milestonesTwo, milestonesThree;
    private HashMap<Integer, Boolean> smallMilestones;
    private int totalCount, pendingCount, sessionCount, eventCount;


    /**
     * Stores the given maps by reference, so the maps returned by the getters are the live ones
     * inside current, and changes made to them are saved with it.
     */
    public LearningStats(HashMap<Integer, Boolean> milestonesOne, HashMap<Integer, Boolean> milestonesTwo,
                         HashMap<Integer, Boolean> milestonesThree, HashMap<Integer, Boolean> smallMilestones,
                         int totalCount, int pendingCount, Calendar lastDate, int sessionCount, int eventCount) {
        this.milestonesOne = milestonesOne;
        this.milestonesTwo = milestonesTwo;
        this.milestonesThree = milestonesThree;
        this.smallMilestones = smallMilestones;
        this.totalCount = totalCount;
        this.pendingCount = pendingCount;
        this.lastDate = lastDate;
        this.sessionCount = sessionCount;
        this.eventCount = eventCount;
    }

    /**
     * On any IOException, including a missing file on first launch, or on a
     * ClassNotFoundException, current stays as it was and is returned unchanged.
     */
    public static LearningStats load(Context context) {
        String FILE_NAME = "phrasalVerbsEventsData.ser";
        try (FileInputStream fileData = context.openFileInput(FILE_NAME);
             ObjectInputStream dataStream = new ObjectInputStream(fileData)) {
            current = (LearningStats) dataStream.readObject();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        }
        return current;
    }

    /**
     * Writes whatever current holds at the time of the call.
     */
    public static void save(Context context) {
        String FILE_NAME = "phrasalVerbsEventsData.ser";
        // Written to a temporary file that then replaces the saved one, so a failed write leaves
        // the old file whole.
        try (FileOutputStream fileData = context.openFileOutput(FILE_NAME + ".tmp", Context.MODE_PRIVATE);
             ObjectOutputStream dataStream = new ObjectOutputStream(fileData)) {
            dataStream.writeObject(current);
            dataStream.flush();
            context.getFileStreamPath(FILE_NAME + ".tmp").renameTo(context.getFileStreamPath(FILE_NAME));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getSessionCount() {
        return sessionCount;
    }

    public int getEventCount() {
        return eventCount;
    }

    public Calendar getLastDate() {
        return lastDate;
    }

    public HashMap<Integer, Boolean> getMilestonesOne() {
        return milestonesOne;
    }

    public HashMap<Integer, Boolean> getMilestonesTwo() {
        return milestonesTwo;
    }

    public void setSessionCount(int sessionCount) {
        this.sessionCount = sessionCount;
    }

    public void setEventCount(int eventCount) {
        this.eventCount = eventCount;
    }

    public void setLastDate(Calendar lastDate) {
        this.lastDate = lastDate;
    }
}
