/*
 * Builds, once in its constructor, a promotion for one sibling learning app chosen by a random
 * roll, and shows it through an inner dialog. The comma-separated threshold string is parsed into
 * a sorted list, a roll from 0 to 99 is matched against it branch by branch, and the chosen app's
 * images, texts, store query and analytics tag go into fields that setupViews then puts on screen.
 * Shared AdSettings state decides eligibility: an app is skipped once promoted or installed, and
 * nothing is offered after eight displays. show saves the display count, and the install button
 * records the promotion before opening the store.
 */
package app.flashcard;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.AdSettings;
import com.veltario.englishvocabulary.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Dialog that promotes one of the other apps, picked at random by the given thresholds
 */
public class MoreAppsDialog extends Dialog{
    private Context context;
    /**
     * Holds the layout and is the dialog that show displays; this object's own window gets no
     * content.
     */
    private Dialog dialog;
    private String appName;
    private String appDescription;
    private int imageRes;
    private int iconRes;
    private String detailsQuery;
    /**
     * Tried first with detailsQuery appended; webUrlPrefix is the fallback when nothing handles
     * the market scheme.
     */
    private String marketUrlPrefix;
    private String webUrlPrefix;
    private String thresholds;
    /**
     * Starts true and is cleared by chooseApp when no app qualifies, which turns show into a
     * no-op.
     */
    private boolean hasAd;
    private FirebaseAnalytics analytics;
    /**
     * Display count read from AdSettings; chooseApp compares it with the limit of eight and show
     * stores it incremented.
     */
    private int showCount;
    /**
     * Shared by chooseApp, which adds the app tag, and by the install click, which logs it and
     * reads that tag back.
     */
    private Bundle eventParams;

    public MoreAppsDialog(Context context, String thresholdList) {
        super(context);
        hasAd = true;
        // Defaults only; chooseApp overwrites them when an app is chosen, and when none is the
        // dialog is never shown.
        imageRes = R.drawable.image_ielts;
        iconRes = R.drawable.ic_more_apps_ielts;
        appName = "";
        appDescription = "";
        detailsQuery = "";
        webUrlPrefix = "http://play.google.com/store/apps/";
        marketUrlPrefix = "market://";
        showCount = 0;

        this.dialog = new Dialog(context);
        this.context = context;
        this.thresholds = thresholdList;
        // Must be loaded before chooseApp reads AdSettings.current.
        AdSettings.load(context);
        this.analytics = FirebaseAnalytics.getInstance(context);
        eventParams = new Bundle();
        eventParams.putString("link", "Dialog");
        ArrayList<Integer> thresholds = parseThresholds();
        chooseApp(thresholds);
        // Runs after chooseApp because it copies the chosen fields onto the views.
        setupViews();
    }

    private void chooseApp(ArrayList<Integer> thresholds) {
        // Math.random() is below 1.0, so roll ranges from 0 to 99.
        int roll = (int) (Math.random() * 100);
        showCount = AdSettings.current.getShownCount();
        // Part of every branch, so once eight displays are recorded no app is offered.
        boolean belowShowLimit = (showCount < 8);

        // Bounds are cumulative on the sorted list, and a branch that fails for any reason falls
        // through with the same roll. With thresholds 20,40,60,80 and a roll of 15, IELTS is
        // offered; if it is installed or already promoted, TOEFL is tried, since 15 is also below
        // 40. A roll of 85 matches nothing.
        if (roll < thresholds.get(0) && !AdSettings.current.isIeltsPromoted() && belowShowLimit
                && !isInstalled("com.example.ielts")) {
            imageRes = R.drawable.image_ielts;
            iconRes = R.drawable.ic_more_apps_ielts;
            appName = context.getResources().getString(R.string.ielts_name);
            appDescription = context.getResources().getString(R.string.ielts_description);
            // Store query whose URL-encoded referrer carries the product name as the medium; every
            // app uses the same shape.
            detailsQuery = "details?id=com.example.ielts&referrer="
                    + "utm_source%3Dmore_apps_sharing%26utm_medium%3D" + AdSettings.getProductName();
            eventParams.putString("app", "ielts");

        } else if (roll < thresholds.get(1) && !AdSettings.current.isToeflPromoted() && belowShowLimit
                && !isInstalled("com.example.toefl")) {
            imageRes = R.drawable.image_toefl;
            iconRes = R.drawable.ic_more_apps_toefl;
            appName = context.getResources().getString(R.string.toefl_name);
            appDescription = context.getResources().getString(R.string.toefl_description);
            detailsQuery = "details?id=com.example.toefl&referrer="
                    + "utm_source%3Dmore_apps_sharing%26utm_medium%3D" + AdSettings.getProductName();
            eventParams.putString("app", "toefl");

        } else if (roll < thresholds.get(2) && !AdSettings.current.isPhrasalVerbsPromoted() && belowShowLimit
                && !isInstalled("com.example.phrasalverbs")) {
            imageRes = R.drawable.image_phrasal_verbs;
            iconRes = R.drawable.ic_more_apps_phrasal_verbs;
            appName = context.getResources().getString(R.string.phrasal_verbs_name);
            appDescription = context.getResources().getString(R.string.phrasal_verbs_description);
            detailsQuery = "details?id=com.example.phrasalverbs&referrer="
                    + "utm_source%3Dmore_apps_sharing%26utm_medium%3D" + AdSettings.getProductName();
            eventParams.putString("app", "phrasalVerbs");

        } else if (roll < thresholds.get(3) && !AdSettings.current.isIdiomsPromoted() && belowShowLimit
                && !isInstalled("com.example.idioms")) {
            imageRes = R.drawable.image_idioms;
            iconRes = R.drawable.ic_more_apps_idioms;
            appName = context.getResources().getString(R.string.idioms_name);
            appDescription = context.getResources().getString(R.string.idioms_description);
            detailsQuery = "details?id=com.example.idioms&referrer="
                    + "utm_source%3Dmore_apps_sharing%26utm_medium%3D" + AdSettings.getProductName();
            eventParams.putString("app", "idioms");

        } else if (thresholds.size() > 4 && roll < thresholds.get(4) && !AdSettings.current.isIrregularVerbsPromoted() && belowShowLimit
                && !isInstalled("com.example.irregularverbs")) {
            imageRes = R.drawable.image_irregular_verbs;
            iconRes = R.drawable.ic_irregular_verbs;
            appName = context.getResources().getString(R.string.irregular_verbs_name);
            appDescription = context.getResources().getString(R.string.irregular_verbs_description);
            detailsQuery = "details?id=com.example.irregularverbs&referrer="
                    + "utm_source%3Dmore_apps_sharing%26utm_medium%3D" + AdSettings.getProductName();
            eventParams.putString("app", "irr");

        } else {
            // Reached when no eligible app's bound exceeds the roll. The list needs at least four
            // bounds; the fifth is optional, and the size check skips the irregular-verbs branch
            // without it.
            hasAd = false;
        }
    }

