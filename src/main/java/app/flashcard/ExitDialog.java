/*
 * Builds an exit confirmation dialog with Cancel and Exit buttons and an area that can hold a
 * native ad. The constructor prepares a separate inner Dialog but does not show it; the caller
 * must call show, which displays that inner dialog. The dialog is not cancelable, so back press
 * and outside taps leave it open and only the two buttons close it.
 */
package app.flashcard;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ads.util.NativeAdHelper;

import com.veltario.englishvocabulary.ExitActivity;
import com.veltario.englishvocabulary.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.HashMap;

public class ExitDialog extends Dialog {

    private Dialog dialog;

    private Activity activity;

    private AdLoader adLoader;
    private NativeAdView adView;

    public ExitDialog(Activity activity, HashMap<String, Object> objectMap) {
        super(activity);
        dialog = new Dialog(activity);
        this.activity = activity;

        setUp();
    }

    private void setUp() {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exit);
        dialog.setCancelable(false);

        final FrameLayout layout = dialog.findViewById(R.id.fl_adplaceholder);
        final ProgressBar waitingScreen = dialog.findViewById(R.id.waiting_screen);
        final LinearLayout buttonLayout = dialog.findViewById(R.id.button_layout);
        TextView cancelButton = dialog.findViewById(R.id.cancel_button);
        TextView exitButton = dialog.findViewById(R.id.exit_button);

        // Neither adView nor adLoader is assigned in this class, so the buttons show at once; the
        // ad path below runs only if both are set.
        if (adView == null || adLoader == null) {
            waitingScreen.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
        }
        else {
            // Ad path: the spinner takes the place of the buttons while the ad is awaited.
            waitingScreen.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.GONE);
            if (adLoader.isLoaded()) {
                // Fallback after 4 s: hides the spinner and shows the buttons if the 2.5 s
                // callback has not already done so, leaving the ad area empty after removeAllViews
                // cleared it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (waitingScreen.getVisibility() == View.VISIBLE) {
                            waitingScreen.setVisibility(View.GONE);
                        }
                        if (buttonLayout.getVisibility() == View.GONE) {
                            buttonLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }, 4000);
                layout.removeAllViews();
                // After 2.5 s the ad view is added and the buttons shown only if NativeAdHelper
                // reports the ad as shown; otherwise the 4 s fallback reveals the buttons.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (NativeAdHelper.getAdShown()) {
                            layout.addView(adView);
                            layout.setVisibility(View.VISIBLE);
                            waitingScreen.setVisibility(View.GONE);
                            buttonLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }, 2500);
            }
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed before control passes to ExitActivity.exitApp with the
                // stored activity.
                dialog.cancel();
                ExitActivity.exitApp(activity);
            }
        });
    }

    /**
     * Overridden so callers display the inner dialog rather than this outer Dialog, which has no
     * content set.
     */
    @Override
    public void show() {
        dialog.show();
    }
}
