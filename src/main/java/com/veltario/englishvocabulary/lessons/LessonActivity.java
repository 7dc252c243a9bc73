package com.veltario.englishvocabulary.lessons;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltario.englishvocabulary.MainActivity;
import com.veltario.englishvocabulary.R;

import app.ads.util.TipsController;
import app.data.UserData;
import app.db.WordItem;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Goes card by card through the new words, then the due ones. Next schedules the word's review and
 * moves on; after the last card the complete dialog leads back to the main screen.
 */
public class LessonActivity extends BaseLessonActivity {

    private ArrayList<WordItem> words;
    private TextView meaningText;

    /**
     * The words UserData holds for a lesson: the new words first, then the due and review words.
     */
    public static ArrayList<WordItem> loadLessonWords() {
        // A copy, so adding the other lists leaves UserData's learned list unchanged.
        ArrayList<WordItem> words = new ArrayList<WordItem>(UserData.current.getLearnedWords());
        words.addAll(UserData.current.getMasteredWords());
        words.addAll(UserData.current.getSkippedWords());
        return words;
    }

    @Override
    protected int getCardCount() {
        return words.size();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson);

        words = loadLessonWords();
        // Fixed when the lesson starts; later changes to UserData's lists do not alter this
        // lesson.
        lessonsTotal = getCardCount();

        progressBar = findViewById(R.id.lesson_progress);
        // 100 steps per card: with 4 cards the bar runs to 400, and after two cards it stands at
        // 200.
        progressBar.setMax(100 * lessonsTotal);
        progressBar.setProgress(100 * currentCard);

        nextButton = findViewById(R.id.next_button);
        contentLayout = findViewById(R.id.example_cloud);
        loadingIndicator = findViewById(R.id.avi);

        meaningText = findViewById(R.id.lesson_meaning_text);
        meaningPanel.setContainer(findViewById(R.id.meaning_layout));
        meaningPanel.setWordText(meaningText);
        meaningPanel.setShowTranslation(showTranslation);
        meaningPanel.bindViews();

        registerForContextMenu(meaningText);
        registerForContextMenu(findViewById(R.id.example));

        findViewById(R.id.play_sound_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playLessonSound();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first, so a second tap cannot schedule the same word again before the
                // animation ends; showCard enables it again.
                setNextButtonEnabled(false);
                scheduleReview(currentWord);
                // The word joins the day's words that the Learn tab lists.
                UserData.current.getWordSet().add(currentWord);
                // Saved after every card, so the words done so far stay recorded if the lesson is
                // left early.
                UserData.save(LessonActivity.this);
                // When the animation ends, finishLesson moves to the next card.
                animateProgress();
            }
        });

        showCard();
    }

    private void showCard() {
        // With no words at all, the complete dialog shows at once.
        if (currentCard >= lessonsTotal) {
            showCompleteDialog();
            completeDialog.show();
            return;
        }
        currentWord = words.get(currentCard);
        // A word whose info fails to load is still shown, with the lesson fields as they stood.
        try {
            loadLessonInfo(currentWord);
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadLessonSound(currentWord);

        ((TextView) findViewById(R.id.language_level)).setText(lessonLevelText);
        ((TextView) findViewById(R.id.word)).setText(lessonWord);
        ((TextView) findViewById(R.id.part_of_speech)).setText(lessonPartOfSpeech);
        ((TextView) findViewById(R.id.example)).setText(lessonExample);

        // The edit button beside the meaning opens the translation editor for this word.
        meaningPanel.setupAudio(findViewById(R.id.edit_button), currentWord, meaningText, meaningText, soundPool);
        meaningPanel.setMeaning(lessonMeaning);
        meaningPanel.setTargetWord(lessonWord);
        meaningPanel.refresh();

        // One hint lamp for each example that the card does not show yet.
        final ArrayList<String> hiddenExamples = new ArrayList<String>(Arrays.asList(currentWord.getExamples()));
        // remove(Object) drops only the first equal example, so a repeated example still keeps one
        // lamp.
        hiddenExamples.remove(lessonExample);
        final TipsController tips = new TipsController(this, findViewById(R.id.lesson_tips_area), hiddenExamples.size());
        // A lamp is not clickable itself, so a tap on it reaches its area. The areas stay when the
        // controller redraws their lamps; a paid lamp gives its example only while premium.
        View.OnClickListener showTip = new View.OnClickListener() {
            @Override
            public void onClick(View area) {
                LinearLayout lamps = (LinearLayout) area;
                if (hiddenExamples.isEmpty() || lamps.getChildCount() == 0
                        || (lamps == tips.getPaidTipsArea() && !tips.isPremium())) {
                    return;
                }
                ((TextView) findViewById(R.id.example)).setText(hiddenExamples.remove(0));
                // The lamp goes together with the example it gave, so the lamps and the hidden
                // examples shrink together.
                lamps.removeViewAt(0);
                if (lamps == tips.getPaidTipsArea()) {
                    // Only the paid count is reported back to the controller.
                    tips.updateTipCount(lamps.getChildCount());
                }
            }
        };
        tips.getFreeTipsArea().setOnClickListener(showTip);
        tips.getPaidTipsArea().setOnClickListener(showTip);

        randomizeSpeakerIcon();
        showLessonNumber(currentCard + 1, lessonsTotal);
        setNextButtonEnabled(true);
        setWaitingScreenVisible(false);
        hideThenReveal(contentLayout, loadingIndicator, true);
    }

    /**
     * Runs after each card's progress animation.
     */
    @Override
    protected void finishLesson() {
        currentCard++;
        showCard();
    }

    @Override
    protected void onContinue(int action) {
        super.onContinue(action);
        // After the lesson, the interstitial leads on to the main screen.
        showInterstitial(new Intent(this, MainActivity.class));
    }

    /**
     * The main screen below is brought back fresh, and the lesson ends.
     */
    @Override
    public void onDismissed(Intent destination) {
        destination.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        super.onDismissed(destination);
        finish();
    }
}
