/*
 * Runs one multiple-choice test. onCreate reads the table, the level and the test ids from the
 * intent. loadTest then fetches the test's word ids and the level's candidate choices.
 * showQuestion and the two click listeners step through the words, sharing current and score. An
 * answer tap locks the four buttons and reveals Next. Next shows the following word, or after the
 * last one calls finishTest, which stores the result and chains to the next test. A subclass swaps
 * the question, the answer and the choice column through the three protected hooks.
 */
package com.veltario.englishvocabulary.tests;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.veltario.englishvocabulary.R;

import app.db.WordDatabaseHelper;
import app.db.WordItem;
import app.tasks.AudioLoader;
import words.LevelCounts;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Asks the questions of row "testId" of table "TABLE" in english_tests.db: a word and four
 * meanings of the same level to choose from. test_score gets the number of right answers, which
 * ProgressStatsTask sums per level for TestsFragment; test_is_complete gets 1.
 */
public class TestMeaningActivity extends AppCompatActivity {
    private String table;
    private String langLevel;
    /**
     * testId is the row that is read and scored; testLastId is the level's last test, which bounds
     * whether a next test is opened.
     */
    private int testId;
    private int testLastId;
    private final ArrayList<WordItem> words = new ArrayList<>();
    /**
     * Every value of the choice column for the level, reshuffled for each question; it also holds
     * the right answer, which the contains check keeps from appearing twice.
     */
    private final ArrayList<String> choicePool = new ArrayList<>();
    private Button[] choiceButtons;
    private TextView questionText;
    private TextView progressText;
    private TextView resultText;
    private Button nextButton;
    /**
     * current indexes words; score counts right answers across the whole test.
     */
    private int current = 0;
    private int score = 0;

    protected String getQuestion(WordItem word) {
        return word.getAudio();
    }

    protected String getAnswer(WordItem word) {
        return word.getMeaning();
    }

