/*
 * Builds the word-of-the-day screen in one pass of onCreate. It formats the date and asks
 * SelectVocabularyFragment.queryWordOfTheDay which level and word index belong to that day. It
 * then loads that word with its progress and fills in the word, part of speech, meaning and
 * examples.
 */
package com.veltario.englishvocabulary;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.db.WordDatabaseHelper;
import app.db.WordItem;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;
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
        // Without the extra the screen falls back to the current moment, so it shows today.
        long day = getIntent().getLongExtra("CurrentDay", Calendar.getInstance().getTimeInMillis());

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(day);
        ((TextView) findViewById(R.id.word_of_the_day_activity_date)).setText(
                DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault()).format(calendar.getTime()));

        // The map's "langLevel" picks the level's tables and its "wordIndex" the row loaded from
        // them.
        HashMap<String, String> wordOfTheDay = SelectVocabularyFragment.queryWordOfTheDay(this, day);
        if (wordOfTheDay.isEmpty()) {
            return;
        }
        String level = wordOfTheDay.get("langLevel");

        // The level suffix names both tables, so for level "b1" the word comes from table_words_b1
        // and its progress from table_words_progress_b1.
        WordItem word = WordItem.load(this,
                WordDatabaseHelper.getWordsDbName(""), 1, "table_words_" + level,
                WordDatabaseHelper.getProgressDbName(""), 1, "table_words_progress_" + level,
                Integer.parseInt(wordOfTheDay.get("wordIndex")));
        ((TextView) findViewById(R.id.word_of_the_day_activity_word)).setText(word.getAudio());
        ((TextView) findViewById(R.id.word_of_the_day_activity_part_of_speech)).setText(
                word.getPartOfSpeech() + " · " + word.getWord());
        ((TextView) findViewById(R.id.word_of_the_day_activity_meaning)).setText(word.getMeaning());
        ((TextView) findViewById(R.id.word_of_the_day_activity_examples)).setText(
                TextUtils.join("\n\n", word.getExamples()));
    }
}
