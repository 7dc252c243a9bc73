/*
 * Builds one vocabulary entry by id from three asset databases (word data, per-user progress,
 * translations) and keeps it in memory, with the translations held as one "~"-separated string.
 * load reads the word row, then the progress row, then the translation, closing each helper before
 * opening the next, and throws when no word row is found. The save methods write single progress
 * columns back to an existing row, and the load methods reread them, each opening and closing its
 * own WordDatabaseHelper. Setters change only the in-memory copy, so callers pair them with the
 * matching save call to persist a change.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Serializable so an instance can be passed whole; natural ordering is by the level code held in
 * the word field.
 */
public class WordItem implements Serializable, Comparable<WordItem> {

    private String transcription;
    private int id; // Номер
    private String word; // Слово или фраза
    private String partOfSpeech;
    private String audio;
    private int level; // 2 == ENG A2
    private String meaning;
    private String[] examples;
    private String translations; // разделяются "~"
    private boolean learning; // Изучается ли слово это? (то не происходит расчёт повторений)
    private int repeatCalc; // количество повторений
    /**
     * Both dates are rebuilt from epoch milliseconds stored in the progress table; with no
     * progress row they hold the time load ran.
     */
    private Calendar nextRepeatDate;
    private Calendar firstRepeatDate;

    // Конструктор при рекрутировании под добавление
    public WordItem(int id, String languageLevel, String partOfSpeech, String word, int audio,
                    String meaning, String[] examples, String translations, boolean learning, int repeatCalc,
                    Calendar firstRepeatDate, Calendar nextRepeatDate ) {

        // The word field receives the languageLevel argument, audio receives the word argument and
        // level receives the int audio resource id; getWord, getAudio and getLevel return these as
        // stored, and compareTo depends on word holding a level code such as "B1".
        this.id = id;
        this.word = languageLevel;
        this.partOfSpeech = partOfSpeech;
        this.audio = word;
        this.level = audio;
        this.meaning = meaning;
        this.examples = examples;
        this.translations = translations;
        this.learning = learning;
        this.repeatCalc = repeatCalc;
        this.firstRepeatDate = firstRepeatDate;
        this.nextRepeatDate = nextRepeatDate;
    }

