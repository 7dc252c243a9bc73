/*
 * Reads and writes reward unlock values stored as columns of the rewarded_bonuses table, in a
 * SQLite database opened through WordDatabaseHelper. Column names are "unlock_" plus a name, so
 * setUnlockValue(context, "hint_skipped", v) writes the column that getUnlockHintSkipped reads.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.WordDatabaseHelper;

public class RewardedBonuses {
    public static int getUnlockHintSkipped(Context context) {
        // The stored long is narrowed to int, so values outside the int range wrap.
        return (int) queryLongValue(context, "unlock_hint_skipped");
    }

    public static void setUnlockValue(Context context, String name, long value) {
        updateLongValue(context, "english_rewarded_bonuses_1.db", 1, "rewarded_bonuses", "unlock_" + name, 0, value);
    }

    private static long queryLongValue(Context context, String key) {
        long result = 0;
        try {
            WordDatabaseHelper databaseHelper = new WordDatabaseHelper(context, "english_rewarded_bonuses_1.db", 1);
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            // Queries all rows and reads only the first, with no filter on _id. With no rows, or
            // on any exception, the result stays 0.
            Cursor cursor = db.query("rewarded_bonuses", null, null, null, null, null, null);
            int column = cursor.getColumnIndex(key);
            if (cursor.moveToFirst()) {
                result = cursor.getLong(column);
            }
            cursor.close();
            databaseHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static void updateLongValue(Context context, String databaseName, int databaseVersion, String tableName, String key, int id, long value) {
        try (WordDatabaseHelper databaseHelper = new WordDatabaseHelper(context, databaseName, databaseVersion)) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            try (Cursor cursor = db.query(tableName, null, "_id = ?",
                    new String[]{Integer.toString(id)}, null, null, null)) {
                // Only an existing row with the given _id is updated, and setUnlockValue passes id
                // 0. If that row is missing, nothing is inserted and the value is not saved,
                // without any error reaching the caller.
                if (cursor.moveToFirst()) {
                    ContentValues updateValues = new ContentValues();
                    updateValues.put(key, value);
                    db.update(tableName, updateValues, "_id = ?", new String[]{Integer.toString(id)});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
