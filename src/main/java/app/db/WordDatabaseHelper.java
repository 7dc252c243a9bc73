/*
 * Opens SQLite databases that ship as app assets: the constructor records the app's databases
 * directory, copies the named asset there when no file of that name exists, and then opens it, so
 * callers get a prepared file rather than a schema built by onCreate. Static helpers build
 * database file names and report whether the system locale's language is in a fixed list, which
 * WordItem uses to pick a translation column.
 */
package app.db;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class WordDatabaseHelper extends SQLiteOpenHelper {
    private final Context context;
    private SQLiteDatabase database;
    /**
     * Static and rewritten by every constructor, so all instances share one value, each derived
     * from the same application data directory.
     */
    private static String databasePath = "";
    private boolean upgraded = false;
    /**
     * Language codes compared with the system locale; the match is exact, so "fil" matches only
     * that string.
     */
    private static ArrayList<String> supportedLanguages = new ArrayList<String>(
            Arrays.asList("ru", "uk", "ar", "ja", "hi", "fa", "ko", "zh", "th", "vi", "fr", "es", "pt", "de", "it", "tr", "pl", "ms", "fil", "in", "sv", "nb", "fi", "da", "el", "cs", "hr", "ro", "nl"));

    //Конструктор
    public WordDatabaseHelper(Context context, String databaseName, int databaseVersionCur) {
        super(context, databaseName, null, databaseVersionCur);
        databasePath = context.getApplicationInfo().dataDir  + "/databases/";
        this.context = context;
        // Copying must come before getReadableDatabase so the helper opens the asset's contents
        // instead of creating an empty database.
        copyDatabaseIfMissing(databaseName);
        this.getReadableDatabase();
    }

    private boolean databaseExists(String databaseName) {
        File databaseFile = new File(databasePath + databaseName);
        return databaseFile.exists();
    }

    /**
     * Uses the language of the system configuration, not the app's; e.g. "fr" returns true and
     * "en" returns false.
     */
    private static boolean isSupportedLanguage() {
        String languageCur = Resources.getSystem().getConfiguration().locale.getLanguage();
        for (String language : supportedLanguages) {
            if (languageCur.equals(language)) {
                return true;
            }
        }
        return false;
    }

    private void copyAssetToDatabase(String databaseName) throws IOException {
        InputStream fileInput = context.getAssets().open(databaseName);
        OutputStream fileOut = new FileOutputStream(databasePath + databaseName);

        byte[] buff = new byte[1024];
        int length;
        // read returns -1 at end of stream, ending the loop; the last chunk can be shorter than
        // the buffer, so only length bytes are written.
        while ((length = fileInput.read(buff)) > 0) {
            fileOut.write(buff, 0, length);
        }
        fileOut.flush();
        fileOut.close();
        fileInput.close();
    }

    private synchronized void copyDatabaseIfMissing(String databaseName) {
        if (!databaseExists(databaseName)) {

            // Opening and closing first creates the databases directory and an empty file, so the
            // FileOutputStream below has a folder to write into and overwrites that file with the
            // asset.
            this.getReadableDatabase();
            this.close();
            try {
                copyAssetToDatabase(databaseName);
            } catch (IOException e) {
                // A failed copy becomes an Error, which catch (Exception) blocks elsewhere do not
                // intercept.
                throw new Error("ErrorCopyingDataBase");
            }
        }
    }

    /**
     * For a suffix such as "_1" this gives "english_words_1.db"; the suffix is inserted verbatim.
     */
    public static String getWordsDbName(String languageLevelDbName) {
        return "english_words" + languageLevelDbName + ".db";
    }
    public static String getProgressDbName(String languageLevelDbName) {
        return "english_words_progress" + languageLevelDbName + ".db";
    }
    public static boolean hasLocalizedWords() {
        return isSupportedLanguage();
    }

    @Override
    public synchronized void close() {
        if (database != null) {
            database.close();
        }
        super.close();
    }

    //Функция создания нового DataBase
    //Вызывается автоматически системой, когда
    //a DataBase с таким именем не обнаружена.
    @Override
    public void onCreate(SQLiteDatabase db) {
        //Пусто, потому что мы не собираемся создавать новую базу

    }

    //Вызывается автоматически системой, когда версия DataBase
    //превышает старую версию DataBase.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only records that the version rose; no schema change runs here.
        if (newVersion > oldVersion) {
            upgraded = true;
        }
    }

}
