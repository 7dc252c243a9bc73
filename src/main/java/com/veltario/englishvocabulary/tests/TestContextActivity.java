package com.veltario.englishvocabulary.tests;

import app.db.WordItem;

import java.util.regex.Pattern;

/**
 * Shows an example sentence with the word blanked out and asks for the word among four words of
 * the same level.
 */
public class TestContextActivity extends TestMeaningActivity {

    /**
     * The first example that holds the word, with the word replaced by "____". A word none of
     * whose examples holds it is asked by its meaning.
     */
    @Override
    protected String getQuestion(WordItem word) {
        // Quoted, so the word matches literally; \b stops it matching inside a longer word, so cat
        // leaves category whole.
        Pattern pattern = Pattern.compile("\\b" + Pattern.quote(word.getAudio()) + "\\b",
                Pattern.CASE_INSENSITIVE);
        for (String example : word.getExamples()) {
            String blanked = pattern.matcher(example).replaceAll("____");
            // An unchanged string means the word does not occur in this example.
            if (!blanked.equals(example)) {
                return blanked;
            }
        }
        return word.getMeaning();
    }

    @Override
    protected String getAnswer(WordItem word) {
        return word.getAudio();
    }

    @Override
    protected String getChoiceColumn() {
        return "word";
    }
}
