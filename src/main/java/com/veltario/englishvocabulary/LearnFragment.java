/*
 * Runs the learn screen of the host activity. On each start, onStart reloads ProgressData and
 * AdSettings. refreshViews then fills the five day labels, the per-day bars or chart, and the main
 * progress bar. updateVisibility shows either the sorted flashcard list, when the current UserData
 * word set has words, or the end-of-day cards picked by random draws. Every view lookup goes
 * through the activity field, which is set in onAttach and cleared in onDetach, and every cast
 * assumes that host is MainActivity. Goal and chart choices are written back through
 * UserData.save.
 */
package com.veltario.englishvocabulary;

import adapter.FlashcardAdapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.db.chart.view.LineChartView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.msquare.widget.mprogressbar.MProgressBar;

import app.data.AdSettings;
import app.data.ProgressData;
import app.data.UserData;

import app.db.RepeatCalcComparator;
import app.db.WordDatabaseHelper;
import app.db.WordItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import speech.SpeechEngine;

import me.grantland.widget.AutofitHelper;

import app.ads.util.NativeAdHelper;
import app.ads.util.ProgressBarAnimation;
import app.ads.util.ToastStyler;

public class LearnFragment extends Fragment {
    /**
     * Host activity saved in onAttach and set to null in onDetach. All views are found through it
     * rather than through the fragment's own view, so the lookups depend on the fragment layout
     * already being part of the activity's hierarchy.
     */
    private Activity activity;

    /**
     * Pool for the short tone. loadSound releases it and builds a new one on every start.
     */
    private SoundPool soundPool;
    /**
     * Sound id that playSound passes to SoundPool.play when called from showRateAppCard.
     */
    private int soundId = 1;
    private int soundLoadId;
    /**
     * Read from UserData in onStart; while false, playSound returns without playing anything.
     */
    boolean soundEnabled;

    private final String TAG = MoreAppsActivity.class.getSimpleName();

    private int pendingCount = 0;

    /**
     * Last native ad received; the load listener destroys it before keeping a newer one, so only
     * one ad is held at a time.
     */
    private NativeAd nativeAd;

    /**
     * Picks the screen state from the size of the current word set. With one or more words it
     * shows the list, builds the flashcards and calls updateCardVisibility(false), which only
     * hides cards. With none it hides the list and calls updateCardVisibility(true), which may
     * bring back a promo and the start-new-day card.
     */
    private void updateVisibility() {
        final LinearLayout startNewDayLayout = activity.findViewById(R.id.start_new_day_layout);
        final LinearLayout wellDoneLayout = activity.findViewById(R.id.well_done_layout);
        final LinearLayout listViewArea = activity.findViewById(R.id.list_view_area);

        int notRepeatedTodaySize = UserData.current.getWordSet().size();

        if (notRepeatedTodaySize >= 1) {
            startNewDayLayout.setVisibility(View.INVISIBLE);
            wellDoneLayout.setVisibility(View.INVISIBLE);
            listViewArea.setVisibility(View.VISIBLE);
            setupFlashcardList();

            // Needs a MainActivity host that is neither premium nor no-ads, plus a random draw
            // below 0.4, so on average 4 of 10 eligible starts request an ad.
            if (activity != null && !((MainActivity) activity).isPremium && !((MainActivity) activity).isNoAds && Math.random() < 0.4) {//show ad with 40% probability
                loadNativeAd();
            }

            // Passing false hides all six cards and shows none again, so the list stands alone.
            updateCardVisibility(false);
        } else {
            // Test mode ends with the well-done card, never the start-new-day card.
            if (UserData.current.isTestMode()) {//test
                startNewDayLayout.setVisibility(View.INVISIBLE);
                listViewArea.setVisibility(View.INVISIBLE);
                updateCardVisibility(true);
                // Shown after the card method, which hides every card first.
                wellDoneLayout.setVisibility(View.VISIBLE);
            } else {//no test
                if (notRepeatedTodaySize < 1) {
                    startNewDayLayout.setVisibility(View.VISIBLE);
                    wellDoneLayout.setVisibility(View.INVISIBLE);
                    listViewArea.setVisibility(View.INVISIBLE);
                    // The card method first sets the start-new-day card to GONE, so it stays
                    // visible only when the card method's promo path shows it again.
                    updateCardVisibility(true);
                }
            }
        }
    }

