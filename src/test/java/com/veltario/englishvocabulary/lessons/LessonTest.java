/*
 * Robolectric tests of the lesson flow. They start a lesson from MainActivity's learn tab and walk
 * LessonActivity's cards. They check the repeat schedule that scheduleReview writes to the
 * progress database, the hint lamps with their premium lock, and the free/paid lamp split made by
 * TipsController. The main looper is advanced by hand through idle() so that delays and animations
 * finish. Tests that build LessonActivity without an intent first add words to UserData.current's
 * learned words, and the cards follow those words; UserData.current is reset before each test.
 */
package com.veltario.englishvocabulary.lessons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import app.ads.util.TipsController;
import app.data.ProgressData;
import app.data.UserData;
import app.db.WordDatabaseHelper;
import app.db.WordItem;
import com.veltario.englishvocabulary.AppTestSupport;
import com.veltario.englishvocabulary.MainActivity;
import com.veltario.englishvocabulary.PremiumActivity;
import com.veltario.englishvocabulary.R;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import speech.SpeechEngine;

@RunWith(RobolectricTestRunner.class)
public class LessonTest {

    @Before
    public void freshUserData() {
        // UserData.current is static and outlives a test's files; start each test from nothing.
        UserData.current = new UserData();
    }

    /** Lets time pass, so the progress animation ends and the example is revealed. */
    private static void idle(long millis) {
        // Advances the paused main looper's clock and runs each callback due within that time. The
        // tests use 1600 ms for the example reveal and 500 ms between cards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Opens the progress database through the app's helper at version 1, for direct reads and
     * writes. The caller closes it.
     */
    private static SQLiteDatabase progressDb(Activity activity, String name) {
        return new WordDatabaseHelper(activity, name, 1).getWritableDatabase();
    }

    @Test
    public void lessonFromMainActivityWritesEachWordsScheduleAndReturns() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The word lists are filled in the background after the Learn tab has started.
        AppTestSupport.settle(main);
        // loadLessonWords gives the words the lesson will show, in card order. The start button
        // must be enabled once the lists are filled.
        View start = main.findViewById(R.id.start_new_lesson_button);
        ArrayList<WordItem> words = LessonActivity.loadLessonWords();
        assertFalse(words.isEmpty());
        assertTrue(start.isEnabled());
        start.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LessonActivity.class.getName(), intent.getComponent().getClassName());
        // A lesson started this way is expected to have exactly one part.
        assertEquals(1, intent.getIntExtra("totalLessonsParts", 0));

