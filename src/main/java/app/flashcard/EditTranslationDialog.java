/*
 * Shows a dialog for one word where the user can restore its first translation or add a new one,
 * and can hear the word pronounced. The constructor keeps the word, two outside TextViews, a
 * pending marker view and a SoundPool owned by the caller, then builds and shows a separate Dialog
 * held in the dialog field. Save and back-up both write through WordItem.updateTranslation, update
 * the word in memory, and push text to the outside views through showTranslation. Both then hide
 * the pending view and close the inner dialog with a toast.
 */
package app.flashcard;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.util.VibrationHelper;
import app.db.WordItem;

import speech.SpeechEngine;

import com.veltario.englishvocabulary.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

public class EditTranslationDialog extends Dialog {

    private Context context;
    /**
     * Every view is looked up in and shown by this inner Dialog, not by the outer instance.
     */
    private Dialog dialog;
    private WordItem word;

    /**
     * These belong to the calling screen; either translation view may be null, which
     * showTranslation allows, while pendingView is used without a check and must be set.
     */
    private TextView translationView;
    private TextView currentTranslationView;
    private View pendingView;

    private SoundPool soundPool;
    /**
     * The id loadSound gets for the word's sound in the pool passed in; play requests use it.
     */
    private int soundId = 1;
    private int streamId;

    private FirebaseAnalytics analytics;

    public EditTranslationDialog(Context context, WordItem word, TextView translationView,
                                 TextView currentTranslationView, View pendingView,
                                 SoundPool soundPool) {
        super(context);
        this.context = context;
        dialog = new Dialog(context);
        this.word = word;
        this.translationView = translationView;
        this.currentTranslationView = currentTranslationView;
        this.pendingView = pendingView;
        this.soundPool = soundPool;

        analytics = FirebaseAnalytics.getInstance(context);

        // initViews both builds and shows the dialog, so constructing the object is enough to
        // display it.
        initViews();
    }

    private void initViews() {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_edit_word);

        TextView partOfSpeechView = dialog.findViewById(R.id.part_of_speech);
        TextView wordView = dialog.findViewById(R.id.word);

        // Lets the word's text shrink to fit its view, with 24 as the largest size.
        me.grantland.widget.AutofitHelper.create(wordView).setMaxTextSize(24);

        TextView transcriptionView = dialog.findViewById(R.id.transcription);
        TextView dialogTranslationView = dialog.findViewById(R.id.current_translation);
        final EditText newTranslationEdit = dialog.findViewById(R.id.new_translation);

        partOfSpeechView.setText(word.getPartOfSpeech());
        wordView.setText(word.getAudio());

        transcriptionView.setText(word.loadTranscription(context, word.getId(), word.getWord().toLowerCase()));

        dialogTranslationView.setText(word.getLastTranslation());

        // enable the setup context menu (text copying)
        registerForContextMenu(wordView);
        // Long presses on wordView and this view reach onCreateContextMenu, which copies their
        // text.
        registerForContextMenu(dialogTranslationView);

        // back up the translation
        TextView backUpButton = dialog.findViewById(R.id.back_up_button);

