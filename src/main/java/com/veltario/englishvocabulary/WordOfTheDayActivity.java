package com.veltario.englishvocabulary;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.db.WordDatabaseHelper;
import app.db.WordItem;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Shows the word of the day given by the "CurrentDay" extra (epoch millis). A day with no row
 * shows only its date.
 */
public class WordOfTheDayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_of_the_day);
        long day = getIntent().getLongExtra("CurrentDay", Calendar.getInstance().getTimeInMillis());

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(day);
        ((TextView) findViewById(R.id.word_of_the_day_activity_date)).setText(
                DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault()).format(calendar.getTime()));

        // The same lookup as SelectVocabularyFragment.queryWordOfTheDay: a row within 12 hours
        // of the day.
        WordDatabaseHelper helper = new WordDatabaseHelper(this, "english_word_of_the_day.db", 1);
        Cursor cursor = helper.getReadableDatabase().query("table_word_of_the_day", null,
                "day >= ? AND day <= ?",
                new String[]{Long.toString(day - 43200000L), Long.toString(day + 43200000L)},
                null, null, null);
        int wordIndex = -1;
        String level = "";
        if (cursor.moveToFirst()) {
            wordIndex = cursor.getInt(cursor.getColumnIndex("word_line"));
            level = cursor.getString(cursor.getColumnIndex("language_level")).toLowerCase();
        }
        cursor.close();
        helper.close();
        if (wordIndex < 0) {
            return;
        }

        WordItem word = WordItem.load(this,
                WordDatabaseHelper.getWordsDbName(""), 1, "table_words_" + level,
                WordDatabaseHelper.getProgressDbName(""), 1, "table_words_progress_" + level,
                wordIndex);
        ((TextView) findViewById(R.id.word_of_the_day_activity_word)).setText(word.getAudio());
        ((TextView) findViewById(R.id.word_of_the_day_activity_part_of_speech)).setText(
                word.getPartOfSpeech() + " · " + word.getWord());
        ((TextView) findViewById(R.id.word_of_the_day_activity_meaning)).setText(word.getMeaning());
        ((TextView) findViewById(R.id.word_of_the_day_activity_examples)).setText(
                TextUtils.join("\n\n", word.getExamples()));
    }
}