    /**
     * The column of table_words_<level> that the wrong choices come from.
     */
    protected String getChoiceColumn() {
        return "meaning";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        table = getIntent().getStringExtra("TABLE");
        langLevel = getIntent().getStringExtra("langLevel");
        testId = getIntent().getIntExtra("testId", 0);
        testLastId = getIntent().getIntExtra("testLastId", 0);
        ((TextView) findViewById(R.id.test_title)).setText(getIntent().getIntExtra("testName", 0));
        questionText = findViewById(R.id.test_question);
        progressText = findViewById(R.id.test_progress);
        resultText = findViewById(R.id.test_result);
        nextButton = findViewById(R.id.test_next_button);
        choiceButtons = new Button[]{findViewById(R.id.test_choice_1), findViewById(R.id.test_choice_2),
                findViewById(R.id.test_choice_3), findViewById(R.id.test_choice_4)};

        View.OnClickListener answerListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right answer is taken again from the hook, so the button text must equal it
                // exactly, case included.
                String answer = getAnswer(words.get(current));
                if (((Button) view).getText().toString().equals(answer)) {
                    score++;
                    resultText.setText(R.string.screens_test_right);
                } else {
                    resultText.setText(getString(R.string.screens_test_wrong, answer));
                }
                // Disabling every button keeps a second tap from scoring the same question twice.
                for (Button button : choiceButtons) {
                    button.setEnabled(false);
                }
                nextButton.setVisibility(View.VISIBLE);
            }
        };
        for (Button button : choiceButtons) {
            button.setOnClickListener(answerListener);
        }
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For a test of 10 words, the tenth Next makes current 10, equal to the size, and
                // finishes the test.
                current++;
                if (current < words.size()) {
                    showQuestion();
                } else {
                    finishTest();
                }
            }
        });

        loadTest();
        showQuestion();
    }

    private void loadTest() {
        // test_question_<i> holds the _id of a word in table_words_<level> (TestBuilder).
        WordDatabaseHelper testsHelper = new WordDatabaseHelper(this, "english_tests.db", 1);
        Cursor cursor = testsHelper.getReadableDatabase().query(table, null, "_id = ?",
                new String[]{Integer.toString(testId)}, null, null, null);
        ArrayList<Integer> indexes = new ArrayList<>();
        if (cursor.moveToFirst()) {
            // Reads LevelCounts.getChunkSize() question columns, from test_question_0 upward, in
            // order.
            for (int i = 0; i < LevelCounts.getChunkSize(); i++) {
                indexes.add(cursor.getInt(cursor.getColumnIndex("test_question_" + i)));
            }
        }
        cursor.close();
        testsHelper.close();

        String wordsTable = "table_words_" + langLevel;
        for (int index : indexes) {
            // Each word is loaded with its progress from the level's two tables, keeping the
            // test's question order.
            words.add(WordItem.load(this, WordDatabaseHelper.getWordsDbName(""), 1, wordsTable,
                    WordDatabaseHelper.getProgressDbName(""), 1, "table_words_progress_" + langLevel, index));
        }

        WordDatabaseHelper wordsHelper = new WordDatabaseHelper(this, WordDatabaseHelper.getWordsDbName(""), 1);
        Cursor choices = wordsHelper.getReadableDatabase().query(wordsTable,
                new String[]{getChoiceColumn()}, null, null, null, null, null);
        while (choices.moveToNext()) {
            choicePool.add(choices.getString(0));
        }
        choices.close();
        wordsHelper.close();
    }

    private void showQuestion() {
        WordItem word = words.get(current);
        ArrayList<String> choices = new ArrayList<>();
        // The right answer goes in first, so the loop below adds only wrong ones and skips any
        // value already chosen.
        choices.add(getAnswer(word));
        Collections.shuffle(choicePool);
        for (String choice : choicePool) {
            // Stops once there is one choice for each of the four buttons.
            if (choices.size() == choiceButtons.length) {
                break;
            }
            if (!choices.contains(choice)) {
                choices.add(choice);
            }
        }
        // Shuffled again so that the right answer is not always on the first button.
        Collections.shuffle(choices);

        progressText.setText((current + 1) + "/" + words.size());
        questionText.setText(getQuestion(word));
        for (int i = 0; i < choiceButtons.length; i++) {
            choiceButtons[i].setText(choices.get(i));
            choiceButtons[i].setEnabled(true);
        }
        resultText.setText("");
        // INVISIBLE keeps Next's space in the layout until an answer is given.
        nextButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Saves the result, opens the next test of the level and starts it; after the level's last
     * test the screen just closes.
     */
    private void finishTest() {
        WordDatabaseHelper testsHelper = new WordDatabaseHelper(this, "english_tests.db", 1);
        SQLiteDatabase db = testsHelper.getWritableDatabase();
        ContentValues result = new ContentValues();
        result.put("test_score", score);
        result.put("test_is_complete", 1);
        // Score and completion are saved even when every answer was wrong; a score of 0 still
        // marks the test complete.
        db.update(table, result, "_id = ?", new String[]{Integer.toString(testId)});
        // Only a test before the level's last opens its successor: with testId 3 and testLastId 5,
        // row 4 gets test_is_open 1, while test 5 opens nothing.
        if (testId < testLastId) {
            ContentValues open = new ContentValues();
            open.put("test_is_open", 1);
            db.update(table, open, "_id = ?", new String[]{Integer.toString(testId + 1)});
        }
        testsHelper.close();
        // Recounts the results that TestsFragment shows.
        AudioLoader.start(getApplicationContext());

        Toast.makeText(this, getString(R.string.screens_test_score, score, words.size()),
                Toast.LENGTH_LONG).show();
        if (testId < testLastId) {
            // The new intent copies the current extras, so the table, level, title and last id
            // carry over and only testId moves on.
            Intent nextTest = new Intent(getIntent());
            nextTest.putExtra("testId", testId + 1);
            startActivity(nextTest);
        }
        // This screen closes in both cases, so Back from the next test does not return to this
        // one.
        finish();
    }
}
