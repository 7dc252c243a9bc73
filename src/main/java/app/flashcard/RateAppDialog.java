/*
 * Runs an in-app rating prompt: five animated stars and a tone appear, then choosing a rating
 * reveals a button whose action depends on the score. A full 5 leads to a button that saves the
 * rating and opens the store listing; anything lower leads to a feedback step whose OK button
 * saves the rating with the typed text. Each closing button writes the prompt time to AdSettings.
 * Every one except Not now also sets the scale and first-run flag, logs a rate_app analytics event
 * and closes the dialog. The tone's SoundPool is created here and released on dismiss.
 */
package app.flashcard;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import app.data.AdSettings;
import app.data.UserData;

import com.veltario.englishvocabulary.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Calendar;

public class RateAppDialog extends Dialog {

    private Context context;
    private Dialog dialog;
    private RatingBar ratingBar;
    private TextView notNowButton;
    private TextView rateButton;
    private TextView messageView;
    private EditText feedbackEdit;

    /**
     * The last rating chosen, read when saving and logging; 0 until the user picks one.
     */
    private float rating = 0f;

    private boolean canShow = true;

    private SoundPool soundPool;
    private int toneId = 0;

    private ArrayList<ImageView> starViews = new ArrayList<>();

    /**
     * Cleared after any rating below 5, so choosing 5 afterwards keeps the lower-rating message
     * instead of reserve_20.
     */
    private boolean showRatedMessage = true;

    /**
     * Captured once at construction, so every saved timestamp is the moment the dialog was built,
     * not when a button was pressed.
     */
    private Calendar calendar;

    private FirebaseAnalytics analytics;
    /**
     * Shared by every logged event; it starts with the link taken from the constructor's from
     * argument and gains keys as the steps run.
     */
    private Bundle eventParams;

    public RateAppDialog(Context context, String from) {
        super(context);
        dialog = new Dialog(context);
        this.context = context;

        calendar = Calendar.getInstance();

        // Both stores are loaded so their current objects exist before any click handler reads or
        // writes them.
        UserData.load(context);
        AdSettings.load(context);

        analytics = FirebaseAnalytics.getInstance(context);
        eventParams = new Bundle();
        eventParams.putString("link", from);

        setUpDialog();
    }

    private void animateStar(View view, int duration, int offset) {
        Animation animate = AnimationUtils.loadAnimation(context, R.anim.boolb_anim_01);
        animate.setInterpolator(new OvershootInterpolator());
        animate.setDuration(duration);
        animate.setStartOffset(offset);
        view.startAnimation(animate);
    }

