/*
 * Tests the word card and its translation editor under the ru qualifier. openCat opens the a1 list
 * in VocsActivity, lays the RecyclerView out and taps the third row, returning the card dialog. It
 * also sets the activity field that storedTranslation needs, so every test calls openCat first.
 * The tests check the card's header, delayed example, example list, translation toggle, speech,
 * share and copy actions. They check that edits to the translation reach the translation database
 * file, and that automatic sound plays only after its resource has loaded.
 */
package app.flashcard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.SoundPool;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import app.db.WordItem;
import com.veltario.englishvocabulary.AppTestSupport;
import com.veltario.englishvocabulary.R;
import com.veltario.englishvocabulary.vocs.VocsActivity;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import speech.SpeechEngine;

/** The word card (WordFlashcardDialog) and EditTranslationDialog, in Russian. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru")
public class WordCardTest {
    /**
     * Set by openCat; storedTranslation opens its database through this activity, so it is null
     * until openCat runs.
     */
    private VocsActivity activity;

    /** Lets other tests' tasks end first: they share WordDatabaseHelper's static path. */
    @Before
    public void finishTasks() {
        AppTestSupport.finishTasks();
    }

    /** Opens the a1 list as the Vocabulary tab does and taps "cat" (id 2; translations "кошка~кот"). */
    private Dialog openCat() {
        activity = Robolectric.buildActivity(VocsActivity.class,
                new Intent().putExtra("vocabularyName", "a1")).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv);
        // The RecyclerView gets a fixed 1000 by 4000 layout so that it creates row views; without
        // a layout pass, getChildAt(2) would find no row to click.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        rv.getChildAt(2).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The card's meaning/translation text: the view below the meaning panel's row. */
    private static TextView meaningText(Dialog card) {
        // Walks up from edit_button to its row, then to the enclosing column, and returns the next
        // child after that row. A change in the layout's order would make this return a different
        // view.
        View row = (View) card.findViewById(R.id.edit_button).getParent();
        ViewGroup column = (ViewGroup) row.getParent();
        return (TextView) column.getChildAt(column.indexOfChild(row) + 1);
    }

    private String storedTranslation() {
        // Flags 0 opens the file read-write. The value comes from disk, so assertions see what was
        // saved rather than what the card shows.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                activity.getDatabasePath("english_words_translation_1.db").getPath(), null, 0);
        String value = DatabaseUtils.stringForQuery(db,
                "SELECT translation_ru FROM table_words_translation_a1 WHERE _id = 2", null);
        db.close();
        return value;
    }

    @Test
    public void cardShowsTheWordExamplesTranslationAndSpeaksSharesCopies() {
        Dialog card = openCat();
        // The word, part of speech, level and transcription are joined with single spaces into one
        // string.
        assertEquals("cat noun A1 [kæt]", text(card, R.id.word) + " " + text(card, R.id.part_of_speech)
                + " " + text(card, R.id.language_level) + " " + text(card, R.id.transcription));
        TextView meaning = meaningText(card);
        assertTrue(meaning.getText().toString().startsWith("a small furry animal"));

        // The example cloud starts hidden and is visible after the main looper idles 1900 ms, so
        // it appears after a delay no longer than that.
        assertEquals(View.GONE, card.findViewById(R.id.example_cloud).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(View.VISIBLE, card.findViewById(R.id.example_cloud).getVisibility());
        assertEquals("Our cat sleeps on the sofa.", text(card, R.id.example));

        View more = card.findViewById(R.id.show_more);
        ViewGroup examples = card.findViewById(R.id.dialog_word_flashcard_layout);
        // show_more toggles the example list: the first click shows its three children, and the
        // second hides it again.
        more.performClick();
        assertEquals(View.VISIBLE, examples.getVisibility());
        assertEquals(3, examples.getChildCount());
        more.performClick();
        assertEquals(View.GONE, examples.getVisibility());

        View toggle = card.findViewById(R.id.show_translation_button);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        toggle.performClick();
        // The toggle shows "кот", the second entry of the stored "кошка~кот", and relabels the
        // meaning header with translation_ui; a second click restores the English meaning.
        assertEquals("кот", meaning.getText().toString());
        assertEquals(activity.getString(R.string.translation_ui), text(card, R.id.meaning));
        toggle.performClick();
        assertTrue(meaning.getText().toString().startsWith("a small furry animal"));

        card.findViewById(R.id.play_sound_button).performClick();
        // The SpeechEngine singleton records the last text it was asked to speak.
        assertEquals("cat", SpeechEngine.getInstance().getLastText());

        card.findViewById(R.id.social_share_button).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String shared = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith("cat (noun)") && shared.contains("a small furry animal")
                && shared.contains("Our cat sleeps on the sofa."));

        // A long press on the example copies it to the clipboard and toasts copy_text.
        card.findViewById(R.id.example).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Our cat sleeps on the sofa.", clipboard.getText().toString());
        assertEquals(activity.getString(R.string.copy_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editTranslationSavesRestoresAndIgnoresAnEmptyField() {
        Dialog card = openCat();
        TextView meaning = meaningText(card);
        // The translation is shown first, so the editor opens showing the current entry "кот".
        card.findViewById(R.id.show_translation_button).performClick();
        card.findViewById(R.id.edit_button).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("кот", text(edit, R.id.current_translation));

        // Saving with an empty field keeps the dialog open and leaves the stored "кошка~кот"
        // unchanged.
        edit.findViewById(R.id.save_button).performClick();
        assertTrue(edit.isShowing());
        assertEquals("кошка~кот", storedTranslation());

        ((EditText) edit.findViewById(R.id.new_translation)).setText("котик");
        edit.findViewById(R.id.save_button).performClick();
        assertEquals("кошка~котик", storedTranslation());
        assertEquals("котик", meaning.getText().toString());
        assertEquals(activity.getString(R.string.reserve_10), ShadowToast.getTextOfLatestToast());

        card.findViewById(R.id.edit_button).performClick();
        edit = ShadowDialog.getLatestDialog();
        // After an edit, back_up is enabled; restoring leaves just "кошка" both stored and shown.
        assertTrue(edit.findViewById(R.id.back_up_button).isEnabled());
        edit.findViewById(R.id.back_up_button).performClick();
        assertEquals("кошка", storedTranslation());
        assertEquals("кошка", meaning.getText().toString());
    }

    /** Auto sound is on in the shipped settings: a word with its own sound plays once it has loaded. */
    @Test
    public void autoSoundPlaysTheWordOnceItsSoundHasLoaded() throws Exception {
        openCat();
        // A WordItem built by hand with app_tone_complete as its sound, so this card has a
        // resource to load; a second card is then created directly.
        WordItem word = new WordItem(2, "a1", "noun", "cat", R.raw.app_tone_complete, "a small furry animal",
                new String[]{"Our cat sleeps on the sofa."}, "кошка", true, 0, Calendar.getInstance(), Calendar.getInstance());
        WordFlashcardDialog card = new WordFlashcardDialog(activity, word, null);
        // Reflection reaches the private wordSoundPool to get its shadow. Nothing plays until
        // notifyResourceLoaded reports success, and then the word's sound plays.
        Field field = WordFlashcardDialog.class.getDeclaredField("wordSoundPool");
        field.setAccessible(true);
        ShadowSoundPool pool = shadowOf((SoundPool) field.get(card));
        assertFalse(pool.wasResourcePlayed(R.raw.app_tone_complete));
        pool.notifyResourceLoaded(R.raw.app_tone_complete, true);
        assertTrue(pool.wasResourcePlayed(R.raw.app_tone_complete));
    }
}
