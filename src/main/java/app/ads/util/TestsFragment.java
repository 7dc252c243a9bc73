/*
 * Shows the vocabulary tests screen: for each of six language levels and two test types it fills a
 * score, progress bar, medal and start button, or greys the tile out behind a lock. onStart
 * reloads user, progress and ad data and then rebuilds every widget, so results are current after
 * a test activity returns. Start buttons launch a test activity with the global word index to
 * begin at and the level's last index, both derived from per-level word counts. Finished tests
 * offer a retake dialog that zeroes the level's rows in the tests database, and locked ones open
 * an upgrade dialog.
 */
package app.ads.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.veltario.englishvocabulary.MainActivity;
import com.veltario.englishvocabulary.R;
import com.veltario.englishvocabulary.tests.TestContextActivity;
import com.veltario.englishvocabulary.tests.TestMeaningActivity;

import app.data.AdSettings;
import app.data.ProgressData;
import app.data.UserData;
import app.db.WordDatabaseHelper;
import words.LevelCounts;
import app.tasks.AudioLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class TestsFragment extends Fragment {
    /**
     * Set in onAttach and cleared in onDetach; every view lookup and intent below goes through it,
     * so these methods only work while the fragment is attached.
     */
    private Activity activity;

    // функция запоминает какое слово в тесте отвечать (следующее п.п. в тесте)
    private int getTestId(String languageLevel, int progress) {
        // Levels are laid end to end in one numbering, so the index is the word count of every
        // lower level plus progress. Example: with 100 A1 and 80 A2 words, "b1" at progress 5
        // gives 100 + 80 + 5 = 185. The level must be lower case; any other value matches no case
        // and yields 0.
        int testId = 0;
        switch (languageLevel) {
            case "a1":
                // для a1 нулевой п.п. теста
                testId = progress;
                break;
            case "a2":
                // для a2 за основу берется a1
                testId = LevelCounts.getA1Count() + progress;
                break;
            case "b1":
                // для b1 берутся a1 и a2
                testId = LevelCounts.getA1Count() + LevelCounts.getA2Count() + progress;
                break;
            case "b2":
                // для b2 берутся a1, a2 и b1
                testId = LevelCounts.getA1Count() + LevelCounts.getA2Count() + LevelCounts.getB1Count() + progress;
                break;
            case "c1":
                // для c1 берутся a1, a2, b1, b2
                testId = LevelCounts.getA1Count() + LevelCounts.getA2Count() + LevelCounts.getB1Count() + LevelCounts.getB2Count() + progress;
                break;
            case "c2":
                // для c2 берутся a1, a2, b1, b2, c1
                testId = LevelCounts.getA1Count() + LevelCounts.getA2Count() + LevelCounts.getB1Count() + LevelCounts.getB2Count() + LevelCounts.getC1Count() + progress;
                break;
        }
        return testId;
    }

    // функция запоминает какое слово является последним в тесте
    private int getLastTestId(String languageLevel) {
        // Sums the counts up to and including the level and subtracts one, giving the index of the
        // level's final word. Example: with 100 A1 and 80 A2 words, "a1" gives 99 and "a2" gives
        // 179; an unmatched level gives -1.
        int testLastId = 0;
        switch (languageLevel) {
            case "a1":
                // для a1 нулевой п.п. теста
                testLastId = LevelCounts.getA1Count();
                break;
            case "a2":
                // для a2 за основу берется a1
                testLastId = LevelCounts.getA1Count() + LevelCounts.getA2Count();
                break;
            case "b1":
                // для b1 берутся a1 и a2
                testLastId = LevelCounts.getA1Count() + LevelCounts.getA2Count() + LevelCounts.getB1Count();
                break;
            case "b2":
                // для b2 берутся a1, a2 и b1
                testLastId = LevelCounts.getA1Count() + LevelCounts.getA2Count() + LevelCounts.getB1Count() + LevelCounts.getB2Count();
                break;
            case "c1":
                // для c1 берутся a1, a2, b1, b2
                testLastId = LevelCounts.getA1Count() + LevelCounts.getA2Count() + LevelCounts.getB1Count() + LevelCounts.getB2Count() + LevelCounts.getC1Count();
                break;
            case "c2":
                // для c2 берутся a1, a2, b1, b2, c1
                testLastId = LevelCounts.getA1Count() + LevelCounts.getA2Count() + LevelCounts.getB1Count() + LevelCounts.getB2Count() + LevelCounts.getC1Count() + LevelCounts.getC2Count();
                break;
        }
        return testLastId - 1;
    }

    // сброс теста
    private void resetTest(Context context, String testType, String languageLevel,
                           Button openTestButton, TextView score, ImageView medalImage,
                           RelativeLayout waitingScreen, TextView completeText, RoundCornerProgressBar progressBar) {
        // анимация ожидания
        waitingScreen.setVisibility(View.VISIBLE);
        // The table name and the test activity are chosen by test type, and the intent gets the
        // same TABLE and testName extras that loadTestButtons sets.
        String table = "";
        Intent openTestIntent = null;
        switch (testType) {
            case "meaning":
                openTestIntent = new Intent(activity, TestMeaningActivity.class);
                table = "table_tests_meaning";
                openTestIntent.putExtra("TABLE", "table_tests_meaning");
                openTestIntent.putExtra("testName", R.string.test_meaning_ui);
                break;
            case "context":
                openTestIntent = new Intent(activity, TestContextActivity.class);
                table = "table_tests_context";
                openTestIntent.putExtra("TABLE", "table_tests_context");
                openTestIntent.putExtra("testName", R.string.test_context);
                break;
        }
        try {
            // Reads every row of the table and matches the level in Java after lowercasing it, so
            // a stored level such as "B1" still matches the lower-case argument.
            WordDatabaseHelper testDatabaseHelper = new WordDatabaseHelper(context, "english_tests.db", 1);
            SQLiteDatabase db = testDatabaseHelper.getReadableDatabase();
            Cursor cursor = db.query(table, null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    String level = cursor.getString(cursor.getColumnIndex("test_language_level")).toLowerCase();
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    // сбрасываю результаты слов выбранного уровня
                    if (level.equals(languageLevel)) {
                        // создаю экземпляр класса
                        ContentValues contentValuesUpdate = new ContentValues();
                        // Both result columns go back to 0, marking the word as unanswered in this
                        // test type.
                        contentValuesUpdate.put("test_is_complete", 0);
                        contentValuesUpdate.put("test_score", 0);
                        // обновляем по одному по id через простенький update
                        db.update(table, contentValuesUpdate, "_id = ?", new String[]{Integer.toString(id)});
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (SQLiteException e) {
            // A database error is only printed, and the widget reset below still runs.
            e.printStackTrace();
        }
        AudioLoader.start(context);
        score.setText("0");
        medalImage.setVisibility(View.GONE);
        // устанавливаем текст с прогрессом
        completeText.setText("0/" + ProgressData.instance.getLevelStats().get(testType).get(languageLevel));
        progressBar.setProgress(0.0F);
        // The open label replaces the retake label, and setting a new listener replaces the retake
        // listener with one that starts from the level's first word.
        openTestButton.setText(activity.getResources().getString(R.string.open_vocabulary));
        // A final copy is needed because openTestIntent is assigned inside the switch and so
        // cannot be captured by the anonymous listener.
        Intent testIntent = openTestIntent;
        openTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress 0 makes testId the level's first global index, e.g. 100 for "a2" when
                // A1 has 100 words.
                testIntent.putExtra("testId", getTestId(languageLevel, 0));
                testIntent.putExtra("testLastId", getLastTestId(languageLevel));
                testIntent.putExtra("langLevel", languageLevel);
                startActivity(testIntent);
            }
        });
        // The waiting screen lives in the retake dialog, which is cancelled right after this
        // returns.
        waitingScreen.setVisibility(View.GONE);
    }

    // загрузка всех кнопок и параметров для тестов
    private void loadTestButtons() {
        // These lists build the resource id names, e.g. "meaning" and "a1" give
        // meaning_test_score_a1, so the layout needs such an id for every level and type pair.
        ArrayList<String> languageLevels = new ArrayList<>(Arrays.asList("a1", "a2", "b1", "b2", "c1", "c2"));
        ArrayList<String> testTypes = new ArrayList<>(Arrays.asList("meaning", "context"));
        // One intent per test type is shared by all six levels; each click writes testId,
        // testLastId and langLevel before starting, so values left by another level's button are
        // overwritten.
        final HashMap<String, Intent> intents = new HashMap<>();
        Intent meaningTestIntent = new Intent(activity, TestMeaningActivity.class);
        meaningTestIntent.putExtra("TABLE", "table_tests_meaning");
        meaningTestIntent.putExtra("testName", R.string.test_meaning_ui);
        intents.put(testTypes.get(0), new Intent(meaningTestIntent));
        Intent contextTestIntent = new Intent(activity, TestContextActivity.class);
        contextTestIntent.putExtra("TABLE", "table_tests_context");
        contextTestIntent.putExtra("testName", R.string.test_context);
        intents.put(testTypes.get(1), new Intent(contextTestIntent));
        for (int i = 0; i < (languageLevels.size()); i += 1) {
            // A level is locked only when it is not done and there is no subscription; either
            // condition alone unlocks both of its tests.
            if (!UserData.current.isLevelDone(activity, languageLevels.get(i)) && !UserData.current.isSubscribed(activity)) {
                // если нет подписки и уровень не пройден, то блокируем тесты этого уровня
                lockTests(languageLevels.get(i));
            } else {
                // разблокируем все
                for (final String testType : testTypes) {
                    // getIdentifier resolves the built name at run time and returns 0 for an
                    // unknown name, so an id absent from the layout leaves no view to configure.
                    final TextView score = activity.findViewById(activity.getResources().getIdentifier(testType + "_test_score_" + languageLevels.get(i), "id", activity.getPackageName()));
                    // Copied to a final local so the click listeners can capture it, which the
                    // changing loop index cannot be.
                    final String level = languageLevels.get(i);
                    final ImageView medalImage = activity.findViewById(activity.getResources().getIdentifier(testType + "_test_medal_" + languageLevels.get(i), "id", activity.getPackageName()));
                    final RoundCornerProgressBar progressBar = activity.findViewById(activity.getResources().getIdentifier(testType + "_test_progress_" + languageLevels.get(i), "id", activity.getPackageName()));
                    final TextView completeText = activity.findViewById(activity.getResources().getIdentifier(testType + "_test_complete_" + languageLevels.get(i), "id", activity.getPackageName()));
                    final Button openTestButton = activity.findViewById(activity.getResources().getIdentifier(testType + "_test_open_button_" + languageLevels.get(i), "id", activity.getPackageName()));
                    // берем прогресс, размер уровня и счет, настраиваем прогресс бар и кнопку
                    int progressCount = ProgressData.instance.getMeaningStats().get(testType).get(languageLevels.get(i));
                    final int levelCount = ProgressData.instance.getLevelStats().get(testType).get(languageLevels.get(i));
                    Integer progressScore = ProgressData.instance.getContextStats().get(testType).get(languageLevels.get(i));
                    score.setText(progressScore + "");
                    // The bar's maximum is the level size, so 12 answered of 40 words shows 12/40
                    // and a bar 30% full.
                    progressBar.setMax(levelCount);
                    progressBar.setProgress(progressCount);
                    completeText.setText(progressCount + "/" + levelCount);
                    // Computed once from the current progress and captured by the listener, so a
                    // click resumes at position progressCount within the level; progress 12 in
                    // "a1" gives index 12.
                    final int testId = getTestId(level, progressCount);
                    final int testLastId = getLastTestId(level);
                    // Fewer answered words than the level size means the test is new or in
                    // progress; otherwise it counts as finished.
                    if (progressCount < levelCount) {
                        if (progressCount > 0) {
                            // если тест начат, но не оконечен
                            openTestButton.setText(activity.getResources().getString(R.string.continue_button));
                        }
                        // если наоборот и только начинается, то оставляем "Открыть"
                        openTestButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                intents.get(testType).putExtra("testId", testId);
                                intents.get(testType).putExtra("testLastId", testLastId);
                                intents.get(testType).putExtra("langLevel", level);
                                startActivity(intents.get(testType));
                            }
                        });
                    } else {
                        // A level of size 0 counts as neither in progress nor finished, so its
                        // button keeps its layout text and gets no listener here.
                        if (levelCount != 0) {
                            // завершен
                            medalImage.setVisibility(View.VISIBLE);
                            openTestButton.setText(activity.getResources().getString(R.string.retake_button));
                            // Retake goes through a confirmation dialog, and the widgets are
                            // passed along so resetTest can redraw this one tile without reloading
                            // the screen.
                            openTestButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // сброс теста и перезапуск
                                    showRetakeDialog(activity, testType, level, openTestButton, score, medalImage, completeText, progressBar);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    // запуск диалога для сброса теста
    private void showRetakeDialog(final Context context, final String testType, final String languageLevel,
                                  final Button openTestButton, final TextView score, final ImageView medalImage,
                                  final TextView completeText, final RoundCornerProgressBar progressBar) {
        // A title-less dialog where confirming resets the test and closes it, while cancelling
        // only closes it.
        final Dialog retakeDialog = new Dialog(context);
        retakeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        retakeDialog.setContentView(R.layout.dialog_retake_test);
        Button retakeButton = retakeDialog.findViewById(R.id.ok_button);
        retakeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // анимация ожидания
                RelativeLayout waitingScreen = retakeDialog.findViewById(R.id.waiting_screen);
                // The waiting screen is looked up in the dialog's own layout, so the overlay
                // appears over the dialog during the database reset.
                resetTest(context, testType, languageLevel, openTestButton, score, medalImage,
                        waitingScreen, completeText, progressBar);
                // Cancelled only after resetTest returns, since the reset runs synchronously
                // inside this click.
                retakeDialog.cancel();
            }
        });
        Button cancelButton = retakeDialog.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retakeDialog.cancel();
            }
        });
        retakeDialog.show();
    }

    // запуск диалога, когда доступ не предоставлен
    private void showUpdateDialog(final Context context) {
        // A title-less dialog whose button closes it and then hands over to the host's premium
        // flow.
        final Dialog updateDialog = new Dialog(context);
        updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        updateDialog.setContentView(R.layout.dialog_oops_update_access);
        Button updateDialogButton = updateDialog.findViewById(R.id.unlock_full_experience);
        updateDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast below requires the host activity to be MainActivity; any other host
                // throws ClassCastException on this click.
                updateDialog.cancel();
                ((MainActivity) activity).onClickGoPremium(v);
            }
        });
        updateDialog.show();
    }

    // блокируем неактивные кнопки с тестами
    private void lockTests(String languageLevel) {
        // список всех типов тестов
        ArrayList<String> testTypes = new ArrayList<>(Arrays.asList("meaning", "context"));
        // Each test type's tile is found by the same naming scheme as in loadTestButtons, plus ids
        // for the tile area, name and level label.
        for (String testType : testTypes){

            LinearLayout testArea = activity.findViewById(activity.getResources().getIdentifier(testType + "_test_" + languageLevel, "id", activity.getPackageName()));
            TextView testName = activity.findViewById(activity.getResources().getIdentifier(testType + "_test_text_" + languageLevel, "id", activity.getPackageName()));
            TextView testLanguageLevel = activity.findViewById(activity.getResources().getIdentifier(testType + "_test_lang_level_" + languageLevel, "id", activity.getPackageName()));
            TextView score = activity.findViewById(activity.getResources().getIdentifier(testType + "_test_score_" + languageLevel, "id", activity.getPackageName()));
            RoundCornerProgressBar progressBar = activity.findViewById(activity.getResources().getIdentifier(testType + "_test_progress_" + languageLevel, "id", activity.getPackageName()));
            TextView completeText = activity.findViewById(activity.getResources().getIdentifier(testType + "_test_complete_" + languageLevel, "id", activity.getPackageName()));
            Button openTestButton = activity.findViewById(activity.getResources().getIdentifier(testType + "_test_open_button_" + languageLevel, "id", activity.getPackageName()));

            // Greys the tile background, its texts and the bar background, and puts a lock icon on
            // the right of the level label.
            testArea.setBackground(activity.getResources().getDrawable(R.drawable.widget_select_voc_disable));
            testName.setTextColor(activity.getResources().getColor(R.color.textColorLIGHT));
            testLanguageLevel.setTextColor(activity.getResources().getColor(R.color.textColorLIGHT));
            testLanguageLevel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_lock, 0);
            score.setTextColor(activity.getResources().getColor(R.color.textColorLIGHT));
            completeText.setTextColor(activity.getResources().getColor(R.color.textColorLIGHT));
            progressBar.setProgressBackgroundColor(activity.getResources().getColor(R.color.textColorLIGHT));
            // Score and progress values are left as they are, and the button only opens the
            // upgrade dialog.
            openTestButton.setText(activity.getResources().getString(R.string.get_it));
            openTestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUpdateDialog(activity);
                }
            });
        }
    }

    /**
     * Keeps the context only when it is an Activity, because every view lookup and intent below
     * needs one.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_test, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDetach() {
        // Dropping the reference keeps the detached fragment from holding the activity.
        super.onDetach();
        activity = null;
    }

    /**
     * Runs on every start, including the return from a test activity; the three loads come before
     * loadTestButtons, which reads UserData.current and ProgressData.instance.
     */
    @Override
    public void onStart() {
        super.onStart();
        UserData.load(activity);
        ProgressData.load(activity);
        AdSettings.load(activity);
        loadTestButtons();
    }
}
