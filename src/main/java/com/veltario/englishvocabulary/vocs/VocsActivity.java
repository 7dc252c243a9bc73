package com.veltario.englishvocabulary.vocs;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltario.englishvocabulary.R;

import adapter.FlashcardAdapter;
import app.data.UserData;
import app.db.WordDatabaseHelper;
import app.db.WordItem;
import speech.SpeechEngine;

import java.util.ArrayList;

/**
 * Lists the words of the level in the "vocabularyName" extra (a1..c2) with their progress. A tap
 * on a word opens its flashcard.
 */
public class VocsActivity extends AppCompatActivity {

    /**
     * Suffix of the words and progress database names: "" gives english_words.db and
     * english_words_progress.db.
     */
    protected String getDbSuffix() {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vocs);
        // The extra must be set: a null level fails at toUpperCase below.
        String level = getIntent().getStringExtra("vocabularyName");
        String wordsDb = WordDatabaseHelper.getWordsDbName(getDbSuffix());
        ((TextView) findViewById(R.id.vocs_title)).setText(level.toUpperCase());

        WordDatabaseHelper helper = new WordDatabaseHelper(this, wordsDb, 1);
        // The ids are read in _id order, and this helper is closed before WordItem.load, which is
        // given the database names rather than this helper.
        Cursor cursor = helper.getReadableDatabase().query("table_words_" + level,
                new String[]{"_id"}, null, null, null, null, "_id");
        ArrayList<Integer> ids = new ArrayList<>();
        while (cursor.moveToNext()) {
            ids.add(cursor.getInt(0));
        }
        cursor.close();
        helper.close();

        ArrayList<WordItem> words = new ArrayList<>();
        // One load per id, so the words keep the _id order of the query.
        for (int id : ids) {
            words.add(WordItem.load(this, wordsDb, 1, "table_words_" + level,
                    WordDatabaseHelper.getProgressDbName(getDbSuffix()), 1,
                    "table_words_progress_" + level, id));
        }

        // The flashcard dialog speaks through the speech engine, as in LearnFragment.
        SpeechEngine.init(this, getPackageName());
        // Loaded before UserData.current is read for the adapter's subscription flag.
        UserData.load(this);
        RecyclerView recyclerView = findViewById(R.id.rv);
        // Item changes never resize the list view itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A vocabulary list shows each word's meaning (the 4th argument).
        recyclerView.setAdapter(new FlashcardAdapter(this, words, UserData.current.isSubscribed(this), true));
    }
}