    /**
     * Sets the main bar from three counts and writes two of them as text. refreshViews passes
     * words reviewed as studiedCount, words learned as masteredCount and streak days as
     * learningCount.
     */
    private void updateProgressBar(int studiedCount, int masteredCount, int learningCount) {
        // learned_count receives learningCount and in_progress_count receives masteredCount, as
        // set at the end of this method.
        TextView learningCountText = activity.findViewById(R.id.learned_count);
        TextView masteredCountText = activity.findViewById(R.id.in_progress_count);
        // A zero studied count is treated as one so the divisions below cannot throw. For example,
        // 0 studied with 12 words gives 1200.
        if (studiedCount == 0) {
            studiedCount = 1;
        }
        // Both values are percentages of the studied count. For example, 10 of 4 studied gives 250.
        int learningPercent = learningCount * 100 / studiedCount;
        int masteredPercent = masteredCount * 100 / studiedCount;

        MProgressBar horizontalProgressBar = activity.findViewById(R.id.main_learn_progress);
        // Animates from 0 to both percentages over 1000 ms. Values are not capped here, so 250 is
        // passed on as it is.
        ProgressBarAnimation anim = new ProgressBarAnimation(horizontalProgressBar, 0, learningPercent, masteredPercent);
        anim.setDuration(1000);
        horizontalProgressBar.startAnimation(anim);

        // Concatenating with an empty string makes text; setText with a bare int would look up a
        // string resource instead.
        learningCountText.setText(learningCount + "");
        masteredCountText.setText(masteredCount + "");
    }

    /**
     * y is a whole number from 0 to 9. On a first run with y other than 7 (9 draws of 10), the
     * rate card stays invisible and the tone plays. Otherwise, for example on a later run or when
     * y is 7, the card shows with its tooltip only if the AdSettings scale is below 5.
     */
    private void showRateAppCard() {
        final LinearLayout rateAppLayout = activity.findViewById(R.id.rate_app_learnFragment);
        int y = (int) (Math.random() * 10);
        if (UserData.current.isFirstRun() && y != 7) {
            rateAppLayout.setVisibility(View.INVISIBLE);
            playSound(soundPool, soundLoadId, soundId);
        } else {
            //show cards if rating is low
            if (AdSettings.current.getScale() < 5f) {
                rateAppLayout.setVisibility(View.VISIBLE);
                ((MainActivity) activity).showTooltip(rateAppLayout, "Learn_fragment_rate", Layout.Alignment.ALIGN_CENTER);
            }
        }
    }

