/*
 * The app's main screen. onCreate loads the stored user data and reads the purchase and level
 * flags from it, then builds the three swipeable tabs, requests ad consent and starts the
 * background loaders. startLessonButton must be set before updateLessonButton is called. The click
 * handlers open premium, share an invite, or show the more-apps or rating dialog. Back opens the
 * exit dialog.
 */
package com.veltario.englishvocabulary;

import android.content.Intent;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.ads.ConsentManager;
import app.ads.util.FragmentTabAdapter;
import app.ads.util.TestsFragment;
import app.data.GuideStep;
import app.data.UserData;
import app.flashcard.ExitDialog;
import app.flashcard.MoreAppsDialog;
import app.flashcard.NotificationsDialog;
import app.flashcard.RateAppDialog;
import app.flashcard.WordFlashcardDialog;
import app.tasks.AudioLoader;
import app.tasks.ExampleLoader;
import app.tasks.SyncLauncher;
import app.tasks.TestGenerator;
import billing.BillingClient;

import com.veltario.englishvocabulary.lessons.LessonActivity;

import java.util.HashMap;

public class MainActivity extends AppCompatActivity {

    /**
     * Mirrors the stored subscription flag; like the fields below it is read once per onCreate, so
     * a later purchase shows here only after the activity is created again.
     */
    boolean isPremium;
    boolean isNoAds;
    /**
     * Each is true when UserData marks that level done under the keys "a2" to "c2";
     * hasMyVocabulary uses the key "my".
     */
    boolean hasA2, hasB1, hasB2, hasC1, hasC2;
    boolean hasMyVocabulary;
    /**
     * Must be set before updateLessonButton runs, which only attaches a click handler to it.
     */
    View startLessonButton;

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Purchases are read from the stored user data before the tabs read these fields.
        UserData.load(this);
        isPremium = UserData.current.isSubscribed(this);
        isNoAds = UserData.current.isNoAds(this);
        hasA2 = UserData.current.isLevelDone(this, "a2");
        hasB1 = UserData.current.isLevelDone(this, "b1");
        hasB2 = UserData.current.isLevelDone(this, "b2");
        hasC1 = UserData.current.isLevelDone(this, "c1");
        hasC2 = UserData.current.isLevelDone(this, "c2");
        hasMyVocabulary = UserData.current.isLevelDone(this, "my");
        GuideStep.load(this);

        setContentView(R.layout.activity_main);
        // The add order fixes the positions that showFragment takes: 0 is Learn, 1 Tests and 2
        // Vocabulary.
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        adapter.addFragment(new LearnFragment(), getString(R.string.tab_learn));
        adapter.addFragment(new TestsFragment(), getString(R.string.tab_tests));
        adapter.addFragment(new SelectVocabularyFragment(), getString(R.string.tab_vocabulary));
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);

        new ConsentManager(this).requestConsentUpdate();

        // AsyncTasks run one after another: the tests are built before ProgressStatsTask counts them.
        TestGenerator.start(this);
        AudioLoader.start(this);
        SyncLauncher.start(this);
        ExampleLoader.start(this);
    }

    public void showFragment(int position) {
        viewPager.setCurrentItem(position);
    }

    /**
     * The button starts a lesson when there are new or due words to learn at the tap; with none it
     * asks the user to choose vocabularies.
     */
    void updateLessonButton() {
        startLessonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lesson words are gathered again at each tap, so the check sees the lists as
                // they are then, not as they were when the button was set up.
                if (LessonActivity.loadLessonWords().isEmpty()) {
                    new NotificationsDialog(MainActivity.this, 3);
                    return;
                }
                Intent intent = new Intent(MainActivity.this, LessonActivity.class);
                intent.putExtra("totalLessonsParts", 1);
                intent.putExtra("lessonsPart", 1);
                // The purchases BillingClient reports reach the lesson comma-joined, so two
                // products p1 and p2 arrive as "p1,p2".
                intent.putExtra("gpaWhiteList", TextUtils.join(",", BillingClient.get(MainActivity.this).queryPurchases()));
                startActivity(intent);
            }
        });
    }

    /**
     * Shows a guide step once; after that it is saved as shown.
     */
    void showTooltip(View view, String key, Layout.Alignment alignment) {
        GuideStep step = GuideStep.steps.get(key);
        // A key without a step, or one already shown, returns at once, so only the first call for
        // a key shows the toast.
        if (step == null || step.isShown()) {
            return;
        }
        SpannableString text = new SpannableString(getString(step.getTitleRes()) + "\n" + getString(step.getMessageRes()));
        text.setSpan(new AlignmentSpan.Standard(alignment), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        // The step is marked before saving, so the saved state already holds it as shown.
        step.setShown(true);
        GuideStep.save(this);
    }

    public void onClickGoPremium(View view) {
        startActivity(new Intent(this, PremiumActivity.class));
    }

    public void onClickInviteFriends(View view) {
        String text = getString(R.string.invite_friends_share_text) + "\n" + WordFlashcardDialog.storeLink("invite_friends");
        Intent intent = new Intent(Intent.ACTION_SEND);
        // A plain-text ACTION_SEND lets the user pick any app that can share text.
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(intent);
    }

    public void onClickMoreApps(View view) {
        // Five apps, each with an equal share of the roll.
        new MoreAppsDialog(this, "20,40,60,80,100").show();
    }

    public void onClickRateApp(View view) {
        new RateAppDialog(this, "main").show();
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so it leaves the choice to the exit dialog, which is given an
        // empty map.
        new ExitDialog(this, new HashMap<String, Object>()).show();
    }
}
