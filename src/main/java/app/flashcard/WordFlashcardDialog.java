/*
 * Shows a word's flashcard in a dialog: the word, its transcription, part of speech, a meaning
 * panel, a repeat-progress ring and one or more example sentences drawn as chat bubbles. The
 * constructor loads the typing and chat sounds. setupContent then fills a second Dialog held in
 * the dialog field, loads the word's own sound and shows that inner dialog, while this outer
 * instance receives the context-menu callbacks of the registered text views. A word whose level is
 * 1234 is spoken by the speech engine instead of played from a sound resource. After showing, a
 * loading indicator runs for 1800 ms before the first example bubble appears with a chat sound,
 * and dismissing the inner dialog releases all three sound pools.
 */
package app.flashcard;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.util.MeaningPanel;
import app.ads.util.ToastStyler;
import app.ads.util.VibrationHelper;
import app.data.UserData;
import app.db.WordItem;

import speech.SpeechEngine;
import me.grantland.widget.AutofitHelper;

import com.veltario.englishvocabulary.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Extends Dialog, but the card content goes into the inner dialog field; this instance owns
 * onCreateContextMenu, which handles long presses on the card's text views.
 */
public class WordFlashcardDialog extends Dialog {

    private Context context;
    /**
     * Inner dialog that holds the card layout; every findViewById and show call in setupContent
     * goes through it.
     */
    private Dialog dialog;
    /**
     * Bound to the Looper of the thread that constructs this object, so construction must happen
     * on a thread with one, normally the main thread; it times the loading indicator.
     */
    private Handler handler = new Handler();
    private FirebaseAnalytics analytics;

    private WordItem word;
    /**
     * Read once from the user's sound-effects setting; it gates the typing and chat sounds in
     * playSound but not the word's own sound.
     */
    boolean soundEnabled;

    /**
     * Each pool loads a single sample and the code plays it by ID 1; the word pool's load listener
     * also compares against this value.
     */
    private int typingSoundId = 1, chatSoundId = 1, wordSoundId = 1;
    private int typingStreamId, chatStreamId, wordStreamId;

    /**
     * Caller's view, handed on to the meaning panel's audio setup; this class does not otherwise
     * use it.
     */
    private TextView meaningView;

    /**
     * Three separate pools, all released together by the inner dialog's dismiss listener.
     */
    private SoundPool typingSoundPool, chatSoundPool, wordSoundPool;

    public WordFlashcardDialog(Context context, WordItem word, TextView meaningView) {
        super(context);
        this.context=context;
        // Typing and chat pools are loaded before the content is built, so the typing sound can
        // play with the typing animation that setupContent ends by starting.
        loadTypingSounds();
        dialog = new Dialog(context);
        this.word = word;
        this.meaningView = meaningView;
        soundEnabled = UserData.current.isSoundEffects(context);
        analytics = FirebaseAnalytics.getInstance(context);
        setupContent();
    }


