/*
 * Base screen for vocabulary lessons: concrete lessons supply getCardCount and finishLesson, and
 * this class owns the shared sound, speech, ad and progress machinery. onCreate loads user, ad and
 * guide settings, builds a SoundPool and either an interstitial or a direct-intent ad controller,
 * and restores currentCard. Per card, loadLessonSound prepares the word's raw sound, which
 * playLessonSound then plays, and hideThenReveal shows a typing indicator before revealing the
 * card. animateProgress advances the bar and calls finishLesson when the animation ends. Leaving
 * goes through showInterstitial, with onDismissed starting the destination, and scheduleReview
 * stores the word's spaced-repetition counter and next date.
 */
package com.veltario.englishvocabulary.lessons;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import speech.SpeechEngine;

import app.ads.AdController;
import app.ads.DirectIntentAction;
import app.ads.InterstitialAdController;
import app.ads.InterstitialListener;
import app.ads.util.MeaningPanel;
import app.ads.util.ProgressBarAnimation;
import app.ads.util.VibrationHelper;
import app.data.AdSettings;
import app.data.GuideStep;
import app.data.UserData;
import app.db.WordDatabaseHelper;
import app.db.WordItem;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.veltario.englishvocabulary.MainActivity;
import com.veltario.englishvocabulary.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Calendar;
import java.util.Locale;

public abstract class BaseLessonActivity extends AppCompatActivity implements InterstitialListener {

    final Context context = this;
    protected Handler handler = new Handler();
    /**
     * Static, so it is shared by every lesson instance; onCreate resets it to 0 and
     * animateProgress scales the bar by it.
     */
    protected static int lessonsTotal;
    protected WordItem currentWord;
    /**
     * Holds the id returned by soundPool.load for the current word; loadLessonSound unloads it
     * before each new load.
     */
    protected int soundId = 0;
    /**
     * Stays 1 unless loadSounds replaces it, which happens only when sound effects are enabled.
     */
    protected int typingSoundId = 1;
    protected int chatSoundId = 1;
    protected SoundPool soundPool;
    protected boolean soundEnabled;
    protected AdController adProvider;
    protected boolean paused = false;
    protected boolean showTranslation;
    protected String whiteListUrl;
    protected RoundCornerProgressBar progressBar;
    protected int currentCard = 0;
    protected int lessonsPerPart = 2;
    protected int lessonsPart = 0;
    protected int totalLessonsParts = 0;
    protected String lessonPartOfSpeech;
    protected String lessonWord;
    protected String lessonTranslation;
    protected String lessonMeaning;
    protected String lessonExample;
    protected String lessonLevelText;
    protected MeaningPanel meaningPanel;
    protected ImageView nextButton;
    protected LinearLayout contentLayout;
    protected Dialog completeDialog;
    protected LinearLayout lessonNumberLayout;
    protected AVLoadingIndicatorView loadingIndicator;
    protected int rubinCount;
    /**
     * Delay in milliseconds between showing the loading indicator and revealing the card in
     * hideThenReveal.
     */
    protected static int animationDelayMillis = 1500;
    /**
     * Value handed to onContinue from the complete dialog, both on the continue button and on an
     * image OutOfMemoryError.
     */
    protected static int continueAction = 2;
    protected boolean adsShown = false;

    protected abstract int getCardCount();

    protected abstract void finishLesson();

    protected void showWaitingScreen() {
        setWaitingScreenVisible(true);
    }

    protected void onContinue(int action) {
        setWaitingScreenVisible(true);
    }

    /**
     * Ads are allowed only when the user is neither subscribed nor marked no-ads and AdSettings
     * reports them enabled; init runs first so getEnabled reads initialised settings.
     */
    protected boolean canShowAds() {
        AdSettings.current.init();
        double random = Math.random();
        return !UserData.current.isSubscribed(context)
                && !UserData.current.isNoAds(context)
                && AdSettings.current.getEnabled();
    }

