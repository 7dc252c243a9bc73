/*
 * Checks the app's static stores under Robolectric: what is saved to files comes back on load, the
 * database-backed settings read back what was set, and missing or garbled files leave the current
 * values. copyOrPutBack runs both before and after each test: before, it swaps each static store
 * for a serialized copy; after, it puts back the originals held in kept, so no test changes what
 * another sees.
 */
package app.data;

import static org.junit.Assert.*;

import android.content.Context;
import app.ads.util.LogStore;
import app.db.WordItem;
import java.io.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Object[] kept = {UserData.current, ProgressData.instance, AdSettings.current, GuideStep.steps,
            LearningStats.current, LogStore.instance};

    /** The stores are static and outlive a test: each test works on copies, the originals go back after. */
    @Before
    @After
    @SuppressWarnings("unchecked")
    public void copyOrPutBack() throws Exception {
        // Tells the two runs apart: before the swap UserData.current is still the kept object, so
        // copies go in; after it, the originals go back.
        boolean before = UserData.current == kept[0];
        Object[] s = before ? copy(kept) : kept;
        UserData.current = (UserData) s[0];
        ProgressData.instance = (ProgressData) s[1];
        AdSettings.current = (AdSettings) s[2];
        GuideStep.steps = (HashMap<String, GuideStep>) s[3];
        LearningStats.current = (LearningStats) s[4];
        LogStore.instance = (LogStore) s[5];
    }

    /**
     * Writing and reading back the whole array gives deep copies, so every store must be
     * Serializable, and objects shared between stores stay shared in the copy.
     */
    private static Object[] copy(Object[] stores) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(stores);
        return (Object[]) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    @Test
    public void fileStoresGiveBackWhatWasSaved() throws Exception {
        ArrayList<WordItem> words = new ArrayList<>();
        for (int id : new int[]{2, 5}) {
            words.add(WordItem.load(context, "english_words.db", 1, "table_words_a1", "english_words_progress.db", 1,
                    "table_words_progress_a1", id));
        }
        UserData.current.setSessionSize(25);
        UserData.current.setLearnedWords(words);
        UserData.current.getWordSet().add(words.get(1));
        ProgressData.instance.setStreakDays(7);
        AdSettings.current.setScale(4f);
        GuideStep.steps.get("Lesson0_word").setShown(true);
        GuideStep.steps.remove("Test_fragment_open_test"); // as an older version, without that step, saved it
        LearningStats.current.getMilestonesOne().put(30, true);
        LogStore.instance.setLevel0Entries(words);
        // Each entry is index~word~id~audio, entries are joined by commas after the L0: prefix,
        // and the ids 2 and 5 appear as loaded.
        String dump = LogStore.instance.dumpLevel0();
        assertEquals("L0: 0~" + words.get(0).getWord() + "~2~" + words.get(0).getAudio() + ",1~"
                + words.get(1).getWord() + "~5~" + words.get(1).getAudio(), dump);
        UserData.save(context);
        ProgressData.save(context);
        AdSettings.save(context);
        GuideStep.save(context);
        LearningStats.save(context);
        LogStore.save(context);
        // Puts the unchanged originals back, so the asserts below can only pass on what the loads
        // read from the files.
        copyOrPutBack(); // the originals, which hold none of it
        GuideStep.steps = new HashMap<>(GuideStep.steps); // load puts the saved steps into it

        UserData user = UserData.load(context);
        assertEquals(25, user.getSessionSize());
        assertEquals(words.get(1).getMeaning(), user.getLearnedWords().get(1).getMeaning());
        // The word set holds just the word with id 5 added above.
        assertEquals(5, user.getWordSet().iterator().next().getId());
        assertEquals(7, ProgressData.load(context).getStreakDays());
        assertEquals(4f, AdSettings.load(context).getScale(), 0f);
        HashMap<String, GuideStep> steps = GuideStep.load(context);
        // Test_fragment_open_test was missing from the saved steps, so after load it keeps the
        // not-shown value of the map that load fills.
        assertTrue(steps.get("Lesson0_word").isShown() && !steps.get("Test_fragment_open_test").isShown());
        assertTrue(LearningStats.load(context).getMilestonesOne().get(30));
        assertEquals(dump, LogStore.load(context).dumpLevel0());
    }

    @Test
    public void databaseStoresGiveBackWhatWasSet() {
        UserData.current.setLangLevelChoice(context, "b2", true);
        UserData.current.setLevelDone(context, "a2", true);
        RewardedBonuses.setUnlockValue(context, "hint_skipped", 3);
        // A new UserData reads the same level choice, so that setting is kept outside the object.
        assertTrue(new UserData().isLangLevelChoice(context, "b2") && UserData.current.isLevelDone(context, "a2"));
        assertEquals(1, UserData.current.getStudyDays(context));
        assertEquals(3, RewardedBonuses.getUnlockHintSkipped(context));
    }

    @Test
    public void missingOrUnreadableFilesLeaveTheDefaults() throws Exception {
        String[] files = {"english3000UserData.ser", "english3000ProgressData.ser", "english3000AdsData.ser",
                "english3000GuideData.ser", "phrasalVerbsEventsData.ser", "english3000MyLogs.ser"};
        // Round 0 runs before any file is written; round 1 runs after each file is overwritten
        // with bytes that are not a serialized object.
        for (int round = 0; round < 2; round++) {
            // Each load must give back values equal to what the static fields hold right now.
            assertArrayEquals(new Object[]{UserData.current, ProgressData.instance, AdSettings.current, GuideStep.steps,
                    LearningStats.current, LogStore.instance}, new Object[]{UserData.load(context), ProgressData.load(context),
                    AdSettings.load(context), GuideStep.load(context), LearningStats.load(context), LogStore.load(context)});
            for (String name : files) {
                try (OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
                    out.write("not a store".getBytes());
                }
            }
        }
    }
}
