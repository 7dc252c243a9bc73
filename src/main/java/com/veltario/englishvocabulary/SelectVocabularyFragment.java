/*
 * Builds the vocabulary selection screen. For each of seven level keys it wires an open button, an
 * enable switch and an animated progress bar fed by ProgressData, and in review mode it shows a
 * word of the day that can be browsed one day at a time. The host activity is captured in
 * onAttach, cleared in onDetach and cast to MainActivity for premium state and navigation. onStart
 * loads UserData and ProgressData first and then runs every setup step, so the screen is rebuilt
 * each time the fragment starts. currentDayMillis and latestDayMillis are set in onStart, moved by
 * the arrow buttons and read when the word is tapped.
 */
package com.veltario.englishvocabulary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.ads.util.ProgressBarAnimation;
import app.ads.util.ToastStyler;
import app.data.AdSettings;
import app.data.ProgressData;
import app.data.UserData;
import app.db.WordDatabaseHelper;
import app.db.WordItem;
import app.tasks.SyncLauncher;

import com.veltario.englishvocabulary.vocs.MyVocsActivity;
import com.veltario.englishvocabulary.vocs.VocsActivity;
import com.msquare.widget.mprogressbar.MProgressBar;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import me.grantland.widget.AutofitHelper;

/**
 * Several methods cast the host to MainActivity, so the fragment must be attached to one, or those
 * casts throw ClassCastException.
 */
public class SelectVocabularyFragment extends Fragment{

    /**
     * Set in onAttach and cleared in onDetach. Every view lookup, preference read and activity
     * launch in this class goes through it rather than through the fragment's own view.
     */
    private Activity activity;

    /**
     * The day shown in the word-of-the-day block. It starts at the current time in onStart, moves
     * by whole days when an arrow is tapped, and is sent as the "CurrentDay" extra when the word
     * is tapped.
     */
    private long currentDayMillis;
    /**
     * Upper bound for the Next arrow. It is fixed at the onStart time, so browsing cannot go past
     * the moment the screen started.
     */
    private long latestDayMillis;
    /**
     * Recorded at each onStart. It is package-private, so code in the same package can read it.
     */
    long startTimeMillis;

