package app.ads.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.media.SoundPool;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.veltario.englishvocabulary.R;

import app.data.UserData;
import app.db.WordDatabaseHelper;
import app.db.WordItem;
import app.flashcard.EditTranslationDialog;

public class MeaningPanel {

    private Context context;

    /**
     * Flipped by a tap and read by refresh to choose between translation and meaning; a tap does
     * not save it.
     */
    private boolean showTranslation;

    private int colorRes;

    /**
     * When true, refresh hides the toggle, active view and edit button and shows the meaning.
     */
    private boolean wordHidden;

    /**
     * Set in refresh from the word before selectActiveView reads it.
     */
    private boolean hasTranslation = false;
    /**
     * Set only by updateVisibility during bindViews; refresh shows the toggle and the active view
     * only when it is true.
     */
    private boolean panelVisible = false;

    private WordItem word;
    private String meaning;
    private String targetWord;

    private LinearLayout container;
    /**
     * Either translateText or translateImage, chosen by selectActiveView; the visibility changes
     * in refresh apply to this one.
     */
    private View activeView;
    private TextView meaningLabel;   // "Translation" or "Meaning"
    private TextView wordText;      // shows the meaning or the translation
    private ImageView toggleButton;
    private TextView translateText;
    private ImageView translateImage;
    private ImageView editButton;

    public MeaningPanel(Context context, int colorRes) {
        this.context = context;
        this.colorRes = colorRes;
    }

    private void inflateLayout() {
        // Each call adds another copy of the layout to the container, so bindViews is meant to run
        // once per container.
        container.addView(LayoutInflater.from(context).inflate(R.layout.meaning_layout, null, false));
    }

    /**
     * Listeners are attached only when localized words exist; otherwise the toggle and active view
     * are GONE and tapping does nothing.
     */
    private void updateVisibility() {
        if (WordDatabaseHelper.hasLocalizedWords()) {
            panelVisible = true;
            activeView.setVisibility(View.VISIBLE);
            toggleButton.setVisibility(View.VISIBLE);
            setupListeners();
        } else {
            panelVisible = false;
            activeView.setVisibility(View.GONE);
            toggleButton.setVisibility(View.GONE);
        }
    }

    private void setupListeners() {
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTranslation = !showTranslation;
                refresh();
            }
        });

        toggleButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Saves the opposite of the current state without changing showTranslation; for
                // example, while the meaning is shown (false) it saves true and shows the
                // show_translation toast.
                boolean newState = !showTranslation;
                UserData.current.setTranslate(context, newState);
                VibrationHelper.vibrate(context, 50L);
                String toastText = context.getResources().getString(R.string.show_meaning_ui);
                if (!showTranslation) {
                    toastText = context.getResources().getString(R.string.show_translation);
                }
                Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
                // Returning false leaves the long press unconsumed, so the tap listener can also
                // run when the finger lifts.
                return false;
            }
        });
    }

    /**
     * container must be set first; selectActiveView needs translateText and translateImage found,
     * and updateVisibility needs activeView and toggleButton.
     */
    public void bindViews() {
        inflateLayout();
        meaningLabel = container.findViewById(R.id.meaning);
        translateText = container.findViewById(R.id.google_translate_text);
        // colorRes is a color resource id, not a color value.
        translateText.setTextColor(context.getResources().getColor(colorRes));
        translateImage = container.findViewById(R.id.google_translate_image);
        // SRC_IN keeps the image's shape and fills it with the given color.
        translateImage.setColorFilter(ContextCompat.getColor(context, colorRes), PorterDuff.Mode.SRC_IN);
        toggleButton = container.findViewById(R.id.show_translation_button);

        selectActiveView();

        updateVisibility();
    }

    /**
     * Stores the edit button and word. The click listener uses the word parameter, so a later
     * setWord does not change which word the dialog gets.
     */
    public void setupAudio(ImageView editImageView, WordItem word, TextView textWord, TextView textTranslation, SoundPool soundPool) {
        editButton = editImageView;
        setWord(word);

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new EditTranslationDialog(context, word, textWord, textTranslation, activeView, soundPool);
            }
        });
    }

    public void setHasTranslation(boolean hasTranslation) {
        this.hasTranslation = hasTranslation;
    }

    public void setWord(WordItem word) {
        this.word = word;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public void setContainer(LinearLayout container) {
        this.container = container;
    }

    public void setWordText(TextView wordText) {
        this.wordText = wordText;
    }

    public void setWordHidden(boolean wordHidden) {
        this.wordHidden = wordHidden;
    }

    public void setShowTranslation(boolean showTranslation) {
        this.showTranslation = showTranslation;
    }

    public void selectActiveView() {
        // Reloads UserData from storage on every call, including every refresh.
        UserData.load(context);
        // the image is used only when the setting is on and there is no translation flag
        if (!UserData.current.isShowTips() || hasTranslation) {
            // Only the unused view is set to GONE; the other is not made visible again here, so
            // the caller sets the active view's visibility.
            translateImage.setVisibility(View.GONE);
            activeView = translateText;
        } else {
            translateText.setVisibility(View.GONE);
            activeView = translateImage;
        }
    }

    public void setTargetWord(String targetWord) {
        this.targetWord = targetWord;
    }

    /**
     * Case order: target equal to the last translation hides everything; otherwise wordHidden
     * hides the controls; otherwise, if the panel is visible, translation or meaning is shown
     * according to showTranslation.
     */
    public void refresh() {
        wordText.setText(meaning);

        try {
            // A null word throws here and is caught, so hasTranslation keeps its earlier value.
            setHasTranslation(word.hasMultipleTranslations());
        } catch (Exception e) {
            e.printStackTrace();
        }
        selectActiveView();

        try {
            // if the target word equals the translation, hide the buttons
            if (targetWord.equals(word.getLastTranslation())) {
                toggleButton.setVisibility(View.INVISIBLE);
                activeView.setVisibility(View.INVISIBLE);
                editButton.setVisibility(View.GONE);
            } else {
                // if the word is hidden, hide the meaning/translation controls
                if (wordHidden) {
                    toggleButton.setVisibility(View.INVISIBLE);
                    activeView.setVisibility(View.INVISIBLE);
                    wordText.setText(meaning);
                    editButton.setVisibility(View.GONE);
                } else {
                    // When the panel is not visible, no visibility changes here; the views keep
                    // the GONE state set by updateVisibility.
                    if (panelVisible) {
                        toggleButton.setVisibility(View.VISIBLE);
                        activeView.setVisibility(View.VISIBLE);
                        if (showTranslation) {
                            toggleButton.setImageResource(R.drawable.ic_action_visibility_off);
                            meaningLabel.setText(context.getResources().getString(R.string.translation_ui));
                            wordText.setText(word.getLastTranslation());
                            // editButton stays null unless setupAudio was called.
                            if (editButton != null) {
                                editButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            toggleButton.setImageResource(R.drawable.ic_action_visibility);
                            meaningLabel.setText(context.getResources().getString(R.string.meaning_ui));
                            wordText.setText(meaning);
                            if (editButton != null) {
                                editButton.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
            }
            if (!WordDatabaseHelper.hasLocalizedWords()) {
                // editButton is used unguarded here; if it was never set this throws and the
                // catch hides the controls.
                editButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any failure above, such as a null targetWord, leaves the toggle and active view
            // invisible.
            e.printStackTrace();
            toggleButton.setVisibility(View.INVISIBLE);
            activeView.setVisibility(View.INVISIBLE);
        }
    }

}
