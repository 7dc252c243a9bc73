package com.veltario.englishvocabulary.vocs;

/**
 * The user's own words: english_words_my.db and english_words_progress_my.db, tables
 * table_words_my and table_words_progress_my.
 */
public class MyVocsActivity extends VocsActivity {

    @Override
    protected String getDbSuffix() {
        // Appended to both database base names, as in english_words_my.db.
        return "_my";
    }
}