    /**
     * Swallows every exception, so a failed load leaves the screen working without sound. The tone
     * is loaded with priority 1 into a pool for the music stream.
     */
    private void loadSound() {
        try {
            // Up to 4 streams play at once. Any failure here is only logged. The previous start's
            // pool is released first.
            if (soundPool != null) {
                soundPool.release();
            }
            soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
            soundPool.load(activity, R.raw.app_tone_facebook_chpook, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the six end-of-day and promo cards to GONE, then, only when isClickable is true, may
     * show some again. Premium hosts always get a random promo plus the start-new-day card. Other
     * hosts get that with y below 5, which is 5 draws of 10. Any exception, including one from a
     * null activity, is printed and not rethrown, despite the throws clause.
     */
    private void updateCardVisibility(boolean isClickable) throws NullPointerException {
        // Drawn before the try, once per call. Its range is 0 to 9.
        int y = (int) (Math.random() * 10);

        try {
            final RelativeLayout goPremiumLayout = activity.findViewById(R.id.premium_learnFragment);
            final LinearLayout inviteFriendsLayout = activity.findViewById(R.id.invite_friends_learnFragment);
            final LinearLayout tryMoreAppsLayout = activity.findViewById(R.id.try_more_apps_learnFragment);
            final LinearLayout rateAppLayout = activity.findViewById(R.id.rate_app_learnFragment);
            final LinearLayout startNewDayLayout = activity.findViewById(R.id.start_new_day_layout);
            final LinearLayout wellDoneLayout = activity.findViewById(R.id.well_done_layout);

            startNewDayLayout.setVisibility(View.GONE);
            wellDoneLayout.setVisibility(View.GONE);
            goPremiumLayout.setVisibility(View.GONE);
            inviteFriendsLayout.setVisibility(View.GONE);
            tryMoreAppsLayout.setVisibility(View.GONE);
            rateAppLayout.setVisibility(View.GONE);

            if (isClickable) {
                if (((MainActivity) activity).isPremium) {
                    showRandomPromo();
                    startNewDayLayout.setVisibility(View.VISIBLE);
                } else {
                    if (y < 5) {
                        showRandomPromo();
                        startNewDayLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (!((MainActivity) activity).isNoAds) {
                            // Both cards were already set to GONE above, so this branch ends with
                            // every card hidden.
                            hideNewDayCards();
                        }
                    }
                }
            }

            // Test mode never shows the start-new-day card: where a promo path made it visible,
            // the well-done card shows in its place.
            if (startNewDayLayout.getVisibility() == View.VISIBLE && UserData.current.isTestMode()) {
                startNewDayLayout.setVisibility(View.GONE);
                wellDoneLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One draw y from 0 to 99 picks a single promo in quarters. Below 25 it shows the invite card,
     * below 50 the more-apps card and below 75 the rate card, which may itself show nothing. From
     * 75 up, for example y = 80, no card is shown and the message area's bottom edge is moved.
     */
    private void showRandomPromo() {
        int chance_01 = 25;
        int chance_02 = 50;
        int chance_03 = 75;
        int y = (int) (Math.random() * 100);

        try {
            final LinearLayout inviteFriendsLayout = activity.findViewById(R.id.invite_friends_learnFragment);
            final LinearLayout tryMoreAppsLayout = activity.findViewById(R.id.try_more_apps_learnFragment);
            if (y < chance_01) {
                setRandomInviteImages();
                inviteFriendsLayout.setVisibility(View.VISIBLE);
                //ask to invite
                ((MainActivity) activity).showTooltip(inviteFriendsLayout, "Learn_fragment_friends", Layout.Alignment.ALIGN_CENTER);

            } else if (y < chance_02) {
                showMoreAppsIcon();
                tryMoreAppsLayout.setVisibility(View.VISIBLE);
            } else if (y < chance_03) {
                showRateAppCard();
            } else {
                RelativeLayout messageLayout = activity.findViewById(R.id.message_area);
                // setBottom moves the view's bottom edge directly; the parent's next layout pass
                // may set it again.
                messageLayout.setBottom(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the five tracked values as a line chart, either per day or as a running total when
     * isHintOn is true. It runs on every refresh and on chart toggles, and adds one data set per
     * run.
     */
    private void drawChart(LineChartView chartView, boolean isHintOn) {
        chartView.reset();
        String[] days = new String[5];
        for (int i = 0; i < days.length; i++) {
            // Reverses the history order: days[0] is history[4] and days[4] is history[0]. The
            // values below are paired the same way as the day bars, so dailyGoal sits under
            // history[0].
            Calendar cal = ProgressData.instance.getCalendarHistory()[4 - i];
            days[i] = getDayName(cal);
        }
        float[] progress = new float[5];
        progress[0] = ProgressData.instance.getLastReviewDay();
        progress[1] = ProgressData.instance.getTestsTaken();
        progress[2] = ProgressData.instance.getHintsUsed();
        progress[3] = ProgressData.instance.getWeeklyGoal();
        progress[4] = ProgressData.instance.getDailyGoal();

        chartView.setVisibility(View.VISIBLE);
        UserData.current.getReviewSize();
        UserData.current.getSessionSize();

        com.db.chart.model.ChartData chartData = new com.db.chart.model.ChartData();
        int prog = 0;
        for (int i = 0; i < progress.length; i++) {
            // Running sum for the cumulative mode. For example, values 3, 0, 5, 2, 4 plot as 3, 3,
            // 8, 10, 14 with hints on, and as 3, 0, 5, 2, 4 with hints off.
            prog += (int) progress[i];

            if (isHintOn) {
                chartData.addEntry(days[i], prog);
            } else {
                chartData.addEntry(days[i], progress[i]);
            }
        }

        chartData.setBackgroundColor(activity.getResources().getColor(R.color.backgroundColor));

        chartData.setLineThickness(4f);
        chartData.setMinimum(0);
        // Taken from the entries just added, so the entry loop must come before it.
        chartData.setMaximum(chartData.getMaxValue());

        chartData.setColor(activity.getResources().getColor(R.color.firstACCENT));

        chartData.setDotSize(6f);
        chartData.setGridColor(activity.getResources().getColor(R.color.colorBackgroundDARK));

        chartView.setBorderSpacing(10f);

        chartView.setClickable(true);

        chartView.addData(chartData);

        chartView.setXAxis(false);
        chartView.setYAxis(false);

        chartView.setYLabels(com.db.chart.renderer.ChartAxis.Style.NONE);

        chartView.setLabelsColor(activity.getResources().getColor(R.color.white));

        com.db.chart.animation.ChartAnimation chartAnimation = new com.db.chart.animation.ChartAnimation(1000);
        chartAnimation.setEasing(new AccelerateDecelerateInterpolator());
        chartView.show(chartAnimation);
    }

    /**
     * Sets both end-of-day cards to GONE and leaves the promo cards as they are.
     */
    private void hideNewDayCards() {
        LinearLayout startNewDayLayout = activity.findViewById(R.id.start_new_day_layout);
        LinearLayout wellDoneLayout = activity.findViewById(R.id.well_done_layout);

        startNewDayLayout.setVisibility(View.GONE);
        wellDoneLayout.setVisibility(View.GONE);
    }

    /**
     * Runs last in onStart. It gives MainActivity the lesson button from this layout, then lets
     * MainActivity update it. Failures, such as a host that is not MainActivity, are printed only.
     */
    private void initStartLessonButton() {
        try {
            ((MainActivity) activity).startLessonButton = activity.findViewById(R.id.start_new_lesson_button);
            ((MainActivity) activity).updateLessonButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes duplicates, loads progress and sorts the word set. Words with the same audio value
     * collapse to one, and the one met last while iterating wins. The passed set is cleared and
     * refilled with the survivors. Each survivor then loads its repeat count and next repeat date,
     * and the list is ordered by RepeatCalcComparator. Because Collections.sort is stable, words
     * the comparator treats as equal keep the HashMap's iteration order.
     */
    private ArrayList<WordItem> sortProgressSets(Set<WordItem> inputWordset) {
        Map<String, WordItem> uniqueWords = new HashMap<>();
        for (WordItem wordItem : inputWordset) {
            uniqueWords.put(wordItem.getAudio(), wordItem);
        }
        inputWordset.clear();
        inputWordset.addAll(uniqueWords.values());
        //load repeat count and next repeat date of every word
        for (WordItem wordItem : inputWordset) {
            String progressDbName = WordDatabaseHelper.getProgressDbName("");//files names variations
            // Each word reads from its own table, named from the lowercased word. Only the exact
            // word "my" switches both the database name and the table.
            String progressTable = "table_words_progress_" + wordItem.getWord().toLowerCase();
            //special word "my" uses its own database and table
            if (wordItem.getWord().equals("my")) {
                progressDbName = WordDatabaseHelper.getProgressDbName("_my");
                progressTable = "table_words_progress_my";
            }
            // The stored values are attached to the item itself, so the comparator can read them
            // when sorting.
            int repeatCalc = wordItem.loadRepeatCalc(activity, wordItem.getId(), progressDbName, 1, progressTable);
            Calendar nextRepeatDate = wordItem.loadNextRepeatDate(activity, wordItem.getId(), progressDbName, 1, progressTable);
            wordItem.setRepeatCalc(repeatCalc);
            wordItem.setNextRepeatDate(nextRepeatDate);
        }
        //create output list to be filled and sorted
        ArrayList<WordItem> outputWordList = new ArrayList<WordItem>();
        outputWordList.addAll(inputWordset);
        Collections.sort(outputWordList, new RepeatCalcComparator());


        return outputWordList;

    }

    /**
     * Builds a dialog with four learning-speed options. The current option is ticked, and choosing
     * one saves a session-size and review-size pair, redraws the bars and goal icon, and closes
     * the dialog. Options 3 and 4 are locked behind purchases unless the host has premium or any
     * of the listed level purchases.
     */
    private void showDailyGoalDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_daily_goal);
        dialog.setCancelable(true);

        final TextView per_day_1 = dialog.findViewById(R.id.per_day_1);
        final TextView per_day_2 = dialog.findViewById(R.id.per_day_2);
        final TextView per_day_3 = dialog.findViewById(R.id.per_day_3);
        final TextView per_day_4 = dialog.findViewById(R.id.per_day_4);
        final TextView per_month_1 = dialog.findViewById(R.id.per_month_1);
        final TextView per_month_2 = dialog.findViewById(R.id.per_month_2);
        final TextView per_month_3 = dialog.findViewById(R.id.per_month_3);
        final TextView per_month_4 = dialog.findViewById(R.id.per_month_4);

        //set the words amounts in dialog
        per_day_1.setText("15 " + activity.getResources().getString(R.string.per_day));
        per_day_2.setText("30 " + activity.getResources().getString(R.string.per_day));
        per_day_3.setText(" 50 " + activity.getResources().getString(R.string.per_day));
        per_day_4.setText("100 " + activity.getResources().getString(R.string.per_day));
        per_month_1.setText("450 " + activity.getResources().getString(R.string.per_month));
        per_month_2.setText("900 " + activity.getResources().getString(R.string.per_month));
        per_month_3.setText("1500 " + activity.getResources().getString(R.string.per_month));
        per_month_4.setText("3000 " + activity.getResources().getString(R.string.per_month));

        AutofitHelper.create(per_day_1).setTextSize(16.0F);
        AutofitHelper.create(per_day_2).setTextSize(16.0F);
        AutofitHelper.create(per_day_3).setTextSize(16.0F);
        AutofitHelper.create(per_day_4).setTextSize(16.0F);
        AutofitHelper.create(per_month_1).setTextSize(14.0F);
        AutofitHelper.create(per_month_2).setTextSize(14.0F);
        AutofitHelper.create(per_month_3).setTextSize(14.0F);
        AutofitHelper.create(per_month_4).setTextSize(14.0F);

        final CheckBox checkBox_1 = dialog.findViewById(R.id.checkbox_1);
        final CheckBox checkBox_2 = dialog.findViewById(R.id.checkbox_2);
        final CheckBox checkBox_3 = dialog.findViewById(R.id.checkbox_3);
        final CheckBox checkBox_4 = dialog.findViewById(R.id.checkbox_4);

        checkBox_1.setChecked(false);
        checkBox_2.setChecked(false);
        checkBox_3.setChecked(false);
        checkBox_4.setChecked(false);

        //set current mode
        if (UserData.current.getSessionSize() == UserData.getDefaultSessionSize()) {
            checkBox_1.setChecked(true);
        } else if (UserData.current.getSessionSize() == UserData.getDefaultReviewSize()) {
            checkBox_2.setChecked(true);
        } else if (UserData.current.getSessionSize() == UserData.getDefaultWordGoal()) {
            checkBox_3.setChecked(true);
        } else if (UserData.current.getSessionSize() == UserData.getDefaultMaxCards()) {
            checkBox_4.setChecked(true);
        }


        final LinearLayout speedLayout_1 = dialog.findViewById(R.id.learing_speed_layout_1);
        final LinearLayout speedLayout_2 = dialog.findViewById(R.id.learing_speed_layout_2);
        final LinearLayout speedLayout_3 = dialog.findViewById(R.id.learing_speed_layout_3);
        final LinearLayout speedLayout_4 = dialog.findViewById(R.id.learing_speed_layout_4);

        speedLayout_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option stores its own pair of defaults, and the pair is saved before the
                // bars are redrawn with it.
                UserData.current.setSessionSize(UserData.getDefaultSessionSize());
                UserData.current.setReviewSize(UserData.getDefaultMinSize());
                UserData.save(activity);

                // Also refreshes the goal button icon, since updateDayProgressBars calls
                // updateGoalButton.
                updateDayProgressBars();

                dialog.cancel();
            }
        });

        speedLayout_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserData.current.setSessionSize(UserData.getDefaultReviewSize());
                UserData.current.setReviewSize(UserData.getDefaultStartSize());
                UserData.save(activity);

                updateDayProgressBars();

                dialog.cancel();
            }
        });

        speedLayout_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserData.current.setSessionSize(UserData.getDefaultWordGoal());
                UserData.current.setReviewSize(UserData.getDefaultReviewCount());
                UserData.save(activity);

                updateDayProgressBars();

                dialog.cancel();
            }
        });

        speedLayout_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserData.current.setSessionSize(UserData.getDefaultMaxCards());
                UserData.current.setReviewSize(UserData.getDefaultRecallLimit());
                UserData.save(activity);

                updateDayProgressBars();

                dialog.cancel();
            }
        });

        final LinearLayout premiumLayout_3 = dialog.findViewById(R.id.go_premium_layout_3);
        final LinearLayout premiumLayout_4 = dialog.findViewById(R.id.go_premium_layout_4);
        final TextView premiumText_3 = dialog.findViewById(R.id.go_premium_text3);
        final TextView premiumText_4 = dialog.findViewById(R.id.go_premium_text4);
        AutofitHelper.create(premiumText_3).setTextSize(14.0F);
        AutofitHelper.create(premiumText_4).setTextSize(14.0F);
        final ImageView rocket_03 = dialog.findViewById(R.id.rocket_03);
        final ImageView rocket_04 = dialog.findViewById(R.id.rocket_04);

        // Any one of these flags is enough to unlock both fast options.
        if (((MainActivity) activity).isPremium ||
                ((MainActivity) activity).hasA2 ||
                ((MainActivity) activity).hasB1 ||
                ((MainActivity) activity).hasB2 ||
                ((MainActivity) activity).hasC1 ||
                ((MainActivity) activity).hasC2 ||
                ((MainActivity) activity).hasMyVocabulary) {
            premiumLayout_3.setVisibility(View.GONE);
            checkBox_3.setVisibility(View.VISIBLE);
            premiumLayout_4.setVisibility(View.GONE);
            checkBox_4.setVisibility(View.VISIBLE);
        } else {
            //there is no purchase, so lock the two fastest options
            lockPremiumOption(speedLayout_3, checkBox_3, rocket_03);
            lockPremiumOption(speedLayout_4, checkBox_4, rocket_04);
        }

        dialog.show();
    }

    /**
     * Shows one of six icon slots picked at random. The last two slots hold the same drawable, so
     * that image appears with chance 2 in 6 and each other with 1 in 6.
     */
    private void showMoreAppsIcon() {
        ImageView moreAppsImageView = activity.findViewById(R.id.try_more_apps_icon_learnFragment);
        int[] imageIds = new int[]{
                R.drawable.ic_more_apps_phrasal_verbs,
                R.drawable.ic_more_apps_idioms,
                R.drawable.ic_more_apps_ielts,
                R.drawable.ic_more_apps_toefl,
                R.drawable.ic_irregular_verbs,
                R.drawable.ic_irregular_verbs};

        double c = Math.random() * 6;
        // Math.random is below 1, so c is below 6 and y is at most 5, always a valid index.
        int y = (int) c;
        moreAppsImageView.setImageResource(imageIds[y]);
    }

    //shows version and word counts on long press
    private void setupVersionInfoOnLongClick() {

        MProgressBar mProgressBar = activity.findViewById(R.id.main_learn_progress);
        // Long press on the main progress bar. It reloads UserData, then shows the version code
        // and name, the study days and the sizes of the mastered and skipped sets. Returning false
        // leaves the event unconsumed.
        mProgressBar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                    String versionName = packageInfo.versionName;
                    int versionCode = packageInfo.versionCode;
                    UserData.load(activity);

                    Toast.makeText(activity,
                            "Version Code: " + versionCode +
                                    "\nVersion Name: " + versionName +
                                    "\nD:" + UserData.current.getStudyDays(activity) +
                                    ", L4:" + UserData.current.getMasteredWords().size() +
                                    ", L5:" + UserData.current.getSkippedWords().size(), Toast.LENGTH_SHORT).show();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    /**
     * Plays at the music stream's current share of its maximum on both channels. For example,
     * volume 6 of 15 gives 0.4 left and right, with no loop and normal rate. Nothing plays when
     * sound is disabled or no AudioManager is returned.
     */
    private void playSound(SoundPool soundPool, int soundLoadId, int id) {
        if (soundEnabled) {
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                // volume / maxVolume
                float leftVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                float rightVolume = leftVolume;

                // play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate)
                soundPool.play(id, leftVolume, rightVolume, 1, 0, 1);
            }
        }
    }

    /**
     * Sets the rocket icon with the same comparison order as the dialog and leaves it unchanged if
     * no default matches. It then shows the goal tooltip and makes a tap open the dialog. Each
     * call sets a new click listener in place of the old one.
     */
    private void updateGoalButton() {
        final ImageView goalButton = activity.findViewById(R.id.daily_goal_button);
        //set icon
        if (UserData.current.getSessionSize() == UserData.getDefaultSessionSize()) {
            goalButton.setImageResource(R.drawable.ic_rocket01);
        } else if (UserData.current.getSessionSize() == UserData.getDefaultReviewSize()) {
            goalButton.setImageResource(R.drawable.ic_rocket02);
        } else if (UserData.current.getSessionSize() == UserData.getDefaultWordGoal()) {
            goalButton.setImageResource(R.drawable.ic_rocket03);
        } else if (UserData.current.getSessionSize() == UserData.getDefaultMaxCards()) {
            goalButton.setImageResource(R.drawable.ic_rocket04);
        }
        ((MainActivity) activity).showTooltip(goalButton, "Learn_fragment_goal", Layout.Alignment.ALIGN_NORMAL);

        //show dialog
        goalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDailyGoalDialog();
            }
        });
    }

    /**
     * Locks one speed option: grey background, hidden checkbox, and a click that opens
     * PremiumActivity with isPromo set to false.
     */
    private void lockPremiumOption(final LinearLayout speedLayout, final CheckBox checkBox, ImageView rocket) {
        speedLayout.setBackground(activity.getResources().getDrawable(R.drawable.descripton_area_disable));
        checkBox.setVisibility(View.GONE);
        //set click to offer premium
        speedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PremiumActivity.class);
                intent.putExtra("isPromo", false);
                startActivity(intent);
            }
        });
        //make unavailable
        ColorMatrix matrix = new ColorMatrix();
        // A saturation of 0 turns the rocket's colors to grey.
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        rocket.setColorFilter(filter);
    }

    /**
     * Redraws the history part of the screen. It sets the five day labels, then the bars or chart
     * with the goal button, then the main progress bar.
     */
    private void refreshViews() {
        //dayNames
        TextView[] dayNames = new TextView[5];
        dayNames[0] = activity.findViewById(R.id.friday);
        dayNames[1] = activity.findViewById(R.id.thursday);
        dayNames[2] = activity.findViewById(R.id.wednesday);
        dayNames[3] = activity.findViewById(R.id.tuesday);
        dayNames[4] = activity.findViewById(R.id.monday);

        for (int i = 0; i < dayNames.length; i++) {
            Calendar date = ProgressData.instance.getCalendarHistory()[i];

            // The text comes from each date's real day of the week, so a label can differ from the
            // day its view id names. History index 0 fills the view with id friday.
            setDayName(dayNames[i], date);
        }

        //calendar & chart
        updateDayProgressBars();

        updateProgressBar(ProgressData.instance.getWordsReviewed(), ProgressData.instance.getWordsLearned(), ProgressData.instance.getStreakDays());
    }

    /**
     * Every bar shares one maximum, the review size times the session size. For example, 2 and 15
     * give 30, so a day with 12 words fills 40% of its bar. Bar 1 shows the daily-goal value and
     * bar 5 the last-review-day value, matching the chart's pairing.
     */
    private void updateDayProgressBars() {
        ProgressBar dayProgressNumber1 = activity.findViewById(R.id.progress_day1);
        ProgressBar dayProgressNumber2 = activity.findViewById(R.id.progress_day2);
        ProgressBar dayProgressNumber3 = activity.findViewById(R.id.progress_day3);
        ProgressBar dayProgressNumber4 = activity.findViewById(R.id.progress_day4);
        ProgressBar dayProgressNumber5 = activity.findViewById(R.id.progress_day5);
        int maxGoal = UserData.current.getReviewSize() * UserData.current.getSessionSize();
        animateDayBar(dayProgressNumber1, maxGoal, ProgressData.instance.getDailyGoal());
        animateDayBar(dayProgressNumber2, maxGoal, ProgressData.instance.getWeeklyGoal());
        animateDayBar(dayProgressNumber3, maxGoal, ProgressData.instance.getHintsUsed());
        animateDayBar(dayProgressNumber4, maxGoal, ProgressData.instance.getTestsTaken());
        animateDayBar(dayProgressNumber5, maxGoal, ProgressData.instance.getLastReviewDay());

        updateGoalButton();

        //chart
        setupChartToggle();

        //tooltip
        ((MainActivity) activity).showTooltip(dayProgressNumber3, "Learn_fragment_chart", Layout.Alignment.ALIGN_CENTER);
    }

    /**
     * Shows the bars or the chart depending on the stored quiz flag, then makes a tap on the
     * widget cycle through three states. The usual cycle is bars, then cumulative chart, then
     * daily chart, then bars again. The hint flag selects cumulative or daily, and the state is
     * saved after each tap.
     */
    private void setupChartToggle() {
        final LinearLayout dailyProgressWidget = activity.findViewById(R.id.dailyProgressWidget);
        final LinearLayout barsBox = activity.findViewById(R.id.dailyProgressBars);
        final LineChartView chartView = activity.findViewById(R.id.lineChartView);

        if (UserData.current.isQuizEnabled()) {
            chartView.setVisibility(View.VISIBLE);
            drawChart(chartView, UserData.current.isHintOn());
            barsBox.setVisibility(View.INVISIBLE);
        } else {
            chartView.setVisibility(View.INVISIBLE);
            barsBox.setVisibility(View.VISIBLE);
        }

        dailyProgressWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From bars the chart is drawn with the current hint flag. After a full cycle that
                // flag is true, because leaving the chart sets it back to true.
                if (barsBox.getVisibility() == View.VISIBLE) {
                    barsBox.setVisibility(View.INVISIBLE);
                    chartView.setVisibility(View.VISIBLE);
                    UserData.current.setQuizOn(true);
                    drawChart(chartView, UserData.current.isHintOn());
                    Toast toast = Toast.makeText(activity, activity.getResources().getString(R.string.chart_cumulative), Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    if (chartView.getVisibility() == View.VISIBLE) {
                        // A cumulative chart switches to daily by clearing the hint flag; a daily
                        // chart goes back to the bars.
                        if (UserData.current.isHintOn()) {
                            barsBox.setVisibility(View.INVISIBLE);
                            chartView.setVisibility(View.VISIBLE);
                            UserData.current.setQuizOn(true);
                            UserData.current.setHintOn(false);
                            drawChart(chartView, UserData.current.isHintOn());
                            Toast toast = Toast.makeText(activity, activity.getResources().getString(R.string.chart_daily), Toast.LENGTH_SHORT);
                            toast.show();
                        } else {
                            chartView.setVisibility(View.INVISIBLE);
                            barsBox.setVisibility(View.VISIBLE);
                            UserData.current.setQuizOn(false);
                            UserData.current.setHintOn(true);
                        }
                    }
                }
                // Saved on every tap, so the mode chosen here is the one setupChartToggle restores
                // on the next redraw.
                UserData.save(activity);
            }
        });
    }

    /**
     * Scales the goal and the count by 100 and animates the bar from 0 to the count over 1000 ms.
     * For example, a goal of 30 and 12 words give a maximum of 3000 and progress of 1200. A count
     * above the goal is capped at full by ProgressBar. The int products stay exact only below
     * about 21.4 million.
     */
    private void animateDayBar(ProgressBar dayProgress, int maxGoal, final int wordCount) {
        maxGoal = maxGoal * 100;//100 at the end to make progress smoother
        int dayNumberPro = wordCount * 100;//100 at the end to make progress smoother
        dayProgress.setMax(maxGoal);
        // Filling the secondary progress to the maximum draws the whole track as the bar's
        // background.
        dayProgress.setSecondaryProgress(maxGoal);
        dayProgress.setProgress(dayNumberPro);
        dayProgress.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    // The long-press toast uses the unscaled count, for example "12 words".
                    String text = wordCount + " " + (activity.getResources().getString(R.string.words));
                    new ToastStyler(activity, v, text, 0f, Toast.LENGTH_SHORT, 0).styleToast().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        // ObjectAnimator sets the value through the bar's setProgress, starting from 0 on each
        // redraw.
        ObjectAnimator anim = ObjectAnimator.ofInt(dayProgress, "progress", 0, dayNumberPro);
        anim.setDuration(1000);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();
    }

    /**
     * Returns the localized weekday name for the chart labels. The result stays an empty string
     * only if no weekday matches.
     */
    private String getDayName(Calendar calendar) {
        String dayName = "";

        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
            dayName += activity.getResources().getString(R.string.Monday);
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
            dayName += activity.getResources().getString(R.string.Tuesday);
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
            dayName += activity.getResources().getString(R.string.Wednesday);
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
            dayName += activity.getResources().getString(R.string.Thursday);
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
            dayName += activity.getResources().getString(R.string.Friday);
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            dayName += activity.getResources().getString(R.string.Saturday);
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            dayName += activity.getResources().getString(R.string.Sunday);
        }

        return dayName;
    }

    /**
     * Same weekday mapping as getDayName, but it writes the name into the view. With no match the
     * old text is kept.
     */
    private void setDayName(TextView dayText, Calendar calendar) {
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
            dayText.setText(activity.getResources().getString(R.string.Monday));
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
            dayText.setText(activity.getResources().getString(R.string.Tuesday));
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
            dayText.setText(activity.getResources().getString(R.string.Wednesday));
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
            dayText.setText(activity.getResources().getString(R.string.Thursday));
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
            dayText.setText(activity.getResources().getString(R.string.Friday));
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            dayText.setText(activity.getResources().getString(R.string.Saturday));
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            dayText.setText(activity.getResources().getString(R.string.Sunday));
        }
    }

    /**
     * Picks three different images from nine by drawing all three indices again until they are
     * distinct. A round succeeds with chance 504 in 729, about 0.69, so it takes about 1.45 rounds
     * on average. It returns the first chosen drawable, which showRandomPromo ignores.
     */
    private int setRandomInviteImages() {
        final ImageView inviteImage_1 = activity.findViewById(R.id.invite_1_learn);
        final ImageView inviteImage_2 = activity.findViewById(R.id.invite_2_learn);
        final ImageView inviteImage_3 = activity.findViewById(R.id.invite_3_learn);
        int[] ids = new int[]{
                R.drawable.ic_invite_1,
                R.drawable.ic_invite_2,
                R.drawable.ic_invite_3,
                R.drawable.ic_invite_4,
                R.drawable.ic_invite_5,
                R.drawable.ic_invite_6,
                R.drawable.ic_invite_7,
                R.drawable.ic_invite_8,
                R.drawable.ic_invite_9};

        int index1;
        int index2;
        int index3;

        while (true) {
            double c = Math.random() * 9;
            index1 = (int) c;
            c = Math.random() * 9;
            index2 = (int) c;
            c = Math.random() * 9;
            index3 = (int) c;

            //check if not same images
            if (index1 != index2 && index1 != index3 && index2 != index3) {
                break;
            }
        }
        inviteImage_1.setImageResource(ids[index1]);
        inviteImage_2.setImageResource(ids[index2]);
        inviteImage_3.setImageResource(ids[index3]);

        return ids[index1];
    }

    /**
     * Starts the speech engine, then fills the RecyclerView with the sorted, deduplicated words.
     * The adapter receives the host's premium flag and false.
     */
    private void setupFlashcardList() {
        SpeechEngine.init(activity, activity.getPackageName());
        // Sorting also rewrites the current word set in place, as sortProgressSets clears and
        // refills it.
        ArrayList<WordItem> wordArray = sortProgressSets(UserData.current.getWordSet());

        RecyclerView recyclerView = activity.findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        FlashcardAdapter adapter = new FlashcardAdapter(activity, wordArray, ((MainActivity) activity).isPremium, false);
        recyclerView.setAdapter(adapter);

        //show tooltip
        ((MainActivity) activity).showTooltip(recyclerView, "Learn_fragment_flashcard", Layout.Alignment.ALIGN_NORMAL);
    }

    /**
     * Requests one native ad and, once it loads, binds it to a newly inflated view that replaces
     * whatever the placeholder held. Video starts muted. The AdListener overrides nothing.
     */
    protected void loadNativeAd() {

        final FrameLayout frameLayout = activity.findViewById(R.id.fl_adplaceholder_top);
        // Inflated with no parent, so it takes layout params only when it is added to the frame.
        final NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_facebook_200, null);

        AdLoader.Builder builder = new AdLoader.Builder(activity, AdSettings.getDailyAdUnitId());
        builder.withNativeAdLoadedListener(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;
                try {
                    NativeAdHelper.bindNativeAd(activity, unifiedNativeAd, adView, R.layout.ad_facebook_200, R.drawable.button_admob_yellow);

                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        AdListener adListener = new AdListener() {
        };

        //set Native Ad options
        VideoOptions adConfiguration = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder().setVideoOptions(adConfiguration).build();
        builder.withNativeAdOptions(nativeAdOptions);

        AdLoader adLoader = builder.withAdListener(adListener).build();

        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
    }

    /**
     * Keeps the context only when it is an Activity; any other context leaves the field unchanged.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // After this, every helper that uses activity would fail, so they must only run while the
        // fragment is attached.
        this.activity = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_learn, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.learned_count);
        view.findViewById(R.id.in_progress_count);
        view.findViewById(R.id.main_learn_progress);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Reloads the shared data, then redraws. refreshViews reads ProgressData and the end-of-day
     * cards read the AdSettings scale, so both loads must come first.
     */
    @Override
    public void onStart() {
        super.onStart();

        ProgressData.load(activity);
        AdSettings.load(activity);

        refreshViews();
        updateVisibility();

        // The sound flag and pool are set only after updateVisibility, which may already have
        // tried to play the tone through showRateAppCard.
        soundEnabled = UserData.current.isSoundEffects(activity);
        loadSound();

        //for versions number
        setupVersionInfoOnLongClick();

        initStartLessonButton();
    }
}