        // if view has something to back up, enable the button
        if (word.hasMultipleTranslations()) {
            backUpButton.setEnabled(true);
            backUpButton.setTextColor(context.getResources().getColor(R.color.colorBackgroundDARK));
            backUpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The first translation alone is written to storage and to the in-memory word,
                    // replacing any translation that Save appended.
                    String firstTranslation = word.getFirstTranslation();
                    word.updateTranslation(context,
                            word.getId(), word.getWord(),
                            firstTranslation);
                    word.setTranslations(firstTranslation);

                    dialogTranslationView.setText(firstTranslation);
                    newTranslationEdit.setText("");

                    showTranslation(firstTranslation);
                    pendingView.setVisibility(View.GONE);

                    dialog.cancel();

                    Toast.makeText(context,
                            context.getResources().getString(R.string.reserve_10),
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
        else {
            backUpButton.setEnabled(false);
            backUpButton.setTextColor(context.getResources().getColor(R.color.textColorLIGHT));
        }

        final Button saveButton = dialog.findViewById(R.id.save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The watcher below sets Save's enabled state only after the text first changes,
                // so this check is what keeps an empty field from being saved.
                if (newTranslationEdit.getText().toString().length() > 0) {
                    // The typed text is joined to the first translation with a ~ separator: first
                    // translation house plus typed home stores house~home.
                    String newTranslation = word.getFirstTranslation() +
                            "~" + newTranslationEdit.getText().toString();
                    word.updateTranslation(context,
                            word.getId(), word.getWord(),
                            newTranslation);
                    word.setTranslations(newTranslation);

                    // The outside views get just the typed text, while storage and the analytics
                    // event get the joined value.
                    showTranslation(newTranslationEdit.getText().toString());

                    Bundle eventParams = new Bundle();
                    eventParams.putString("new_translate", word.getAudio() + ": " + newTranslation);
                    analytics.logEvent("edit_translate", eventParams);

                    // just hide "pending" view
                    pendingView.setVisibility(View.GONE);

                    dialog.cancel();

                    Toast.makeText(context,
                            context.getResources().getString(R.string.reserve_10),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button cancelButton = dialog.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        newTranslationEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Empty text greys out and disables Save; any text enables it in the accent
                // colour.
                if (charSequence.length() == 0) {
                    saveButton.setTextColor(context.getResources().getColor(R.color.textColorLIGHT));
                    saveButton.setEnabled(false);
                }
                else {
                    saveButton.setTextColor(context.getResources().getColor(R.color.secondMAIN));
                    saveButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // The sound is loaded now so a later play click can use soundId, or text-to-speech if
        // loading failed.
        loadSound(word);
        ImageView playButton = dialog.findViewById(R.id.play_sound_button);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playPronunciation(word);
            }
        });

        dialog.show();
    }

    /**
     * Called for a long press on a registered view: it adds no menu items but vibrates for 50 ms,
     * copies the view's text to the clipboard and confirms with a toast. The cast to TextView
     * holds for both views registered above.
     */
    @Override
    public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        // Vibrate
        VibrationHelper.vibrate(context, 50L);

        // copy the text (from the chosen translation)
        TextView textView = (TextView) v;
        ClipboardManager clipboard =
                (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(textView.getText());

        // Toast
        Toast.makeText(context,
                context.getResources().getString(R.string.copy_text),
                Toast.LENGTH_SHORT).show();
    }

    private void loadSound(WordItem word) {
        // The word's level value is passed to the pool as the sound's raw resource id.
        int soundResId = word.getLevel();
        try {
            // Loads into the pool passed to the constructor, which its owner releases.
            soundId = soundPool.load(context, soundResId, 1);
        } catch (Exception e) {
            e.printStackTrace();
            // 1234 makes the word be spoken by text-to-speech instead
            word.setLevel(1234);
        }
    }

    private void playPronunciation(WordItem word) {
        // Level 1234 speaks the getAudio text in English through SpeechEngine, and speech errors
        // are only logged; any other level plays the loaded sound.
        if (word.getLevel() == 1234) {
            try {
                SpeechEngine.getInstance().setLanguage(Locale.ENGLISH).speak(word.getAudio());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AudioManager audioManager =
                    (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            float actualVolume = audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            float maxVolume = audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Playback follows the media volume as a fraction of its maximum: at step 7 of 15 both
            // channels get about 0.47, and the sound plays once at normal rate.
            float volume = actualVolume / maxVolume;
            streamId = soundPool.play(soundId, volume, volume, 1, 0, 1f);
        }
    }

    /**
     * Either outside view may be null and is then skipped.
     */
    private void showTranslation(String newTranslation) {
        if (translationView != null) {
            translationView.setText(newTranslation);
        }
        if (currentTranslationView != null) {
            currentTranslationView.setText(newTranslation);
        }
    }
}