    private void showFeedbackStep() {
        // Hiding the bar freezes rating at its last value for the OK handler.
        ratingBar.setVisibility(View.GONE);
        if (messageView != null) {
            messageView.setText(context.getResources().getString(R.string.reserve_14));
        }
        feedbackEdit.setVisibility(View.VISIBLE);
        rateButton.setText(context.getResources().getString(R.string.ok));
        rateButton.setOnClickListener(null);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserData.current.setFirstRun(true);

                // remember the rating and when it was given
                AdSettings.current.setScale(rating);
                AdSettings.current.setLastShownMillis(calendar.getTimeInMillis());

                UserData.save(context);
                AdSettings.save(context);

                // note the rating stars to analytical data
                eventParams.putString("rate_description", feedbackEdit.getText().toString());
                // The cast truncates: a rating of 3.5 is logged as 3.
                eventParams.putInt("in_app_rate", (int) rating);
                analytics.logEvent("rate_app", eventParams);

                dialog.cancel();

                Toast toast = Toast.makeText(context, "Thank you!", Toast.LENGTH_SHORT);
                // getView() returns null for text toasts on Android 11 and later, so the icon is
                // added only where the toast has a view.
                View toastView = toast.getView();
                TextView toastText = toastView == null ? null : (TextView) toastView.findViewById(android.R.id.message);
                if (toastText != null) toastText.setCompoundDrawablesWithIntrinsicBounds(0,
                        R.drawable.ic_action_done, 0, 0);
                toast.show();

                if (rating == 5f) {
                    String appPackageName = UserData.getAppPackage();
                    openStore(appPackageName);
                }
            }
        });
    }

    /**
     * Tries the web listing first and uses the market: link only when no activity can open the web
     * link.
     */
    private void openStore(String appPackageName) {
        String webUrl = "https://play.google.com/store/apps/details?id=" + appPackageName;
        String marketUrl = "market://details?id=" + appPackageName;
        Intent webIntent = new Intent(Intent.ACTION_VIEW);
        webIntent.setData(Uri.parse(webUrl));
        try {
            context.startActivity(webIntent);
        } catch (android.content.ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(marketUrl)));
        }
    }

    /**
     * Wires the first step: the Not now and rate buttons, the five star images that are animated,
     * the delayed tone and the rating listener.
     */
    private void bindViews(Dialog dialog) {
        ratingBar = dialog.findViewById(R.id.rating_bar);
        messageView = dialog.findViewById(R.id.message);
        feedbackEdit = dialog.findViewById(R.id.edit_text);

        notNowButton = dialog.findViewById(R.id.not_now_button);
        notNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Not now only records when the prompt was shown; no rating, first-run flag or
                // analytics event is written.
                AdSettings.current.setLastShownMillis(calendar.getTimeInMillis());
                AdSettings.save(context);
                dialog.cancel();
            }
        });

        rateButton = dialog.findViewById(R.id.rate_5_star_button);
        // Hidden until a rating is chosen, and listenRating replaces this listener when it shows
        // the button.
        rateButton.setVisibility(View.INVISIBLE);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserData.current.setFirstRun(true);

                // remember the rating and when it was given
                AdSettings.current.setScale(rating);
                AdSettings.current.setLastShownMillis(calendar.getTimeInMillis());

                UserData.save(context);
                AdSettings.save(context);

                // note the rating stars to analytical data
                eventParams.putInt("in_app_rate", (int) rating);
                analytics.logEvent("rate_app", eventParams);

                dialog.cancel();

                // navigate to the store (to rate there)
                String appPackageName = UserData.getAppPackage();
                openStore(appPackageName);
            }
        });

        // animation for stars (rating bar)
        starViews.add((ImageView) dialog.findViewById(R.id.star_0));
        starViews.add((ImageView) dialog.findViewById(R.id.star_1));
        starViews.add((ImageView) dialog.findViewById(R.id.star_2));
        starViews.add((ImageView) dialog.findViewById(R.id.star_3));
        starViews.add((ImageView) dialog.findViewById(R.id.star_4));

        // The tone starts 100 ms after setup, alongside the star animation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playTone(toneId);
            }
        }, 100);

        // Each star runs a little longer and starts later: star s runs 400 + 10s ms after an 80s
        // ms delay, so the fifth runs 440 ms starting at 320 ms.
        for (int s = 0; s < starViews.size(); s++) {
            animateStar(starViews.get(s), 400 + s * 10, s * 80);
        }

        // listening rating
        listenRating();
    }

    private void playTone(int toneId) {
        // Plays only when the user's sound-effects setting is on, at full volume, priority 0,
        // once.
        if (UserData.current.isSoundEffects(context)) {
            soundPool.play(toneId, 1, 1, 0, 0, 1.0f);
        }
    }

    private void setUpDialog() {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate_app);

        // Not cancelable, so back press and outside taps do nothing; the buttons are the only way
        // out.
        dialog.setCancelable(false);

        // The pool must exist before bindViews schedules playTone, and the tone is loaded here as
        // well.
        createSoundPool();
        loadTone();
        bindViews(dialog);

        // The tone's pool is freed when the dialog closes, whichever button closes it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                soundPool.release();
            }
        });
    }

    private void listenRating() {
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float newRating, boolean fromUser) {
                ratingBar.setRating(newRating);
                rating = newRating;

                rateButton.setVisibility(View.VISIBLE);

                // A rating below 5, including a half star such as 4.5, turns the button into Next,
                // whose click moves to the feedback step.
                if (newRating < 5) {
                    showRatedMessage = false;
                    if (messageView != null) {
                        messageView.setText(context.getResources().getString(R.string.reserve_13));
                    }

                    rateButton.setText(context.getResources().getString(R.string.next_button));
                    rateButton.setOnClickListener(null);
                    rateButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showFeedbackStep();
                        }
                    });
                }
                else {
                    // With a 5 the button saves the rating and opens the store in one step, with
                    // no feedback step.
                    if (messageView != null && showRatedMessage) {
                        messageView.setText(context.getResources().getString(R.string.reserve_20));
                    }

                    rateButton.setText(context.getResources().getString(R.string.rate_the_app));
                    rateButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            UserData.current.setFirstRun(true);
                            AdSettings.current.setScale(rating);
                            AdSettings.current.setLastShownMillis(calendar.getTimeInMillis());
                            UserData.save(context);
                            AdSettings.save(context);

                            eventParams.putInt("in_app_rate", (int) rating);
                            analytics.logEvent("rate_app", eventParams);
                            dialog.cancel();

                            String appPackageName = UserData.getAppPackage();
                            openStore(appPackageName);
                        }
                    });
                }

                listenRating(); // listen again
            }
        });
    }

    private void createSoundPool() {
        // API 21 and later build the pool with media usage and sonification content; older
        // versions use the legacy constructor on the music stream. Either way up to 6 sounds can
        // play at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(6)
                    .setAudioAttributes(audioAttributes)
                    .build();
        }
        else {
            soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
        }
    }

    private void loadTone() {
        try {
            // A failed load is only logged, leaving toneId at 0.
            toneId = soundPool.load(context, R.raw.app_tone_complete, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        // The constructor never shows the dialog; callers must call show.
        if (canShow) {
            dialog.show();
        }
    }
}