    /**
     * The word's level is used as a raw sound resource id. If getLevel throws, the default 1234
     * remains, and 1234, -1 or 0 all fall back to English speech of the audio text. Any other
     * value plays the soundId that loadLessonSound loaded for the same word, so that call must
     * come first. Unlike playSound, this ignores soundEnabled.
     */
    protected void playLessonSound() throws IllegalStateException {
        int resourceId = 1234;
        try {
            resourceId = currentWord.getLevel();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (resourceId == 1234 || resourceId == -1 || resourceId == 0) {
            SpeechEngine.getInstance()
                    .setLanguage(Locale.ENGLISH)
                    .speak(currentWord.getAudio());
        } else {
            try {
                soundPool.play(soundId, 1, 1, 1, 0, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plays at full volume with priority 0, one below the lesson sound's 1, so effects are the
     * first streams dropped when all six are busy.
     */
    protected void playSound(int sound) {
        if (soundEnabled) {
            soundPool.play(sound, 1, 1, 0, 0, 1);
        }
    }

    /**
     * Picks one of four images and one of five texts from two independent draws in 0 to 99.
     */
    protected void fillCompleteDialog(Dialog dialog) {
        ImageView imageView = dialog.findViewById(R.id.image_complete);
        TextView text = dialog.findViewById(R.id.lesson_complete_text);

        int maxImages = 4;
        double random1 = Math.random();
        double random100 = 100 * random1;
        int field = (int) random100;
        double random2 = Math.random();
        double random100f = random2 * 100;
        int fieldText = (int) random100f;
        try {
            // 100 / maxImages is 25, so 0 to 24, 25 to 49, 50 to 74 and 75 to 99 give images 1 to
            // 4; a draw of 60 shows image 3. The Crashlytics key records which image was set.
            if (field < (100 / maxImages)) {
                imageView.setImageResource(R.drawable.ic_complete_1);
                FirebaseCrashlytics.getInstance().setCustomKey("LessonActivity.randomDialogImage", "R.drawable.ic_complete_1");
            } else if (field < 2 * (100 / maxImages)) {
                imageView.setImageResource(R.drawable.ic_complete_2);
                FirebaseCrashlytics.getInstance().setCustomKey("LessonActivity.randomDialogImage", "R.drawable.ic_complete_2");
            } else if (field < 3 * (100 / maxImages)) {
                imageView.setImageResource(R.drawable.ic_complete_3);
                FirebaseCrashlytics.getInstance().setCustomKey("LessonActivity.randomDialogImage", "R.drawable.ic_complete_3");
            } else {
                imageView.setImageResource(R.drawable.ic_complete_4);
                FirebaseCrashlytics.getInstance().setCustomKey("LessonActivity.randomDialogImage", "R.drawable.ic_complete_4");
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            onContinue(continueAction);
        }

        // The text bands are uneven: 25, 25, 20, 20 and 10 percent, so a draw of 92 gives the
        // excellent text.
        if (fieldText < 25) {
            text.setText(getResources().getString(R.string.good_job));
        } else if (fieldText < 50) {
            text.setText(getResources().getString(R.string.well_done));
        } else if (fieldText < 70) {
            text.setText(getResources().getString(R.string.great_ui));
        } else if (fieldText < 90) {
            text.setText(getResources().getString(R.string.perfect_ui));
        } else {
            text.setText(getResources().getString(R.string.excellent_ui));
        }
    }

    protected void showLessonNumber(int currentLessons, int lessonsPart) {
        TextView lessonNumber = findViewById(R.id.number_of_lesson);
        // Shows progress as current over part count, for example "3/5".
        lessonNumber.setText(currentLessons + "/" + lessonsPart);
        lessonNumber.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long-press toast dumps the total, card index, word audio text and repeat
                // count; returning false leaves the long press unhandled.
                Toast.makeText(context, "max: " + lessonsTotal + "\n" +
                        "current: " + currentCard + "\n" +
                        "word:    " + currentWord.getAudio() + "\n" +
                        "repeats: " + currentWord.getRepeatCalc(), Toast.LENGTH_LONG).show();
                return false;
            }
        });
    }

    protected void animateProgress() {
        this.progressBar = findViewById(R.id.lesson_progress);
        // Everything is scaled by 100 for a smooth fill. With lessonsTotal 10 and currentCard 3,
        // the bar animates from 300 to 400 of 1000 in 400 ms.
        progressBar.setMax(100 * lessonsTotal);
        ProgressBarAnimation anim = new ProgressBarAnimation(progressBar, 100 * currentCard, 100 * (currentCard + 1));

        anim.setDuration(400);
        progressBar.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // finishLesson runs after every progress step, so subclasses decide there whether
                // to move to the next card or end.
                finishLesson();
            }
        });
    }