        // Read before the lesson starts, this time is the lower bound for every next_repeat_date
        // checked at the end.
        long before = System.currentTimeMillis();
        LessonActivity lesson = Robolectric.buildActivity(LessonActivity.class, intent).setup().get();
        WordItem first = words.get(0);
        // Per these assertions, getAudio() holds the word text on the card, while getWord() holds
        // the level shown at the end of the level label.
        assertEquals(first.getAudio(), text(lesson, R.id.word));
        assertEquals(first.getPartOfSpeech(), text(lesson, R.id.part_of_speech));
        assertTrue(text(lesson, R.id.language_level).endsWith(" " + first.getWord()));
        assertEquals(first.getMeaning(), text(lesson, R.id.lesson_meaning_text));
        // The counter reads "card/total", e.g. "1/5" for five words.
        assertEquals("1/" + words.size(), text(lesson, R.id.number_of_lesson));
        // The meaning panel takes a colour resource, not the card count.
        TextView translated = lesson.findViewById(R.id.google_translate_text);
        assertEquals(ContextCompat.getColor(lesson, R.color.textColorLIGHT), translated.getCurrentTextColor());
        // One lamp per example that the card does not show, split between the free and the paid area.
        LinearLayout tips = lesson.findViewById(R.id.lesson_tips_area);
        // One example is on the card, so six examples give five lamps, split across the two areas.
        assertEquals(first.getExamples().length - 1,
                ((LinearLayout) tips.findViewById(R.id.tips_area_free)).getChildCount()
                        + ((LinearLayout) tips.findViewById(R.id.tips_area_paid)).getChildCount());
        // The example is hidden behind the typing indicator, then revealed.
        assertEquals(View.INVISIBLE, lesson.findViewById(R.id.example_cloud).getVisibility());
        // 1600 ms of looper time is enough for the typing indicator to end and the example to
        // show. The shown example must be one of the word's own.
        idle(1600);
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.example_cloud).getVisibility());
        assertTrue(Arrays.asList(first.getExamples()).contains(text(lesson, R.id.example)));
        // No bundled clip for the word, so it is spoken.
        lesson.findViewById(R.id.play_sound_button).performClick();
        // SpeechEngine records the last text it was given, which here is the word text.
        assertEquals(first.getAudio(), SpeechEngine.getInstance().getLastText());

        // Each pass checks the current card's word, taps next and expects the button to stay
        // disabled until the 500 ms step has run. After the last card, the complete dialog is
        // showing.
        for (int card = 0; card < words.size(); card++) {
            assertEquals(words.get(card).getAudio(), text(lesson, R.id.word));
            lesson.findViewById(R.id.next_button).performClick();
            assertFalse(lesson.findViewById(R.id.next_button).isEnabled());
            idle(500);
        }
        Dialog complete = ShadowDialog.getLatestDialog();
        assertTrue(complete.isShowing());
        // Continue starts MainActivity and finishes the lesson.
        complete.findViewById(R.id.continue_button).performClick();
        Intent back = shadowOf(lesson).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(lesson.isFinishing());

        // The main screen, started again, counts the lesson's words as in study.
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class, back).setup();
        AppTestSupport.settle(again.get());
        // The full pause-to-resume cycle runs the screen's resume path again, so the counts are
        // reloaded before the asserts.
        again.pause().stop().restart().start().resume();
        AppTestSupport.settle(again.get());
        // Every lesson word counts as learned and none as in progress.
        assertEquals("" + words.size(), text(again.get(), R.id.learned_count));
        assertEquals("0", text(again.get(), R.id.in_progress_count));
        int total = ProgressData.instance.getWordsReviewed();
        assertTrue(total > words.size());
        // The bar is in percent with integer division: e.g. 5 words of 250 reviewed gives 500 /
        // 250 = 2.
        assertEquals(words.size() * 100 / total, ((ProgressBar) again.get().findViewById(R.id.main_learn_progress)).getProgress());

        // The table is chosen by the lowercased level, e.g. "A1" → table_words_progress_a1. After
        // one pass, each row must have repeat_calc 1 and a next repeat at least a minute after the
        // start, matching count 0 in the schedule test.
        SQLiteDatabase db = progressDb(lesson, "english_words_progress.db");
        for (WordItem word : words) {
            Cursor c = db.rawQuery("SELECT repeat_calc, next_repeat_date FROM table_words_progress_"
                    + word.getWord().toLowerCase() + " WHERE _id = ?", new String[]{"" + word.getId()});
            assertTrue(c.moveToFirst());
            assertEquals(word.getAudio(), 1, c.getInt(0));
            assertTrue(word.getAudio(), c.getLong(1) >= before + 60_000L);
            c.close();
        }
        db.close();
    }

    @Test
    public void scheduleReviewSpacesRepeatsByCount() {
        // No intent is given, and scheduleReview is called directly on the built activity.
        LessonActivity lesson = Robolectric.buildActivity(LessonActivity.class).setup().get();
        // Id 3 with level "A1" makes this word's row _id 3 of table_words_progress_a1.
        WordItem word = new WordItem(3, "A1", "noun", "water", 1234, "a clear liquid",
                new String[]{"Drink water."}, "agua", true, 0, null, null);
        // Each row is {count before the call, Calendar field, amount to add}. Counts of 11 and
        // above, tried at 11 and 25, all give one month.
        int[][] schedule = {{0, Calendar.MINUTE, 1}, {1, Calendar.MINUTE, 1}, {2, Calendar.HOUR, 1},
                {3, Calendar.HOUR, 8}, {4, Calendar.DAY_OF_YEAR, 1}, {5, Calendar.DAY_OF_YEAR, 2},
                {6, Calendar.DAY_OF_YEAR, 3}, {7, Calendar.DAY_OF_YEAR, 5}, {8, Calendar.DAY_OF_YEAR, 7},
                {9, Calendar.DAY_OF_YEAR, 14}, {10, Calendar.DAY_OF_YEAR, 21}, {11, Calendar.MONTH, 1},
                {25, Calendar.MONTH, 1}};
        SQLiteDatabase db = progressDb(lesson, "english_words_progress.db");
        for (int[] step : schedule) {
            ContentValues values = new ContentValues();
            // Before each call the row is reset to that count and first_repeat_date 0.
            values.put("repeat_calc", step[0]);
            values.put("first_repeat_date", 0);
            db.update("table_words_progress_a1", values, "_id = ?", new String[]{"3"});
            // low and high are read just before and just after the call and shifted by the same
            // field and amount, so the written date must fall between them. For example, count 3
            // gives now + 8 hours.
            Calendar low = Calendar.getInstance();
            lesson.scheduleReview(word);
            Calendar high = Calendar.getInstance();
            low.add(step[1], step[2]);
            high.add(step[1], step[2]);
            Cursor c = db.rawQuery("SELECT repeat_calc, next_repeat_date, first_repeat_date"
                    + " FROM table_words_progress_a1 WHERE _id = ?", new String[]{"3"});
            assertTrue(c.moveToFirst());
            // The call raises the count by one.
            assertEquals("count " + step[0], step[0] + 1, c.getInt(0));
            long next = c.getLong(1);
            assertTrue("count " + step[0], next >= low.getTimeInMillis() && next <= high.getTimeInMillis());
            // first_repeat_date is set to the new next date only when the count was 0; otherwise
            // it stays 0.
            assertEquals("count " + step[0], step[0] == 0 ? next : 0L, c.getLong(2));
            c.close();
        }
        db.close();
    }

    @Test
    public void lockOffersPremiumAndBackReturnsToMain() {
        // Six examples leave five hidden. Without a subscription, the lock over the lamps is
        // visible.
        UserData.current.getLearnedWords().add(new WordItem(3, "A1", "noun", "water", 1234,
                "a clear liquid", new String[]{"a", "b", "c", "d", "e", "f"}, "agua", true, 0, null, null));
        LessonActivity lesson = Robolectric.buildActivity(LessonActivity.class).setup().get();
        ImageView lock = lesson.findViewById(R.id.tip_lock);
        assertEquals(View.VISIBLE, lock.getVisibility());
        lock.performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // No rewarded ad ever loads: the button closes the offer and the lamps stay locked.
        View rewarded = offer.findViewById(R.id.button_watch_rewarded);
        assertEquals(View.VISIBLE, rewarded.getVisibility());
        // The click closes the offer. The lock keeps the ic_lock drawable and stays visible, so it
        // can be tapped again.
        rewarded.performClick();
        assertFalse(offer.isShowing());
        assertEquals(R.drawable.ic_lock, shadowOf(lock.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, lock.getVisibility());
        lock.performClick();
        offer = ShadowDialog.getLatestDialog();
        // The unlock button starts PremiumActivity.
        offer.findViewById(R.id.unlock_full_experience).performClick();
        assertEquals(PremiumActivity.class.getName(),
                shadowOf(lesson).getNextStartedActivity().getComponent().getClassName());

        // Back starts MainActivity and finishes the lesson.
        lesson.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(lesson).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lesson.isFinishing());
    }

    @Test
    public void hintLampsShowTheOtherExamplesFreeOrWhilePremium() {
        // The cards follow the list order: "water" with six examples, then "milk" with four.
        UserData.current.getLearnedWords().add(new WordItem(3, "A1", "noun", "water", 1234,
                "a clear liquid", new String[]{"a", "b", "c", "d", "e", "f"}, "agua", true, 0, null, null));
        UserData.current.getLearnedWords().add(new WordItem(4, "A1", "noun", "milk", 1235,
                "a white drink", new String[]{"g", "h", "i", "j"}, "leche", true, 0, null, null));
        LessonActivity lesson = Robolectric.buildActivity(LessonActivity.class).setup().get();
        // A tap on a lamp reaches its area, as a lamp is not clickable itself.
        LinearLayout free = lesson.findViewById(R.id.tips_area_free);
        LinearLayout paid = lesson.findViewById(R.id.tips_area_paid);
        // The set starts with the example already shown on the card.
        Set<String> seen = new HashSet<>(Collections.singleton(text(lesson, R.id.example)));
        // Unpaid, six examples, five hidden: the one free lamp shows another one, the four paid show none.
        assertEquals(1, free.getChildCount());
        // The free lamp shows an unseen example and is used up. The paid tap, without a
        // subscription, shows nothing new and leaves all four paid lamps.
        free.performClick();
        assertTrue(seen.add(text(lesson, R.id.example)));
        assertEquals(0, free.getChildCount());
        paid.performClick();
        assertEquals(2, seen.size());
        assertTrue(seen.contains(text(lesson, R.id.example)));
        assertEquals(4, paid.getChildCount());

        // Subscribed (the test's own setting): each of the next card's paid lamps shows another example.
        UserData.current.setSubscribed(lesson, true);
        lesson.findViewById(R.id.next_button).performClick();
        idle(500);
        seen = new HashSet<>(Collections.singleton(text(lesson, R.id.example)));
        assertEquals(3, paid.getChildCount());
        for (int lamp = 0; lamp < 3; lamp++) {
            paid.performClick();
            assertTrue(seen.add(text(lesson, R.id.example)));
        }
        assertEquals(0, paid.getChildCount());
        assertEquals(new HashSet<>(Arrays.asList("g", "h", "i", "j")), seen);
    }

    @Test
    public void tipsSplitFreeAndPaidAndCountTheHiddenOnes() {
        // A bare Activity hosts the inflated tips_area. Each new TipsController on the same area
        // rebuilds its lamps, so the counts are per controller, not sums.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout area = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.tips_area, null);
        LinearLayout free = area.findViewById(R.id.tips_area_free);
        LinearLayout paid = area.findViewById(R.id.tips_area_paid);
        TextView over = area.findViewById(R.id.tips_over_number);
        // A third free, at most 4; the rest paid.
        int[][] split = {{2, 0, 2}, {3, 1, 2}, {9, 3, 6}, {11, 3, 8}, {12, 4, 8}, {20, 4, 16}};
        for (int[] s : split) {
            new TipsController(activity, area, s[0]);
            assertEquals("free of " + s[0], s[1], free.getChildCount());
            assertEquals("paid of " + s[0], s[2], paid.getChildCount());
            assertEquals(s[1] == 0 ? View.GONE : View.VISIBLE, free.getVisibility());
        }
        // "+N": from 4 paid lamps on, only the last lamp stays with the count of the others.
        TipsController controller = new TipsController(activity, area, 9);
        controller.updateTipCount(6);
        assertEquals(View.VISIBLE, over.getVisibility());
        assertEquals("+5", over.getText().toString());
        assertEquals(View.GONE, paid.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, paid.getChildAt(5).getVisibility());
        controller = new TipsController(activity, area, 3);
        controller.updateTipCount(2);
        assertEquals(View.GONE, over.getVisibility());
        assertEquals(View.VISIBLE, paid.getChildAt(0).getVisibility());

        // A subscriber gets every lamp paid and lit, and no lock.
        UserData.current.setSubscribed(activity, true);
        // For a subscriber, 7 hidden examples give 7 paid lamps, no lock, and each lamp tinted
        // secondMAIN with SRC_IN. The @Before reset keeps this subscription out of the other
        // tests.
        new TipsController(activity, area, 7);
        assertEquals(7, paid.getChildCount());
        assertEquals(View.GONE, area.findViewById(R.id.tip_lock).getVisibility());
        assertEquals(new PorterDuffColorFilter(ContextCompat.getColor(activity, R.color.secondMAIN),
                PorterDuff.Mode.SRC_IN), ((ImageView) paid.getChildAt(6)).getColorFilter());
    }
}