    /**
     * Called by stopLoading once the indicator time is up: runs the entry animation on the first
     * example bubble and plays the chat sound, subject to soundEnabled.
     */
    private void showExampleCloud(Dialog dialog) {
        LinearLayout cloud = dialog.findViewById(R.id.example_cloud);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.to_example_cloud);
        cloud.startAnimation(animation);
        playSound(chatSoundPool, chatStreamId, chatSoundId);
    }


    private void playWordSound(WordItem word) {
        // Any level other than 1234 is the raw resource loadWordSound put into the word pool; this
        // path ignores soundEnabled, so a tap on the speaker plays even with sound effects off.
        if(word.getLevel() != 1234) {   // 1234 is used for TTS
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Scales playback by the music stream's current level; for example, 6 of 15 gives 0.4
            // for both channels.
            float volume = actualVolume / maxVolume;
            wordStreamId = wordSoundPool.play(wordSoundId, volume, volume, 1, 0, 1f);
        }else{
            try {
                // Speaks the getAudio text in English; any exception from the engine is only
                // logged, and the tap then does nothing.
                SpeechEngine.getInstance()
                        .setLanguage(Locale.ENGLISH)
                        .speak(word.getAudio());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void playSound(SoundPool soundPool, int streamID, int soundID){
        // Covers the typing and chat sounds only; nothing plays when the user has sound effects
        // off.
        if (soundEnabled) {
            try {
                AudioManager audioManager = (AudioManager) context.getSystemService(
                        Context.AUDIO_SERVICE);
                float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                float volume = actualVolume / maxVolume;
                // Priority 1, no loop, normal rate; any exception, including one from a pool that
                // was never created, is only logged.
                soundPool.play(soundID,
                        volume, volume, 1, 0, 1f);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the repeat count to a ring level from 0 to 5 in uneven bands; for example, 3 repeats
     * give 1, 7 give 3 and 10 give 4.
     */
    private int repeatsToLevel(int repeatNumber){
        int repeatLevel = 0;

        switch (repeatNumber) {
            case 0:
            case 1:
                repeatLevel = 0;
                break;
            case 2:
            case 3:
                repeatLevel = 1;
                break;
            case 4:
            case 5:
                repeatLevel = 2;
                break;
            case 6:
            case 7:
            case 8:
                repeatLevel = 3;
                break;
            case 9:
            case 10:
                repeatLevel = 4;
                break;
            // Any count above 10, and any negative count, lands here as the top level.
            default:
                repeatLevel = 5;
                break;
        }
        return repeatLevel;
    }

    /**
     * Stays the first icon until pickRandomIcon runs; the header speaker icon and the last extra
     * example row share the picked value.
     */
    private int iconID = R.drawable.ic_invite_1;

    private void pickRandomIcon(){
        int[] icon = new int[9];
        icon[0] = R.drawable.ic_invite_1;
        icon[1] = R.drawable.ic_invite_2;
        icon[2] = R.drawable.ic_invite_3;
        icon[3] = R.drawable.ic_invite_4;
        icon[4] = R.drawable.ic_invite_5;
        icon[5] = R.drawable.ic_invite_6;
        icon[6] = R.drawable.ic_invite_7;
        icon[7] = R.drawable.ic_invite_8;
        icon[8] = R.drawable.ic_invite_9;

        // Math.random is in [0, 1), so i lies in 0..8; for example, 0.95 times 9 truncates to 8.
        int i = (int) (icon.length * Math.random());
        iconID = icon[i];
    }

    /**
     * Gives the ring its drawable and a long-press handler that toasts the repeat count and next
     * repeat date, then vibrates for 50 ms.
     */
    private void setupRepeatProgress(final ProgressBar progressBar, final WordItem word){
        progressBar.setProgressDrawable(context.getResources().getDrawable(
                R.drawable.circular_progressbar_for_word_flashcard));
        progressBar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The no-argument formatter uses the default locale's default date and time
                // pattern.
                SimpleDateFormat dateFormat = new SimpleDateFormat();
                String formattedDate=dateFormat.format(word.getNextRepeatDate().getTime());
                String info=formattedDate;
                int repeats = word.getRepeatCalc();
                info = "Repeats: " + repeats + "\n" + "Next Date:" + "\n" + info;
                try {
                    ToastStyler toastStyler = new ToastStyler(context, progressBar, info,
                            0.0F, 0, 0);
                    Toast toast = toastStyler.styleToast();
                    toast.show();
                }catch (Exception e) {
                    e.printStackTrace();
                }
                VibrationHelper.vibrate(context, 50L);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    private void loadWordSound(WordItem word){
        // Here the level field holds the raw sound resource ID to load.
        int soundResId = word.getLevel();
        try {
            // Up to 6 simultaneous streams on the music stream; the third argument is the
            // sample-rate quality setting.
            wordSoundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 100);
            // Auto sound plays the word once its sample has loaded; played before, it stays silent.
            wordSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // Status 0 means the sample loaded; the auto-sound setting is read again at
                    // load time, not taken from construction.
                    if (status == 0 && sampleId == wordSoundId && UserData.current.isAutoSoundOn(context)) playWordSound(word);
                }
            });
            wordSoundPool.load(context, soundResId, 1);
        } catch (Exception e) {
            e.printStackTrace();
            // Switching to 1234 sends both the tap and the auto-play check in setupContent to the
            // speech engine, which is why setupContent checks the level only after calling this
            // method.
            word.setLevel(1234); // 1234 is used for TTS
        }
    }

    private void loadTypingSounds(){
        try {
            typingSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
            // The typing sound plays once its sample has loaded, while the typing indicator runs.
            typingSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // Fires whatever the load status is; because this pool loads one sample, it
                    // fires once per card, while the typing indicator is running.
                    playSound(typingSoundPool, typingStreamId, typingSoundId);
                }
            });
            typingSoundPool.load(context, R.raw.app_tone_facebook_typing_text, 1);
            chatSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
            // No listener here: showExampleCloud plays the chat sound later, once the 1800 ms
            // indicator has finished.
            chatSoundPool.load(context, R.raw.app_tone_facebook_chat_01, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The app's store link, its referrer naming the share's medium (the invite card uses it too). */
    public static Uri storeLink(String medium) {
        // The medium is appended unencoded after the percent-encoded referrer; for example,
        // word_sharing ends the link with utm_medium%3Dword_sharing.
        return Uri.parse("https://play.google.com/store/apps/details?id=" + UserData.getApplicationId()
                + "&referrer=utm_source%3Din_app_sharing%26utm_medium%3D" + medium);
    }

    /**
     * Builds plain text from the word, its part of speech, the meaning and the example with
     * localized labels, adds the store link, logs an analytics event and hands the text to a send
     * intent.
     */
    private void shareWord(String partOfSpeech, String wordText, String meaning, String example){
        String text = wordText +" (" + partOfSpeech +")\n\n"
                +context.getResources().getString(R.string.meaning_ui)+": "+meaning+"\n\n"
                + context.getResources().getString(R.string.for_example)+" "+ example + "\n"
                + storeLink("word_sharing");
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        // Logged before the send activity starts, so it counts share taps rather than completed
        // shares.
        final Bundle params = new Bundle();
        params.putString("link", "share word dialog");
        analytics.logEvent("share_app", params);
        // ACTION_SEND is started directly, without a chooser.
        context.startActivity(shareIntent);
    }


    /**
     * Inflates the card into the inner dialog, binds word data to its views, wires the sound,
     * share, close and example toggles, then shows the dialog and starts the loading indicator.
     */
    private void setupContent(){
        // Must come before setContentView, since Android rejects window features requested after
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_word_flashcard);

        // Runs before setupAudio receives wordSoundPool and before the auto-play check below,
        // which relies on a failed load having already switched the level to 1234.
        loadWordSound(word);
        final ImageView playSoundButton = dialog.findViewById(R.id.play_sound_button);
        final TextView showMore = dialog.findViewById(R.id.show_more);

        playSoundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playWordSound(word);
            }
        });
        // A word with its own sound auto-plays once that has loaded (see loadWordSound); a word
        // spoken by the speech engine auto-plays here.
        if(UserData.current.isAutoSoundOn(context) && word.getLevel() == 1234) playWordSound(word);

        final TextView partOfSpeechView = dialog.findViewById(R.id.part_of_speech);
        final TextView wordView = dialog.findViewById(R.id.word);
        // Autofit shrinks long words to fit, with the text size capped at 24.
        AutofitHelper.create(wordView).setMaxTextSize(24.0F);
        final ProgressBar progressBar = dialog.findViewById(R.id.word_repeat_progress);
        final TextView repeatLevelView = dialog.findViewById(R.id.word_repeat_calc);
        final TextView level = dialog.findViewById(R.id.language_level);

        final LinearLayout meaningLayout = dialog.findViewById(R.id.meaning_layout);
        final TextView cardMeaningView = dialog.findViewById(R.id.meaning);
        ImageView editBtn = dialog.findViewById(R.id.edit_button);


        MeaningPanel panel = new MeaningPanel(context, R.color.textColorLIGHT);
        panel.setContainer(meaningLayout);
        panel.setWordText(cardMeaningView);
        // The panel receives the same word pool that this class releases on dismiss.
        panel.setupAudio(editBtn, word, cardMeaningView, meaningView, wordSoundPool);

        final boolean translate = UserData.current.isTranslate(context);
        panel.setShowTranslation(translate);
        panel.bindViews();

        final TextView exampleView = dialog.findViewById(R.id.example);

        // Registering on the outer dialog routes long presses on these views to
        // onCreateContextMenu, which copies their text.
        registerForContextMenu(cardMeaningView);
        registerForContextMenu(exampleView);

        final ImageView speakerIcon = dialog.findViewById(R.id.ic_speaker);
        // Must run before the icon is set here and before the extra rows, which reuse iconID.
        pickRandomIcon();
        speakerIcon.setImageResource(iconID);

        setupRepeatProgress(progressBar, word);
        int repeatNumber = word.getRepeatCalc();
        int repeatLevel = repeatsToLevel(repeatNumber);

        // For example, 7 repeats give level 3, and the ring animates from 0 to 300 over one
        // second.
        int progressNumber = repeatLevel * 100;
        // Animation progress: zero -> calculated progress
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(progressBar, "progress", 0,
                progressNumber);
        objectAnimator.setDuration(1000);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.start();

        repeatLevelView.setText(repeatLevel + "");

        // The large word text comes from getAudio, the same text the speech engine speaks; getWord
        // feeds the transcription lookup and the uppercase label below.
        wordView.setText(word.getAudio());
        TextView transcription = dialog.findViewById(R.id.transcription);
        transcription.setText(word.loadTranscription(context, word.getId(),
                word.getWord().toLowerCase()));


        // A getWord value equal to "my" hides the word in the panel and, further down, also
        // suppresses the extra examples.
        panel.setWordHidden(word.getWord().equals("my"));
        panel.setTargetWord(word.getAudio());
        panel.setMeaning(word.getMeaning());
        panel.refresh();

        // If either getter throws, the part of speech is blanked and the label is removed from the
        // layout.
        try {
            partOfSpeechView.setText(word.getPartOfSpeech());
            level.setText(word.getWord().toUpperCase());
        } catch (Exception e) {
            e.printStackTrace();
            partOfSpeechView.setText(" ");
            level.setVisibility(View.GONE);
        }

        // The word needs at least one example; an empty array throws here.
        exampleView.setText(word.getExamples()[0]);

        final ScrollView scrollView = dialog.findViewById(R.id.scroll);
        showMore.setPaintFlags(showMore.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Extra examples need two or more entries; with only one, the show-more link is hidden.
        if (word.getExamples().length >= 2 && !word.getWord().equals("my")){
            final LinearLayout exampleLayout= dialog.findViewById(R.id.dialog_word_flashcard_layout);

            showMore.setVisibility(View.VISIBLE);
            showMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the extra examples: when the container is gone it is shown and the
                    // header speaker icon is hidden, since the last extra row carries the icon
                    // instead; the second tap reverses this.
                    if( exampleLayout.getVisibility() == View.GONE ) {
                        exampleLayout.setVisibility(View.VISIBLE); //show
                        speakerIcon.setVisibility(View.INVISIBLE);
                        showMore.setText(context.getResources().getString(R.string.reserve_19));
                        // Scroll at the bottom of the ScrollView
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    } else  {
                        exampleLayout.setVisibility(View.GONE);
                        speakerIcon.setVisibility(View.VISIBLE);
                        showMore.setText(context.getResources().getString(R.string.reserve_18));
                    }
                    showMore.setPaintFlags(showMore.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                }
            });

            // Index 0 is already in the header bubble, so rows start at 1; middle rows get the
            // middle bubble with the icon hidden, and the last index gets the closing bubble with
            // the shared icon.
            for (int i=1; i < word.getExamples().length; i++){
                LinearLayout loadLayout = (LinearLayout)  LayoutInflater.from(context)
                        .inflate(R.layout.dialog_word_flashcard_layout, null, false);

                final ImageView loadIcon = loadLayout.findViewById(R.id.ic_speaker);
                final LinearLayout loadBackground =
                        (LinearLayout) loadLayout.findViewById(R.id.example_cloud);
                final TextView loadExample = loadLayout.findViewById(R.id.example);
                loadExample.setText(word.getExamples()[i]);
                registerForContextMenu(loadExample);

                if (i != (word.getExamples().length - 1)){
                    loadIcon.setVisibility(View.INVISIBLE);
                    loadBackground.setBackground(
                            context.getResources().getDrawable(R.drawable.description_sms_cloud_blue_middle));
                }else {
                    loadIcon.setVisibility(View.VISIBLE);
                    loadIcon.setImageResource(iconID);
                    loadBackground.setBackground(
                            context.getResources().getDrawable(R.drawable.description_sms_cloud_blue_last));
                }

                // Empty examples are inflated but not added to the container.
                if(!word.getExamples()[i].equals("")) {
                    exampleLayout.addView(loadLayout);
                }
            }

        }else{
            showMore.setVisibility(View.GONE);

        }

        exampleView.setTextSize(14);
        // Lets long examples shrink to fit within five lines, with 14 as the largest size.
        AutofitHelper.create(exampleView).setMaxLines(5);
        AutofitHelper.create(exampleView).setMaxTextSize(14.0F);

        Button dialogButton = dialog.findViewById(R.id.ok_button);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling also dismisses, so the dismiss listener below frees the sound pools.
                dialog.cancel();
            }
        });

        // share button
        Button shareButton = dialog.findViewById(R.id.social_share_button);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the views' current text, so the meaning sent is whatever the panel last
                // displayed.
                shareWord(partOfSpeechView.getText().toString(),
                        wordView.getText().toString(),
                        cardMeaningView.getText().toString(),
                        exampleView.getText().toString());
            }
        });

        // The card's three sound pools are freed when it closes, by its button or by back.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                typingSoundPool.release();
                chatSoundPool.release();
                wordSoundPool.release();
            }
        });

        // Shown before startLoading, which looks up views in this dialog and hides the first
        // bubble.
        dialog.show();
        startLoading(dialog);
    }


    /**
     * Hides the first example bubble and shows the loading indicator for 1800 ms, imitating the
     * other side typing.
     */
    private void startLoading(Dialog dialog){
        final AVLoadingIndicatorView avi = dialog.findViewById(R.id.avi);
        final LinearLayout cloud = dialog.findViewById(R.id.example_cloud);
        cloud.setVisibility(View.GONE); //hide
        avi.setVisibility(View.VISIBLE);
        avi.show();
        // After 1800 ms, stopLoading swaps the indicator for the bubble.
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                stopLoading(dialog);
            }
        }, 1800);
    }

    private void stopLoading(Dialog dialog){
        final AVLoadingIndicatorView avi = dialog.findViewById(R.id.avi);
        final LinearLayout cloud = dialog.findViewById(R.id.example_cloud);

        avi.hide();
        cloud.setVisibility(View.VISIBLE); // show
        showExampleCloud(dialog);
    }

    /**
     * Replaces a context menu with copy-on-long-press: it vibrates, copies the pressed view's full
     * text to the clipboard and confirms with a toast, adding no menu items.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        VibrationHelper.vibrate(context, 50L);
        // Only TextViews are registered in setupContent, so this cast holds for every registered
        // view.
        TextView textView = (TextView) view;
        ClipboardManager clipboardManager = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(textView.getText());
        Toast.makeText(context, context.getResources().getString(R.string.copy_text),
                Toast.LENGTH_SHORT).show();
    }
}