    private ArrayList<Integer> parseThresholds() {
        ArrayList<Integer> numbers = new ArrayList<>();
        String s = thresholds;
        // An entry that is not a plain integer, including one with spaces, makes parseInt throw
        // out of the constructor.
        String[] split = s.split(",");
        for (String n: split){
            int x = Integer.parseInt(n);
            numbers.add(x);
        }
        // Sorting lets chooseApp treat the entries as ascending cumulative bounds, whatever order
        // they were given in.
        Collections.sort(numbers);
        return numbers;
    }

    private boolean isInstalled(String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // Only whether the lookup succeeds matters; a missing package throws
            // NameNotFoundException.
            packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void setupViews(){
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_ads);
        // Back and outside touches do not dismiss it, so only the two buttons close it.
        dialog.setCancelable(false);

        ImageView image = dialog.findViewById(R.id.try_more_apps_image);
        ImageView icon = dialog.findViewById(R.id.try_more_apps_icon);
        TextView title = dialog.findViewById(R.id.try_more_apps_title);
        TextView description = dialog.findViewById(R.id.try_more_apps_description);
        image.setImageResource(imageRes);
        icon.setImageResource(iconRes);
        title.setText(appName);
        description.setText(appDescription);

        Button installButton = dialog.findViewById(R.id.install_button);
        Button cancelButton = dialog.findViewById(R.id.cancel_button);

        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(marketUrlPrefix + detailsQuery));
                // The promotion is logged and saved before the store opens, so it counts even if
                // no store link can be opened.
                analytics.logEvent("try_more_apps", eventParams);
                markAppPromoted(eventParams.getString("app"));
                dialog.cancel();
                try {
                    context.startActivity(intent);
                }
                catch (ActivityNotFoundException exception) {
                    // Nothing handles the market scheme, so the same query is opened as a web
                    // page.
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(webUrlPrefix + detailsQuery)));
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
    }

    /**
     * The tag is set only when chooseApp picked an app, and show displays the dialog only then. An
     * unknown tag changes nothing, but the settings are still saved.
     */
    private void markAppPromoted (String app){
        switch (app){
            case "ielts":
                AdSettings.current.setIeltsPromoted(true);
                break;
            case "toefl":
                AdSettings.current.setToeflPromoted(true);
                break;
            case "idioms":
                AdSettings.current.setIdiomsPromoted(true);
                break;
            case "phrasalVerbs":
                AdSettings.current.setPhrasalVerbsPromoted(true);
                break;
            case "irr":
                AdSettings.current.setIrregularVerbsPromoted(true);
                break;
            default:
                break;
        }
        AdSettings.save(context);
    }

    @Override
    public void show(){
        if (hasAd) {
            // Pre-increment stores the count including this display, and it is saved before the
            // dialog appears.
            AdSettings.current.setShownCount(++showCount);
            AdSettings.save(context);
            dialog.show();
        }
    }
}