    @Override
    public int compareTo(WordItem o) {
        // Orders by level rank ascending: "A2" (2) against "B1" (3) gives -1. Codes outside A1 to
        // C2 rank 0 and sort before A1.
        return (this.levelRank(this.getWord()) - o.levelRank(o.getWord()));
    }
    /**
     * Looks the name up as a raw resource in the app's own package, so the database's audio column
     * must hold a raw resource file name without extension.
     */
    private static int getRawResourceId(Context context, String fileName) {
        // 1234 (speak the word instead) is returned when the lookup throws or finds no raw sound
        // (getIdentifier gives 0 for an unknown name).
        int idLink = 1234;
        try {
            idLink = context.getResources().getIdentifier(fileName, "raw", context.getPackageName());
            if (idLink == 0) idLink = 1234;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return idLink;
    }

    private static String loadTranslation(Context context, int id, String language) {
        // The level code "my" has no translation table, so it returns an empty string without
        // opening a database.
        if (language.equals("my")) {
            return "";
        }
        String translation = "";
        // try-with-resources closes the helper on every path; constructing it copies the
        // translation asset on first use.
        try (WordDatabaseHelper wordDatabaseHelperTranslations = new WordDatabaseHelper(context, "english_words_translation_1.db", 1)) {
            SQLiteDatabase databaseTranslations = wordDatabaseHelperTranslations.getReadableDatabase();
            // The table is chosen by the level argument lowercased, e.g. "A2" queries
            // table_words_translation_a2.
            try (Cursor cursorTranslation = databaseTranslations.query("table_words_translation_" + language.toLowerCase(), null, "_id = ?", new String[]{Integer.toString(id)}, null, null, null)) {
                String languageCur = Resources.getSystem().getConfiguration().locale.getLanguage();
                // Column choice: Ukrainian locale reads translation_ua, another listed locale
                // reads translation_ plus its code with underscores removed (e.g. translation_fr),
                // and any other locale keeps the meaning column.
                int indexTranslation = cursorTranslation.getColumnIndex("meaning"); // Значение по умолчанию
                if (languageCur.equals("uk")) {
                    indexTranslation = cursorTranslation.getColumnIndex("translation_ua");
                } else if (WordDatabaseHelper.hasLocalizedWords()) {
                    indexTranslation = cursorTranslation.getColumnIndex("translation_" + languageCur.replace("_",""));
                }
                // With no matching row the result stays an empty string.
                if (cursorTranslation.moveToFirst()) {
                    translation = cursorTranslation.getString(indexTranslation);
                }
            }
        } catch (Exception e) {
            // A missing table or column makes the lookup throw; the exception is printed and the
            // empty string is returned.
            e.printStackTrace();
        }
        return translation;
    }

    // Ранг уровня слова в целых числах необходим для сравнения между собой
    private int levelRank(String languageLevel) {
        // Unlisted codes, including lowercase ones such as "a1", leave the rank at 0.
        int rank = 0;
        switch (languageLevel) {
            case "A1": rank = 1;
                        break;
            case "A2": rank = 2;
                        break;
            case "B1": rank = 3;
                        break;
            case "B2": rank = 4;
                        break;
            case "C1": rank = 5;
                        break;
            case "C2": rank = 6;
                        break;
        }
        return rank;
    }

    /**
     * Replaces the underscore in the listed multi-word codes with a space, e.g. "plural_noun"
     * becomes "plural noun"; any other value is returned unchanged.
     */
    private static String formatPartOfSpeech(String partOfSpeech) {
        if (partOfSpeech.equals("cardinal_number")) {
            partOfSpeech = "cardinal number";
        } else if (partOfSpeech.equals("ordinal_number")) {
            partOfSpeech = "ordinal number";
        } else if (partOfSpeech.equals("possessive_determiner")) {
            partOfSpeech = "possessive determiner";
        } else if (partOfSpeech.equals("relative_adverb")) {
            partOfSpeech = "relative adverb";
        } else if (partOfSpeech.equals("relative_pronoun")) {
            partOfSpeech = "relative pronoun";
        } else if (partOfSpeech.equals("interrogative_adverb")) {
            partOfSpeech = "interrogative adverb";
        } else if (partOfSpeech.equals("interrogative_pronoun")) {
            partOfSpeech = "interrogative pronoun";
        } else if (partOfSpeech.equals("possessive_pronoun")) {
            partOfSpeech = "possessive pronoun";
        } else if (partOfSpeech.equals("relative_determiner")) {
            partOfSpeech = "relative determiner";
        } else if (partOfSpeech.equals("plural_noun")) {
            partOfSpeech = "plural noun";
        } else if (partOfSpeech.equals("proper_noun")) {
            partOfSpeech = "proper noun";
        }
        return partOfSpeech;
    }
    /**
     * Reads the word row, then the progress row, then the translation, each by the same id. The
     * caller supplies database names, versions and tables for the first two, while translations
     * always come from english_words_translation_1.db. Throws when the word database has no row
     * for the id.
     */
    public static WordItem load(Context context, String wordDatabase, int wordDatabaseVersion, String wordTable,
                                String progressDatabase, int progressDatabaseVersion, String progressTable,
                                int id) {
        /** Загрузка первоначальных данных. **/
        WordDatabaseHelper wordDatabaseHelperEnglish = new WordDatabaseHelper(context,
                wordDatabase, wordDatabaseVersion);
        SQLiteDatabase databaseEnglish = wordDatabaseHelperEnglish.getReadableDatabase();
        Cursor cursorEnglishDatabase = databaseEnglish.query(wordTable, null, "_id = ?",
                new String[]{Integer.toString(id)}, null, null, null);
        int indexEnglishId = cursorEnglishDatabase.getColumnIndex("_id");
        int indexEnglishLanguageLevel = cursorEnglishDatabase.getColumnIndex("language_level");
        int indexEnglishPartOfSpeech= cursorEnglishDatabase.getColumnIndex("part_of_speech");
        int indexEnglishWord = cursorEnglishDatabase.getColumnIndex("word");
        int indexEnglishAudio = cursorEnglishDatabase.getColumnIndex("audio");
        int indexEnglishMeaning= cursorEnglishDatabase.getColumnIndex("meaning");
        // Nine fixed example columns, read in order; a column the table lacks gets index -1.
        int[] indexEnglishExample = new int[]{
                cursorEnglishDatabase.getColumnIndex("example_1"),
                cursorEnglishDatabase.getColumnIndex("example_2"),
                cursorEnglishDatabase.getColumnIndex("example_3"),
                cursorEnglishDatabase.getColumnIndex("example_4"),
                cursorEnglishDatabase.getColumnIndex("example_5"),
                cursorEnglishDatabase.getColumnIndex("example_6"),
                cursorEnglishDatabase.getColumnIndex("example_7"),
                cursorEnglishDatabase.getColumnIndex("example_8"),
                cursorEnglishDatabase.getColumnIndex("example_9")};
        // Defaults apply only when the word row is missing, and in that case word stays empty and
        // the method throws below.
        int idCur = id;
        String languageLevel = "A2";
        String partOfSpeech = "noun";
        String word = "";
        String meaning = "";
        String[] examples = null;
        int audio = 1234;

        if (cursorEnglishDatabase.moveToFirst()) {
            idCur = cursorEnglishDatabase.getInt(indexEnglishId);
            languageLevel = cursorEnglishDatabase.getString(indexEnglishLanguageLevel);
            partOfSpeech = formatPartOfSpeech(cursorEnglishDatabase.getString(indexEnglishPartOfSpeech));
            word = cursorEnglishDatabase.getString(indexEnglishWord);
            // The stored audio name is turned into a raw resource id, or 1234 when no such
            // resource exists.
            audio = WordItem.getRawResourceId(context, cursorEnglishDatabase.getString(indexEnglishAudio));
            meaning = cursorEnglishDatabase.getString(indexEnglishMeaning);
            ArrayList<String> arrayExample1 = new ArrayList<String>();
            // Unused example slots are stored as empty strings, so the loop stops at the first
            // one; with example_1 to example_3 filled and example_4 empty, examples holds three
            // strings.
            for (int indexEnglishExampleCurIndex: indexEnglishExample) {
                // Для добавления в базу все не использующие поля заполняются пустыми значениями
                // При считывании нам нужно учесть это
                if ((cursorEnglishDatabase.getString(indexEnglishExampleCurIndex).equals(""))
                        || (cursorEnglishDatabase.getString(indexEnglishExampleCurIndex) == null)) {
                    break;
                }
                arrayExample1.add(cursorEnglishDatabase.getString(indexEnglishExampleCurIndex));
            }
            // An array of zero length results when example_1 is already empty.
            examples = arrayExample1.toArray(new String[arrayExample1.size()]);
        } else {
            // Records the missing row in Crashlytics logs; the method continues with defaults.
            FirebaseCrashlytics.getInstance().log("DO NOT cursorIelts.moveToFirst()");
        }
        // The word helper is closed before the progress helper opens, so only one helper is open
        // at a time.
        cursorEnglishDatabase.close();
        wordDatabaseHelperEnglish.close();


        /** Загрузка данных **/
        WordDatabaseHelper wordDatabaseHelperProgress = new WordDatabaseHelper(context,
                progressDatabase, progressDatabaseVersion);
        // Opened writable although this method only queries it.
        SQLiteDatabase databaseWrite = wordDatabaseHelperProgress.getWritableDatabase();
        Cursor cursorProgress = databaseWrite.query(progressTable, null, "_id = ?",
                new String[]{Integer.toString(id)}, null, null, null);

        int indexProgressIsLearning = cursorProgress.getColumnIndex("is_learning");
        int indexProgressRepeatCalc = cursorProgress.getColumnIndex("repeat_calc");
        int indexProgressFirstRepeatDate = cursorProgress.getColumnIndex("first_repeat_date");
        int indexProgressNextRepeatDate = cursorProgress.getColumnIndex("next_repeat_date");

        //Загрузка данных для обучения
        boolean learning = true;
        // Without a progress row the entry counts as learning, with zero repeats and both dates
        // set to now.
        int repeatCalc = 0;
        Calendar firstRepeatDate = Calendar.getInstance();
        Calendar nextRepeatDate = Calendar.getInstance();
        if (cursorProgress.moveToFirst()) {
            // is_learning is stored as an integer, and only the value 1 means true.
            learning = (cursorProgress.getInt(indexProgressIsLearning) == 1);
            repeatCalc = cursorProgress.getInt(indexProgressRepeatCalc);
            // Both dates are stored as epoch milliseconds and restored into Calendars in the
            // default time zone.
            long firstRepeatMillis = cursorProgress.getLong(indexProgressFirstRepeatDate);
            long nextRepeatMillis = cursorProgress.getLong(indexProgressNextRepeatDate);
            firstRepeatDate.setTimeInMillis(firstRepeatMillis);
            nextRepeatDate.setTimeInMillis(nextRepeatMillis);
        } else {
            FirebaseCrashlytics.getInstance().log("DO NOT cursorProgress.moveToFirst()");
        }
        cursorProgress.close();
        wordDatabaseHelperProgress.close();


        //Загрузка переводов
        String translations = WordItem.loadTranslation(context, idCur, languageLevel);


        // An empty word means no word row was found; throw null raises a NullPointerException in
        // the caller.
        if (word.equals("")) {
            throw null;
        }
        // Arguments are passed in the constructor's parameter order, so languageLevel lands in the
        // word field as described there.
        return new WordItem(idCur, languageLevel, partOfSpeech, word, audio, meaning, examples,
                translations, learning, repeatCalc, firstRepeatDate, nextRepeatDate);
    }

    /**
     * Splits on "~", e.g. "house~building" gives two parts and returns true; a string without "~"
     * returns false.
     */
    public boolean hasMultipleTranslations() {
        ArrayList<String> arrayList = new ArrayList<String>(Arrays.asList(this.translations.split("~")));
        return arrayList.size() > 1;
    }
    public boolean isLearning() {
        return this.learning;
    }

    /**
     * Selects the column as loadTranslation does for Ukrainian and listed locales, and for any
     * other locale writes to a column named just "translation_". The table is again chosen by the
     * lowercased level argument.
     */
    public void updateTranslation(Context context, int id, String languageLevel, String translation) {
            WordDatabaseHelper wordDatabaseHelperTranslationUpdate = new WordDatabaseHelper(context, "english_words_translation_1.db", 1);
            SQLiteDatabase databaseTranslationUpdate = wordDatabaseHelperTranslationUpdate.getWritableDatabase();
            Cursor cursorTranslationUpdate = databaseTranslationUpdate.query("table_words_translation_" + languageLevel.toLowerCase(), null, "_id = ?", new String[]{Integer.toString(id)}, null, null, null);
            String languageCur = Resources.getSystem().getConfiguration().locale.getLanguage();
            String columnCur = "translation_";
            if (languageCur.equals("uk")) {
                columnCur += "ua";
            } else if (WordDatabaseHelper.hasLocalizedWords()) {
                columnCur += languageCur.replace("_","");
            }

            // Writes only when the row exists; no row is ever inserted, and an update error is
            // printed and ignored.
            if (cursorTranslationUpdate.moveToFirst()) {
                try {
                    ContentValues cv = new ContentValues();
                    cv.put(columnCur, translation);

                    databaseTranslationUpdate.update("table_words_translation_" + languageLevel.toLowerCase(), cv, "_id = ?", new String[]{Integer.toString(id)});
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
            cursorTranslationUpdate.close();
            wordDatabaseHelperTranslationUpdate.close();
    }
    /**
     * Queries first so that only an existing progress row is updated; with no row nothing is
     * written. The in-memory firstRepeatDate is not changed.
     */
    public void saveFirstRepeatDate(Context context, int id, long firstRepeatDate,
                                    String progressDatabase, int progressDatabaseVersion, String progressTable) {
        WordDatabaseHelper wordDatabaseHelperLearn = new WordDatabaseHelper(context, progressDatabase, progressDatabaseVersion);
        SQLiteDatabase databaseLearn = wordDatabaseHelperLearn.getWritableDatabase();
        Cursor cursorLearn = databaseLearn.query(progressTable, null, "_id = ?", new String[]{Integer.toString(id)}, null, null, null);
        if (cursorLearn.moveToFirst()) {
            ContentValues cvFirst = new ContentValues();
            cvFirst.put("first_repeat_date", firstRepeatDate);
            databaseLearn.update(progressTable, cvFirst,
                    "_id = ?", new String[]{Integer.toString(id)});
        }
        cursorLearn.close();
        wordDatabaseHelperLearn.close();
    }
    /**
     * Stores 1 or 0, matching load's test for the value 1.
     */
    public void saveLearning(Context context, int id, boolean learning,
                             String progressDatabase, int progressDatabaseVersion, String progressTable) {
        WordDatabaseHelper wordDatabaseHelperLearn = new WordDatabaseHelper(context, progressDatabase, progressDatabaseVersion);
        SQLiteDatabase databaseLearning = wordDatabaseHelperLearn.getWritableDatabase();
        Cursor cursorLearn = databaseLearning.query(progressTable, null, "_id = ?", new String[]{Integer.toString(id)}, null, null, null);
        if (cursorLearn.moveToFirst()) {
            ContentValues cv = new ContentValues();
            cv.put("is_learning", learning ? 1 : 0);
            databaseLearning.update(progressTable, cv,
                    "_id = ?", new String[]{Integer.toString(id)});
        }
        cursorLearn.close();
        wordDatabaseHelperLearn.close();
    }

    /**
     * Changes only the in-memory flag; saveLearning persists it.
     */
    public void setLearning(boolean learning) {
        this.learning = learning;
    }
    /**
     * Same existence check as saveFirstRepeatDate; the value is epoch milliseconds, read back by
     * loadNextRepeatDate.
     */
    public void saveNextRepeatDate(Context context, int id, long nextRepeatDate,
                                   String progressDatabase, int progressDatabaseVersion, String progressTable) {
        WordDatabaseHelper wordDatabaseHelperLearn = new WordDatabaseHelper(context, progressDatabase, progressDatabaseVersion);
        SQLiteDatabase databaseLearn = wordDatabaseHelperLearn.getWritableDatabase();
        Cursor cursorLearn = databaseLearn.query(progressTable, null, "_id = ?", new String[]{Integer.toString(id)}, null, null, null);
        if (cursorLearn.moveToFirst()) {
            ContentValues cv = new ContentValues();
            cv.put("next_repeat_date", nextRepeatDate);
            databaseLearn.update(progressTable, cv,
                    "_id = ?", new String[]{Integer.toString(id)});
        }
        cursorLearn.close();
        wordDatabaseHelperLearn.close();
    }

    /**
     * In-memory only; saveNextRepeatDate writes the value to the database.
     */
    public void setNextRepeatDate(Calendar nextRepeatDate) {
        this.nextRepeatDate = nextRepeatDate;
    }

    public void setRepeatCalc(int repeatCalc) {
        this.repeatCalc = repeatCalc;
    }
    /**
     * Updates repeat_calc only for an existing row; the in-memory count is left to setRepeatCalc.
     */
    public void saveRepeatCalc(Context context, int id, int repeatCalc,
                               String progressDatabase, int progressDatabaseVersion, String progressTable) {
        WordDatabaseHelper wordDatabaseHelperLearn = new WordDatabaseHelper(context, progressDatabase, progressDatabaseVersion);
        SQLiteDatabase databaseLearn = wordDatabaseHelperLearn.getWritableDatabase();
        Cursor cursorLearn = databaseLearn.query(progressTable, null, "_id = ?", new String[]{Integer.toString(id)}, null, null, null);
        if (cursorLearn.moveToFirst()) {
            ContentValues cv = new ContentValues();
            cv.put("repeat_calc", repeatCalc);
            databaseLearn.update(progressTable, cv,
                    "_id = ?", new String[]{Integer.toString(id)});
        }
        cursorLearn.close();
        wordDatabaseHelperLearn.close();
    }


    public void setLevel(int level) {
        this.level = level;
    }
    public void setTranslations(String translations) {
        this.translations = translations;
    }


    /**
     * Math.random() is in [0, 1), so the index runs from 0 to length - 1; with three examples a
     * draw of 0.7 picks index 2. An entry with no examples throws here.
     */
    public String getRandomExample() {
        return this.examples[(int) (Math.random() * this.examples.length)];
    }
    public String[] getExamples() {
        return this.examples;
    }
    /**
     * Takes the part before the first "~", e.g. "a~b~c" gives "a"; without "~" the whole string is
     * returned.
     */
    public String getFirstTranslation() {
        ArrayList<String> arrayList = new ArrayList<String>(Arrays.asList(this.translations.split("~")));
        return arrayList.get(0);
    }
    public String getWord() {
        return this.word;
    }
    public int getId() {
        return id;
    }

    public String getMeaning() {
        return meaning;
    }
    public Calendar getNextRepeatDate() {
        return nextRepeatDate;
    }
    /**
     * Rereads the date straight from the database, leaving the nextRepeatDate field untouched;
     * with no row it returns the current time.
     */
    public Calendar loadNextRepeatDate(Context context, int id, String progressDatabase, int progressDatabaseVersion, String progressTable) {
        WordDatabaseHelper wordDatabaseHelperProgress = new WordDatabaseHelper(context,
                progressDatabase, progressDatabaseVersion);
        SQLiteDatabase databaseWrite = wordDatabaseHelperProgress.getWritableDatabase();
        Cursor cursorProgress = databaseWrite.query(progressTable, null, "_id = ?",
                new String[]{Integer.toString(id)}, null, null, null);

        int indexProgressNextRepeatDate = cursorProgress.getColumnIndex("next_repeat_date");

        //Загрузка данных для обучения
        Calendar nextRepeatDate = Calendar.getInstance();
        if (cursorProgress.moveToFirst()) {
            long nextRepeatMillis = cursorProgress.getLong(indexProgressNextRepeatDate);
            nextRepeatDate.setTimeInMillis(nextRepeatMillis);
        }
        cursorProgress.close();
        wordDatabaseHelperProgress.close();

        return nextRepeatDate;
    }

    public String getPartOfSpeech() {
        return this.partOfSpeech;
    }
    public int getRepeatCalc() {
        return repeatCalc;
    }
    /**
     * Reads the count from the database without updating the in-memory field; with no row it
     * returns 0.
     */
    public int loadRepeatCalc(Context context, int id, String progressDatabase, int progressDatabaseVersion, String progressTable) {
        WordDatabaseHelper wordDatabaseHelperProgress = new WordDatabaseHelper(context,
                progressDatabase, progressDatabaseVersion);
        SQLiteDatabase databaseWrite = wordDatabaseHelperProgress.getWritableDatabase();
        Cursor cursorProgress = databaseWrite.query(progressTable, null, "_id = ?",
                new String[]{Integer.toString(id)}, null, null, null);

        int indexProgressRepeatCalc = cursorProgress.getColumnIndex("repeat_calc");

        //Загрузка данных для обучения
        int repeatCalc = 0;
        if (cursorProgress.moveToFirst()) {
            repeatCalc = cursorProgress.getInt(indexProgressRepeatCalc);
        }
        cursorProgress.close();
        wordDatabaseHelperProgress.close();

        return repeatCalc;
    }

    public int getLevel() {
        return this.level;
    }
    /**
     * Sets the transcription field and returns it; the table is chosen by the lowercased level,
     * "my" yields an empty string, and any exception leaves the empty string.
     */
    public String loadTranscription(Context context, int id, String languageLevel) {
        this.transcription = "";
        if (languageLevel.equals("my")) {
                return "";
        }
        try {
            WordDatabaseHelper wordDatabaseHelperTranscriptions = new WordDatabaseHelper(context, "english_words_transcriptions.db", 1);
            SQLiteDatabase databaseTranscriptions = wordDatabaseHelperTranscriptions.getWritableDatabase();
            Cursor cursorTranscription = databaseTranscriptions.query("table_words_transcription_" + languageLevel.toLowerCase(), null, "_id = ?", new String[]{Integer.toString(id)}, null, null, null);
            int indexTranscription = cursorTranscription.getColumnIndex("transcription");
            if (cursorTranscription.moveToFirst()) {
                transcription = cursorTranscription.getString(indexTranscription);
            }
            cursorTranscription.close();
            wordDatabaseHelperTranscriptions.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.transcription;
    }
    /**
     * String.split drops trailing empty parts, so "a~b~" gives "b", and "a~b~c" gives "c".
     */
    public String getLastTranslation() {
        ArrayList<String> arrayList = new ArrayList<String>(Arrays.asList(this.translations.split("~")));
        return arrayList.get(arrayList.size() - 1);
    }
    /**
     * Returns the value stored from the constructor's word argument.
     */
    public String getAudio() {
        return this.audio;
    }
}