    /**
     * Builds a title-less dialog from dialog_oops_rewarded_needed and fills only the first text.
     * Both buttons cancel the dialog, and the premium button then hands the click to
     * MainActivity.onClickGoPremium.
     */
    private void showRewardedNeededDialog(Context context){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_oops_rewarded_needed);
        TextView dialogInfoText1 = dialog.findViewById(R.id.dialog_text_1);
        dialogInfoText1.setText(activity.getResources().getString(R.string.info_about_watch_video));
        TextView dialogInfoText2 = dialog.findViewById(R.id.dialog_text_2);
        // Only the first text view carries a message, so the other two are removed from the layout
        // with GONE.
        dialogInfoText2.setVisibility(View.GONE);
        TextView dialogInfoText3 = dialog.findViewById(R.id.dialog_text_3);
        dialogInfoText3.setVisibility(View.GONE);
        Button wantPremiumButton = dialog.findViewById(R.id.unlock_full_experience);
        wantPremiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                ((MainActivity) activity).onClickGoPremium(view);
            }
        });
        Button seeRewardedButton = dialog.findViewById(R.id.see_rewarded);
        seeRewardedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.show();
    }


    /**
     * The count is read from UserData before this change is saved, so it includes vocName's old
     * state. For example, with only "a1" enabled and the user switching it off, the count is 1 and
     * enabled is false, so the change is refused and the switch is turned back on. With "a1" and
     * "b1" enabled, the count is 2 and false is saved. Turning a switch on is always saved.
     */
    private void setVocabularyEnabled(Context context, String vocName, ArrayList<String> allVocNames, boolean enabled, Switch vocSwitch){
        // check if at least one voc is enabled
        int enabledVocs = 0;
        for (String vocabulary : allVocNames) {
            if (UserData.current.isLangLevelChoice(context, vocabulary)) {
                enabledVocs++;
            }
        }
        if (enabledVocs > 1 || enabled) {
            UserData.current.setLangLevelChoice(activity, vocName, enabled);
        } else{
            // if not -> set "on" even for last enabled voc
            vocSwitch.setChecked(true);
            // show this info
            try {
                // The toast is anchored to the refused switch. Any exception while styling or
                // showing it is printed and ignored, and by then the switch has already been
                // reset.
                new ToastStyler(activity, vocSwitch, activity.getResources().getString(R.string.select_voc_warning),
                        0.0F, Toast.LENGTH_LONG, 0).styleToast().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the three counts as plain numbers and starts the bar animation. animateProgress takes
     * mastered before learned, the reverse of this method's parameter order.
     */
    private void setProgressTexts(MProgressBar totalWordsCalc, TextView totalWordsCalcTextView, TextView learnedWordsCalcTextView, TextView masteredWordsCalcTextView, int totalWords, int learnedWords, int masteredWords) {
        totalWordsCalcTextView.setText(totalWords+"");
        masteredWordsCalcTextView.setText(masteredWords+"");
        learnedWordsCalcTextView.setText(learnedWords+"");

        animateProgress(totalWordsCalc, totalWords, masteredWords, learnedWords);
    }

    /**
     * Static, so it can run without a fragment instance; it also serves the arrow buttons. It
     * opens english_word_of_the_day.db at version 1. It returns a map with "wordIndex" and a
     * lowercased "langLevel", or an empty map when no row falls in the window.
     */
    static HashMap<String, String> queryWordOfTheDay(Context context, long dayMillis) {
        // query database to get the word of the given day
        WordDatabaseHelper wordDatabaseHelperWordOfTheDay = new WordDatabaseHelper(
                context, "english_word_of_the_day.db", 1);
        SQLiteDatabase dbWordOfTheDay = wordDatabaseHelperWordOfTheDay.getReadableDatabase();
        HashMap<String, String> languageLevelWordIndex = new HashMap<>();
        // The day column holds epoch millis. The window is dayMillis ± 12 hours, one full day wide.
        // For example, a tap at 18:00 matches rows stamped from 06:00 that day to 06:00 the next.
        Cursor cursor = dbWordOfTheDay.query("table_word_of_the_day", null,
                "day" +">= ? AND "+"day"+"<= ?",
                new String[]{Long.toString((dayMillis - 43200000L)), Long.toString((dayMillis + 43200000L))}
                ,null,null,null);
        // 86400000 milliseconds in 24hours
        // 43200000 milliseconds in 12hours: take the day from 12 hours before to 12 hours after
        // 129600000 milliseconds 36 hours
        if (cursor.moveToFirst()) {
            // Only the first row is read. The query has no ORDER BY, so if several rows fall in
            // the window, SQLite decides which one comes first.
            int wordLineColIndex = cursor.getColumnIndex(
                    "word_line");
            int languageLevelColIndex = cursor.getColumnIndex(
                    "language_level");
            int wordIndex = cursor.getInt(wordLineColIndex);
            String languageLevel = cursor.getString(languageLevelColIndex);
            languageLevelWordIndex.put("wordIndex", wordIndex+"");
            // The lowercased level becomes the table-name suffix in showWordOfTheDay.
            languageLevelWordIndex.put("langLevel", languageLevel.toLowerCase());
        }
        // The cursor and helper are closed on every call, so each arrow tap opens the database
        // anew.
        cursor.close();
        wordDatabaseHelperWordOfTheDay.close();
        return languageLevelWordIndex;
    }

    private void setupVocabularyButtons(){
        // Each key is also a resource id suffix. For example, "b1" finds total_words_calc_b1,
        // switch_voc_b1 and open_voc_b1. The key "my" is routed to MyVocsActivity.
        ArrayList<String> vocsName = new ArrayList<>(Arrays.asList("a1", "a2", "b1", "b2", "c1", "c2", "my"));
        HashMap<String, Integer> vocsTotalWords = new HashMap<String, Integer>();
        // The three maps pair each key, by its position in vocsName, with a ProgressData getter.
        // They become the total, learned and mastered figures passed to setProgressTexts, so
        // reordering vocsName changes which getter each card shows.
        vocsTotalWords.put(vocsName.get(0), ProgressData.instance.getCorrectMeaningValue());
        vocsTotalWords.put(vocsName.get(1), ProgressData.instance.getCorrectContextValue());
        vocsTotalWords.put(vocsName.get(2), ProgressData.instance.getWriteAnswersValue());
        vocsTotalWords.put(vocsName.get(3), ProgressData.instance.getTipsViewedValue());
        vocsTotalWords.put(vocsName.get(4), ProgressData.instance.getXpBonusValue());
        vocsTotalWords.put(vocsName.get(5), ProgressData.instance.getXpAdviceValue());
        vocsTotalWords.put(vocsName.get(6), ProgressData.instance.getOpenTestsValue());

        HashMap<String, Integer> vocsLearnedWords = new HashMap<String, Integer>();
        vocsLearnedWords.put(vocsName.get(0), ProgressData.instance.getXpToday());
        vocsLearnedWords.put(vocsName.get(1), ProgressData.instance.getXpWeek());
        vocsLearnedWords.put(vocsName.get(2), ProgressData.instance.getRubins());
        vocsLearnedWords.put(vocsName.get(3), ProgressData.instance.getCorrectAnswers());
        vocsLearnedWords.put(vocsName.get(4), ProgressData.instance.getWrongAnswers());
        vocsLearnedWords.put(vocsName.get(5), ProgressData.instance.getFlashcardsShown());
        vocsLearnedWords.put(vocsName.get(6), ProgressData.instance.getChartViews());

        HashMap<String, Integer> vocsMasteredWords = new HashMap<String, Integer>();
        vocsMasteredWords.put(vocsName.get(0), ProgressData.instance.getRatesShown());
        vocsMasteredWords.put(vocsName.get(1), ProgressData.instance.getFriendsShown());
        vocsMasteredWords.put(vocsName.get(2), ProgressData.instance.getLessonsStarted());
        vocsMasteredWords.put(vocsName.get(3), ProgressData.instance.getLessonsFinished());
        vocsMasteredWords.put(vocsName.get(4), ProgressData.instance.getTestsPassed());
        vocsMasteredWords.put(vocsName.get(5), ProgressData.instance.getCardsLearned());
        vocsMasteredWords.put(vocsName.get(6), ProgressData.instance.getCardsReviewed());

        for (final String vocName : vocsName) {
            // getIdentifier resolves ids by name at run time and returns 0 when no such id exists.
            // The layout must therefore define every prefixed id for all seven keys, or the
            // lookups return null and the later calls throw.
            final TextView totalWordsCalcTextView = activity.findViewById(activity.getResources().getIdentifier("total_words_calc_" + vocName,
                    "id", activity.getPackageName()));
            final TextView learnedWordsCalcTextView = activity.findViewById(activity.getResources().getIdentifier("learned_words_calc_" + vocName,
                    "id", activity.getPackageName()));
            final TextView masteredWordsCalcTextView = activity.findViewById(activity.getResources().getIdentifier("mastered_words_calc_" + vocName,
                    "id", activity.getPackageName()));
            final MProgressBar totalWordsCalc = activity.findViewById(activity.getResources().getIdentifier("voc_progress_" + vocName,
                    "id", activity.getPackageName()));
            final Button infoForRewarded = activity.findViewById(activity.getResources().getIdentifier("info_button_select_voc_" + vocName,
                    "id", activity.getPackageName()));

            // setup button to open Voc
            Button openVocButton = activity.findViewById(activity.getResources().getIdentifier("open_voc_" + vocName,
                    "id", activity.getPackageName()));
            openVocButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent;
                    // Both activities receive the key as the "vocabularyName" extra.
                    if(!vocName.equals("my")) {
                        intent = new Intent(activity, VocsActivity.class);
                    } else{
                        intent = new Intent(activity, MyVocsActivity.class);
                    }
                    intent.putExtra("vocabularyName", vocName);
                    startActivity(intent);
                }
            });

            // setup switch for vocs
            final Switch vocSwitch = activity.findViewById(activity.getResources().getIdentifier("switch_voc_" + vocName,
                    "id", activity.getPackageName()));
            // The saved state is applied before the listener is attached below, so this initial
            // setChecked neither saves anything nor starts a sync.
            vocSwitch.setChecked(UserData.current.isLangLevelChoice(activity, vocName));
            // The reward info button appears for an enabled level other than "a1" or "my" that is
            // not yet done, and only for users without a subscription.
            if (vocSwitch.isChecked() && !vocName.equals("a1") && !vocName.equals("my") && !UserData.current.isLevelDone(activity, vocName) && !UserData.current.isSubscribed(activity)){
                infoForRewarded.setVisibility(View.VISIBLE);
            }
            infoForRewarded.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showRewardedNeededDialog(activity);
                }
            });
            vocSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // When the last enabled switch is refused, setChecked(true) runs this listener
                    // again with isChecked true. That second pass saves true and resyncs.
                    setVocabularyEnabled(activity, vocName, vocsName, isChecked, vocSwitch);
                    // showing warning text
                    if (isChecked && !vocName.equals("a1") && !vocName.equals("my") && !UserData.current.isLevelDone(activity, vocName) && !UserData.current.isSubscribed(activity)) {
                        infoForRewarded.setVisibility(View.VISIBLE);
                        showRewardedNeededDialog(activity);
                    }
                    else if (!isChecked){
                        // INVISIBLE keeps the button's space in the layout, so the card does not
                        // shift when it is hidden.
                        infoForRewarded.setVisibility(View.INVISIBLE);
                    }
                    // to resync progress
                    SyncLauncher.start(activity).cancel();
                    SyncLauncher.start(activity);

                }
            });

            // "my" is locked when MainActivity reports neither hasMyVocabulary nor isPremium. The
            // card is greyed out, its switch is disabled and unchecked, and the open button shows
            // the upgrade dialog instead.
            if(vocName.equals("my") && !((MainActivity) activity).hasMyVocabulary
                    && !((MainActivity) activity).isPremium){
                LinearLayout layout = activity.findViewById(R.id.my_voc_background);
                layout.setBackground(activity.getResources().getDrawable(R.drawable.widget_select_voc_disable));
                TextView title = activity.findViewById(R.id.my_voc_text);
                title.setTextColor(activity.getResources().getColor(R.color.textColorLIGHT));
                totalWordsCalcTextView.setTextColor(activity.getResources().getColor(R.color.textColorLIGHT));
                TextView totalWordsText = activity.findViewById(R.id.my_voc_total_words_text);
                totalWordsText.setTextColor(activity.getResources().getColor(R.color.textColorLIGHT));
                totalWordsCalc.setBackgroundColor(activity.getResources().getColor(R.color.textColorLIGHT));
                ImageView icon = activity.findViewById(R.id.my_voc_image);
                icon.setColorFilter(ContextCompat.getColor(activity, R.color.textColorLIGHT), PorterDuff.Mode.DST_IN);
                learnedWordsCalcTextView.setTextColor(activity.getResources().getColor(R.color.textColorLIGHT));
                masteredWordsCalcTextView.setTextColor(activity.getResources().getColor(R.color.textColorLIGHT));
                TextView masteredText = activity.findViewById(R.id.my_voc_mastered_text);
                masteredText.setTextColor(activity.getResources().getColor(R.color.textColorLIGHT));
                TextView learnedText = activity.findViewById(R.id.my_voc_learned_text);
                learnedText.setTextColor(activity.getResources().getColor(R.color.textColorLIGHT));
                vocSwitch.setEnabled(false);
                // The listener is already attached, so if the switch was checked, this runs it.
                // "my" is saved as off, unless it is the only enabled key; in that case
                // setVocabularyEnabled turns it back on. A sync is started either way.
                vocSwitch.setChecked(false);
                openVocButton.setBackground(activity.getResources().getDrawable(R.drawable.button_select_voc_disable));
                openVocButton.setText(activity.getResources().getString(R.string.get_it));
                // Replaces the listener set earlier in the loop, so tapping a locked "my" card no
                // longer opens a vocabulary.
                openVocButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showUpdateAccessDialog(activity);
                    }
                });
            }
            // setup texts
            setProgressTexts(totalWordsCalc, totalWordsCalcTextView, learnedWordsCalcTextView, masteredWordsCalcTextView,
                    vocsTotalWords.get(vocName), vocsLearnedWords.get(vocName), vocsMasteredWords.get(vocName));
        }
    }

    /**
     * Same pattern as showRewardedNeededDialog, with a single premium button that cancels the
     * dialog and forwards the click to MainActivity.
     */
    private void showUpdateAccessDialog(Context context){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_oops_update_access);
        Button wantPremiumButton = dialog.findViewById(R.id.unlock_full_experience);
        wantPremiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                ((MainActivity) activity).onClickGoPremium(view);
            }
        });
        dialog.show();
    }

    /**
     * Premium users lose the whole premium_layout. Other users have premium_button_layout made
     * visible.
     */
    private void updatePremiumViews(){
        RelativeLayout premiumLayout = activity.findViewById(R.id.premium_layout);
        if (((MainActivity) activity).isPremium) {
            premiumLayout.setVisibility(View.GONE);
        } else{
            LinearLayout premiumButtonLayout = activity.findViewById(R.id.premium_button_layout);
            premiumButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showRandomInviteImages(){
        // choose 3 random invite images
        ImageView randomInviteImage1 = activity.findViewById(R.id.invite_1);
        ImageView randomInviteImage2 = activity.findViewById(R.id.invite_2);
        ImageView randomInviteImage3 = activity.findViewById(R.id.invite_3);
        int randomNum1;
        int randomNum2;
        int randomNum3;
        int[] listOfImageInvites = {
                R.drawable.ic_invite_1,
                R.drawable.ic_invite_2,
                R.drawable.ic_invite_3,
                R.drawable.ic_invite_4,
                R.drawable.ic_invite_5,
                R.drawable.ic_invite_6,
                R.drawable.ic_invite_7,
                R.drawable.ic_invite_8,
                R.drawable.ic_invite_9};
        // Redraws all three indices until they differ. Each try succeeds with probability 9·8·7 /
        // 9³ = 504/729, about 69%, so the loop ends after about 1.45 tries on average.
        do{
            // This must match the length of listOfImageInvites. Math.random() is in [0, 1), so
            // each index falls in 0..8.
            int inviteImagesCount = 9;
            randomNum1 = (int)(Math.random() * inviteImagesCount);
            randomNum2 = (int)(Math.random() * inviteImagesCount);
            randomNum3 = (int)(Math.random() * inviteImagesCount);
        } while(randomNum1==randomNum2 || randomNum1==randomNum3 || randomNum2==randomNum3);
        randomInviteImage1.setImageResource(listOfImageInvites[randomNum1]);
        randomInviteImage2.setImageResource(listOfImageInvites[randomNum2]);
        randomInviteImage3.setImageResource(listOfImageInvites[randomNum3]);
    }

    /**
     * Converts counts to whole percents of the total, with integer division truncating. For
     * example, total 200, mastered 30 and learned 75 give 15 and 37. A total of 0 is replaced by 1
     * to avoid dividing by zero, so 0 counts give 0%.
     */
    private void animateProgress(MProgressBar vocProgress, int vocTotalWords, int vocMasteredWords, int vocLearnedWords) {
        int positiveVocTotalWords = vocTotalWords;
        if(vocTotalWords == 0)
            positiveVocTotalWords = 1;
        int masteredProgress = vocMasteredWords*100/positiveVocTotalWords;
        int testedProgress = vocLearnedWords*100/positiveVocTotalWords;

        // Animates both bar values up from 0 over one second. Because onStart calls this each
        // time, the bars replay whenever the screen starts.
        ProgressBarAnimation progressBarAnimation = new ProgressBarAnimation(vocProgress, 0, masteredProgress, testedProgress);
        progressBarAnimation.setDuration(1000);
        vocProgress.startAnimation(progressBarAnimation);
    }

    /**
     * The rate panel and its spacer are hidden when AdSettings holds a rating of exactly 5. On a
     * first run they are also hidden unless randomNum is 7. Otherwise their visibility is left as
     * the layout sets it.
     */
    private void hideRateAppIfRated(){
        // this is just for application rating
        double random = Math.random();
        int randomNum = (int)(random*8); // once in 8 users will see normal view
        // if user has 5 stars rating (given to app) hide rate button
        if ((AdSettings.current.getScale() == 5.f)||(UserData.current.isFirstRun() && randomNum != 7)){
            LinearLayout rate = activity.findViewById(R.id.rate_app_layout);
            rate.setVisibility(View.GONE);
            Space space = activity.findViewById(R.id.rate_app_space);
            space.setVisibility(View.GONE);
        }
    }

    /**
     * Expects the map from queryWordOfTheDay. An empty map (a day with no row, at start or while
     * browsing) hides the block.
     */
    private void showWordOfTheDay(HashMap<String, String> languageLevelWordIndex){
        if (languageLevelWordIndex.isEmpty()) {
            activity.findViewById(R.id.word_of_the_day_layout).setVisibility(View.GONE);
            return;
        }
        // The map's "wordIndex" is the row number passed to WordItem.load. The level picks the
        // tables; for example, "b1" reads table_words_b1 and table_words_progress_b1.
        int wordIndex = Integer.parseInt(languageLevelWordIndex.get("wordIndex"));
        String wordsTableName = "table_words" + "_" + languageLevelWordIndex.get("langLevel");
        String progressTableName = "table_words_progress" + "_" + languageLevelWordIndex.get("langLevel");
        TextView wordLineDate = activity.findViewById(R.id.word_of_the_day_date);
        TextView wordUnit = activity.findViewById(R.id.word_of_the_day_word);
        String text_word;

        // get text of word
        WordItem wordItem = WordItem.load(activity,
                WordDatabaseHelper.getWordsDbName(""), 1, wordsTableName,
                WordDatabaseHelper.getProgressDbName(""), 1, progressTableName,
                wordIndex);
        // The text shown is whatever WordItem.getAudio returns for that row.
        text_word = wordItem.getAudio();

        // for date
        DateFormat format = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentDayMillis);

        wordLineDate.setText(format.format(calendar.getTime()));
        wordUnit.setText(text_word);

        // try to adjust text size
        AutofitHelper.create(wordUnit).setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSize_word_flashcard));
    }

    /**
     * Listeners are replaced on every onStart, and they read and change currentDayMillis directly.
     * Each arrow steps one day and tries to reload the word. A step past a bound is undone and
     * that arrow is hidden, and moving one way shows the opposite arrow again.
     */
    private void setupWordOfTheDayButtons() {
        ImageButton buttonPrevious = activity.findViewById(R.id.word_of_the_day_button_left);
        ImageButton buttonNext = activity.findViewById(R.id.word_of_the_day_button_right);

        buttonPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stepping back stops at epoch millis 1. A step below that is undone and the arrow
                // is hidden.
                currentDayMillis -= DateUtils.DAY_IN_MILLIS; // 24hours
                if(currentDayMillis < 1L){
                    // this section should not be reached
                    buttonPrevious.setVisibility(View.INVISIBLE);
                    currentDayMillis += DateUtils.DAY_IN_MILLIS;
                }
                else {
                    buttonPrevious.setVisibility(View.VISIBLE);
                    showWordOfTheDay(queryWordOfTheDay(activity, currentDayMillis));
                }
                // After a step back, the day is before latestDayMillis, so Next is shown again.
                if(currentDayMillis < latestDayMillis)
                    buttonNext.setVisibility(View.VISIBLE);

            }
        });

        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When browsing starts, current equals latest. The first Next tap moves past
                // latest, is undone and only hides the button. After one Previous tap, Next shows
                // the original day again.
                currentDayMillis += DateUtils.DAY_IN_MILLIS; // 24hours
                if(currentDayMillis > latestDayMillis){
                    buttonNext.setVisibility(View.INVISIBLE);
                    currentDayMillis -= DateUtils.DAY_IN_MILLIS;
                }
                else{
                    buttonNext.setVisibility(View.VISIBLE);
                    showWordOfTheDay(queryWordOfTheDay(activity, currentDayMillis));
                }
                // Any day after epoch millis 1 makes Previous usable again.
                if(currentDayMillis > 1L)
                    buttonPrevious.setVisibility(View.VISIBLE);

            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that is not an Activity leaves the field unchanged.
        if(context instanceof Activity)
            activity=(Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_select_vocabulary, container, false);

        TextView wordUnit = view.findViewById(R.id.word_of_the_day_word);
        wordUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, WordOfTheDayActivity.class);
                // The value is read at tap time, so the launched activity gets the day the user
                // has browsed to.
                intent.putExtra("CurrentDay", currentDayMillis);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once detached, the fragment no longer keeps a reference to the activity.
        this.activity = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // load settings
        UserData.load(activity);
        ProgressData.load(activity);
        startTimeMillis = Calendar.getInstance().getTimeInMillis();

        // Both fields are reset to the current time on each start, so returning to the screen
        // jumps back to today, and the Next arrow cannot go beyond it.
        currentDayMillis = Calendar.getInstance().getTimeInMillis();
        latestDayMillis = Calendar.getInstance().getTimeInMillis();

        // Lookups use activity.findViewById, which finds the fragment's views because they are in
        // the activity's view hierarchy by onStart.
        RelativeLayout wordOfTheDayLayout = activity.findViewById(R.id.word_of_the_day_layout);
        if(UserData.current.isReviewMode()) {
            // Any exception from the query, the word load or the button setup is printed, and the
            // word block is hidden instead of failing the start.
            try {
                HashMap<String, String> judgeAndWordIndex = queryWordOfTheDay(activity, currentDayMillis);
                showWordOfTheDay(judgeAndWordIndex);
                setupWordOfTheDayButtons();
            } catch (Exception e){
                e.printStackTrace();
                wordOfTheDayLayout.setVisibility(View.GONE);
            }
        } else{
            wordOfTheDayLayout.setVisibility(View.GONE);
        }

        // setup vocabularies
        setupVocabularyButtons();

        // choose images between 1 and 9 for random invite images
        showRandomInviteImages();

        hideRateAppIfRated();

        updatePremiumViews();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View wordOfTheDayLayout = view.findViewById(R.id.word_of_the_day_layout);
        View wordFlashCard = view.findViewById(R.id.fl_adplaceholder_select_voc_fragment);
        View wordUnit = view.findViewById(R.id.word_of_the_day_word);
        View buttonPrevious = view.findViewById(R.id.word_of_the_day_button_left);
        View wordLineDate = view.findViewById(R.id.word_of_the_day_date);
        View buttonNext = view.findViewById(R.id.word_of_the_day_button_right);
    }
}
