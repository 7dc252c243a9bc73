package app.data;

import android.content.Context;

import com.veltario.englishvocabulary.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * One onboarding hint: the string resources for its title and message, plus whether the user has
 * already seen it. Instances are written to disk by Java serialization, so renaming or retyping a
 * field makes older saved files unreadable.
 */
public class GuideStep implements Serializable {
    private int titleRes, messageRes;

    private boolean shown;

    /**
     * Private, so steps exist only as the entries of the steps map or as objects read back by
     * load.
     */
    private GuideStep(boolean shown, int titleRes, int messageRes) {
        this.shown = shown;
        this.titleRes = titleRes;
        this.messageRes = messageRes;
    }

    public int getMessageRes() {
        return messageRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    /**
     * Defaults keyed by step name; every entry starts unseen. A successful load puts the saved
     * steps into this map, so a key added here stays after loading a file saved before it existed.
     */
    public static HashMap<String, GuideStep> steps = new HashMap<String, GuideStep>() {{
        put("Lesson0_word", new GuideStep(false, R.string.lesson0_word_title, R.string.lesson0_word_message));
        put("Lesson0_meaning", new GuideStep(false, R.string.lesson0_meaning_title, R.string.lesson0_meaning_message));
        put("Lesson0_example", new GuideStep(false, R.string.lesson0_example_title, R.string.lesson0_example_message));
        put("Lesson0_long_press", new GuideStep(false, R.string.lesson0_long_press_title, R.string.lesson0_long_press_message));
        put("Lesson0_switch", new GuideStep(false, R.string.lesson0_switch_title, R.string.lesson0_switch_message));
        put("Lesson0_continue", new GuideStep(false, R.string.lesson0_continue_title, R.string.lesson0_continue_message));

        put("Lesson1_question", new GuideStep(false, R.string.lesson1_meaning_title, R.string.lesson1_meaning_message));
        put("Lesson1_answer", new GuideStep(false, R.string.lesson1_answer_title, R.string.lesson1_answer_message));
        put("Lesson1_check", new GuideStep(false, R.string.lesson1_check_title, R.string.lesson1_check_message));

        put("Lesson2_write_answer", new GuideStep(false, R.string.lesson2_write_answer_title, R.string.lesson2_write_answer_message));
        put("Lesson2_tip", new GuideStep(false, R.string.lesson2_tip_title, R.string.lesson2_tip_message));

        put("Learn_fragment_goal", new GuideStep(false, R.string.learn_fragment_goal_title, R.string.learn_fragment_goal_message));
        put("Learn_fragment_chart", new GuideStep(false, R.string.learn_fragment_chart_title, R.string.learn_fragment_chart_message));
        put("Learn_fragment_rate", new GuideStep(false, R.string.learn_fragment_rate_title, R.string.learn_fragment_rate_message));
        put("Learn_fragment_friends", new GuideStep(false, R.string.learn_fragment_friends_title, R.string.learn_fragment_friends_message));
        // Shares its title and message with Vocs_flashcard but has its own shown flag.
        put("Learn_fragment_flashcard", new GuideStep(false, R.string.dialoge_flashcard_title, R.string.dialoge_flashcard_message));
        put("ToolBar_rubin", new GuideStep(false, R.string.learn_fragment_rubin_title, R.string.learn_fragment_rubin_message));

        put("Vocs_flashcard", new GuideStep(false, R.string.dialoge_flashcard_title, R.string.dialoge_flashcard_message));

        put("Vocs_add_new_word", new GuideStep(false, R.string.vocs_add_new_word_title, R.string.vocs_add_new_word_message));

        put("Lesson1_xp", new GuideStep(false, R.string.lesson1_xp_title, R.string.lesson1_xp_message));
        put("Lesson1_xp_advice", new GuideStep(false, R.string.lesson1_xp_advice_title, R.string.lesson1_xp_advice_message));

        put("Test_fragment_open_test", new GuideStep(false, R.string.test_fragment_open_test_title, R.string.test_fragment_open_test_message));
    }};

    /**
     * Puts the saved steps into steps and returns it. When the file is missing or unreadable the
     * exception is only printed, and the current map, often the defaults, is returned.
     */
    public static HashMap<String, GuideStep> load(Context context) {
        try (FileInputStream fileInputStream = context.openFileInput("english3000GuideData.ser");
             ObjectInputStream inputStream = new ObjectInputStream(fileInputStream)) {
            // Unchecked cast: whatever map was serialized is taken as is, with no check of its
            // keys or value types.
            steps.putAll((HashMap<String, GuideStep>) inputStream.readObject());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return steps;
    }

    /**
     * Writes the current steps map to a temporary file that then replaces the saved one, so a
     * failed write leaves the old file whole. Write errors are printed and otherwise ignored, so
     * the caller cannot tell whether the save worked.
     */
    public static void save(Context context) {
        try (FileOutputStream fileOutputStream = context.openFileOutput("english3000GuideData.ser.tmp", Context.MODE_PRIVATE);
             ObjectOutputStream outputStream = new ObjectOutputStream(fileOutputStream)) {
            outputStream.writeObject(steps);
            outputStream.flush();
            context.getFileStreamPath("english3000GuideData.ser.tmp").renameTo(context.getFileStreamPath("english3000GuideData.ser"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