    /**
     * Only part of speech and level text fall back to "" on failure; exceptions from the remaining
     * four getters propagate to the caller.
     */
    protected void loadLessonInfo(WordItem word) throws Exception {
        try {
            lessonPartOfSpeech = word.getPartOfSpeech();
        } catch (Exception e) {
            e.printStackTrace();
            lessonPartOfSpeech = "";
        }

        try {
            // The level line is the lang_level string, a space, then word.getWord().
            lessonLevelText = getResources().getString(R.string.lang_level) + " " + word.getWord();
        } catch (Exception e) {
            e.printStackTrace();
            lessonLevelText = "";
        }
        lessonWord = word.getAudio();
        lessonMeaning = word.getMeaning();
        lessonTranslation = word.getLastTranslation();
        lessonExample = word.getRandomExample();
    }

    protected void setNextButtonEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
        if (enabled) {
            nextButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
            // when it is toggled.
            nextButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Uses the same level-as-resource rule as playLessonSound. The old sound is unloaded first,
     * and for 1234, -1 or 0 nothing new is loaded, so playLessonSound must take its speech branch
     * for that word. A null soundPool makes load throw, which the catch absorbs.
     */
    protected void loadLessonSound(WordItem word) {
        int resourceId = 1234;
        try {
            resourceId = word.getLevel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (soundPool != null) {
                soundPool.unload(soundId);
            }
            if (resourceId != 1234 && resourceId != -1 && resourceId != 0) {
                soundId = soundPool.load(this, resourceId, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void randomizeSpeakerIcon() {
        ImageView speaker = findViewById(R.id.ic_speaker);
        double random = Math.random();
        double counter = 8;
        // random is below 1, so the index runs from 0 to 7, matching the eight entries below.
        int iconIndex = (int) (random * counter);

        int[] speakerIcons = {R.drawable.ic_invite_1, R.drawable.ic_invite_2, R.drawable.ic_invite_4,
                R.drawable.ic_invite_5, R.drawable.ic_invite_6, R.drawable.ic_invite_7, R.drawable.ic_invite_8, R.drawable.ic_invite_9};
        speaker.setImageResource(speakerIcons[iconIndex]);
    }

    /**
     * Called from onCreate only when sound effects are on; a load failure is printed and leaves
     * the default ids.
     */
    protected void loadSounds() {
        try {
            typingSoundId = soundPool.load(this, R.raw.app_tone_facebook_typing_text, 1);
            chatSoundId = soundPool.load(this, R.raw.app_tone_facebook_chat_01, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initSettings() throws IllegalStateException {
        UserData.load(this);
    }

    /**
     * A null intent keeps whatever destination the ad controller already holds.
     */
    protected void showInterstitial(Intent intent) {
        if (intent != null) {
            adProvider.setIntent(intent);
        }
        adProvider.show();
    }

    /**
     * Builds the dialog and stores it in completeDialog without calling show, so the caller
     * displays it. Being non-cancelable, it is left only through the continue button, which
     * cancels it and calls onContinue.
     */
    protected void showCompleteDialog() {
        completeDialog = new Dialog(this);
        completeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        completeDialog.setContentView(R.layout.dialog_lesson_complete);
        completeDialog.setCancelable(false);

        // Failures while filling image or text are swallowed so the continue button is still
        // wired.
        try {
            fillCompleteDialog(completeDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Button continueButton = completeDialog.findViewById(R.id.continue_button);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeDialog.cancel();
                onContinue(continueAction);
            }
        });
    }

    /**
     * Hides the card and shows the loading indicator (with the typing sound if requested), then
     * posts revealLayout on the handler after animationDelayMillis.
     */
    protected void hideThenReveal(final LinearLayout cardContent, final AVLoadingIndicatorView loading, boolean shouldPlay) {
        cardContent.setVisibility(View.INVISIBLE);
        loading.setVisibility(View.VISIBLE);
        if (shouldPlay) {
            playSound(typingSoundId);
        }
        loading.show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                revealLayout(cardContent, loading);
            }
        }, animationDelayMillis);
    }

    /**
     * Hides the indicator, shows the card and starts its entrance animation.
     */
    private void revealLayout(final LinearLayout cardContent, final AVLoadingIndicatorView loading) {
        loading.hide();
        cardContent.setVisibility(View.VISIBLE);
        startCloudAnimation(cardContent);
    }

    private void startCloudAnimation(LinearLayout cardContent) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.to_example_cloud);

        cardContent.startAnimation(animation);
        // The chat sound starts together with the animation; playSound mutes it when effects are
        // off.
        playSound(chatSoundId);
    }

    /**
     * Reads the stored repeat counter, maps it to the next review delay, and saves the counter
     * plus one together with that date.
     */
    protected void scheduleReview(WordItem word) {
        // calculate and save next repeat date
        String repeatDbName = WordDatabaseHelper.getProgressDbName("");
        String progressTable = "table_words_progress_" + word.getWord().toLowerCase();
        // The word "my" keeps its progress in the "_my" database; all others use the default one,
        // with a table named after the lowercased word.
        if (word.getWord().equals("my")) {
            repeatDbName = WordDatabaseHelper.getProgressDbName("_my");
        }

        // calculate next repeat date
        int lessonCounter = word.loadRepeatCalc(this, word.getId(), repeatDbName, 1, progressTable);
        Calendar calendarNextRepeat = Calendar.getInstance();
        // A counter below 1 also records the first repeat date. Counters 0 and 1 wait one minute,
        // 2 waits an hour and 3 waits eight hours. From 4 to 10 the wait grows from 1 to 21 days,
        // and anything higher waits a month. For example, counter 3 schedules eight hours ahead
        // and stores 4.
        if (lessonCounter < 1) {
            calendarNextRepeat.add(Calendar.MINUTE, 1);
            word.saveFirstRepeatDate(this, word.getId(), calendarNextRepeat.getTimeInMillis(), repeatDbName, 1, progressTable);
        } else if (lessonCounter == 1) {
            calendarNextRepeat.add(Calendar.MINUTE, 1);
        } else if (lessonCounter < 3) {
            calendarNextRepeat.add(Calendar.HOUR, 1);
        } else if (lessonCounter == 3) {
            calendarNextRepeat.add(Calendar.HOUR, 8);
        } else if (lessonCounter == 4) {
            calendarNextRepeat.add(Calendar.DAY_OF_YEAR, 1);
        } else if (lessonCounter == 5) {
            calendarNextRepeat.add(Calendar.DAY_OF_YEAR, 2);
        } else if (lessonCounter == 6) {
            calendarNextRepeat.add(Calendar.DAY_OF_YEAR, 3);
        } else if (lessonCounter == 7) {
            calendarNextRepeat.add(Calendar.DAY_OF_YEAR, 5);
        } else if (lessonCounter == 8) {
            calendarNextRepeat.add(Calendar.DAY_OF_YEAR, 7);
        } else if (lessonCounter == 9) {
            calendarNextRepeat.add(Calendar.DAY_OF_YEAR, 14);
        } else if (lessonCounter == 10) {
            calendarNextRepeat.add(Calendar.DAY_OF_YEAR, 21);
        } else {
            calendarNextRepeat.add(Calendar.MONTH, 1);
        }

        // incrementing lesson call counter and saving new repeat data
        lessonCounter = lessonCounter + 1;
        word.saveRepeatCalc(this, word.getId(), lessonCounter, repeatDbName, 1, progressTable);
        word.saveNextRepeatDate(this, word.getId(), calendarNextRepeat.getTimeInMillis(), repeatDbName, 1, progressTable);
    }

    protected void setWaitingScreenVisible(boolean visible) {
        RelativeLayout waitingScreen = findViewById(R.id.waiting_screen);
        if (visible) {
            waitingScreen.setVisibility(View.VISIBLE);
        } else {
            waitingScreen.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDismissed(Intent destination) {
        setWaitingScreenVisible(true);
        startActivity(destination);
    }

    /**
     * super is not called, so back never simply closes the lesson; it always routes to
     * MainActivity through the ad controller.
     */
    @Override
    public void onBackPressed() {
        setWaitingScreenVisible(true);
        showInterstitial(new Intent(this, MainActivity.class));
    }

    public void onClickBack(View view) {
        // Go back
        onBackPressed();
    }

    /**
     * Order matters here. Settings load before their values are read, and SpeechEngine and the
     * SoundPool exist before loadSounds or any lesson sound call. The ad controller is created
     * after UserData and AdSettings are loaded, because canShowAds reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        UserData.load(this);
        AdSettings.load(this);
        GuideStep.load(this);
        rubinCount = UserData.current.getRubinCalc(this);
        lessonsTotal = 0;

        Intent intent = getIntent();
        // Missing extras default to 3 parts in total and part 1.
        totalLessonsParts = intent.getIntExtra("totalLessonsParts", 3);
        lessonsPart = intent.getIntExtra("lessonsPart", 1);

        whiteListUrl = intent.getStringExtra("gpaWhiteList");

        SpeechEngine.init(this, getPackageName());
        initSoundPool();
        soundEnabled = UserData.current.isSoundEffects(this);
        if (soundEnabled) {
            loadSounds();
        }
        showTranslation = UserData.current.isTranslate(this);
        adProvider = createAdProvider();

        // currentCard is restored under the same "currentCard" key written by onSaveInstanceState,
        // so a recreated activity resumes on its card.
        if (savedInstanceState != null) {
            currentCard = savedInstanceState.getInt("currentCard");
        } else {
            currentCard = 0;
        }

        // MeaningPanel takes the colour resource of its translation text and icon.
        meaningPanel = new MeaningPanel(this, R.color.textColorLIGHT);
    }

    /**
     * The controller is chosen once per activity; a later subscription change takes effect only
     * when the lesson is recreated.
     */
    private AdController createAdProvider() {
        if (canShowAds()) {
            String adId = "YOUR_AD_UNIT_ID";
            return new InterstitialAdController(this, this, adId);
        } else {
            return new DirectIntentAction(this);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        VibrationHelper.vibrate(this, 50L);
        // copy to clipboard
        TextView textView = (TextView) v;
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setText(textView.getText());
        }
        Toast.makeText(this, getResources().getString(R.string.copy_text), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // If release throws, shutdown is skipped; the error is logged to Crashlytics and
        // super.onDestroy still runs.
        try {
            soundPool.release();
            SpeechEngine.getInstance().shutdown();
        } catch (RuntimeException e) {
            FirebaseCrashlytics.getInstance().log("Speech.getInstance() exception");
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void initSoundPool() {
        // Both branches allow six simultaneous streams; API 21 and above use AudioAttributes for
        // media sonification, older devices the music stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            soundPool = new SoundPool.Builder()
                    .setMaxStreams(6)
                    .setAudioAttributes(audioAttributes)
                    .build();
        } else {
            soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
        }
    }

    @Override
    protected void onPause() {
        // Saves user data on pause, paired with the reload in onResume, so changes made elsewhere
        // are seen on return.
        UserData.save(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserData.load(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentCard", currentCard);
    }
}
