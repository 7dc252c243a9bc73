/*
 * Offers the premium screen and, when a rewarded ad controller is given, a rewarded ad, all
 * through an inner dialog built in the constructor. initDialog runs setLayout and then
 * bindButtons, both overridable, so a subclass can swap the layout and its button wiring. Both run
 * from this constructor, so overrides can rely only on activity, rewardedAd and dialog. show
 * displays the inner dialog.
 */
package app.flashcard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.ads.AdController;
import com.veltario.englishvocabulary.PremiumActivity;
import com.veltario.englishvocabulary.R;

/**
 * Dialog offering the premium version or, when available, a rewarded ad
 */
public class PremiumOfferDialog extends Dialog{
    protected Activity activity;
    protected AdController rewardedAd;
    /**
     * The dialog actually displayed; this object's own window is never filled.
     */
    protected Dialog dialog;

    public PremiumOfferDialog(Activity activity, AdController rewardedAd) {
        super(activity);
        this.dialog = new Dialog(activity);
        this.activity = activity;
        this.rewardedAd = rewardedAd;
        initDialog();

    }

    private void initDialog() {
        // Must come before setLayout, since Android rejects window features once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setLayout();
        if (dialog.getWindow()!=null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        // Comes after setLayout because the buttons are looked up in the inflated content.
        bindButtons(dialog);
    }

    /**
     * With no rewarded ad, the rewarded button and its rewarded_offer_0 text are hidden, so
     * only the premium option remains.
     */
    protected void bindButtons(Dialog dialog) {
        Button updateButton = dialog.findViewById(R.id.unlock_full_experience);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, PremiumActivity.class);
                dialog.cancel();
                activity.startActivity(intent);
            }
        });
        Button rewardButton = dialog.findViewById(R.id.button_watch_rewarded);
        if (rewardedAd!=null)
            rewardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                rewardedAd.show();
            }
        });
        else {
            rewardButton.setVisibility(View.GONE);
            TextView loseProgress = dialog.findViewById(R.id.rewarded_offer_0);
            loseProgress.setVisibility(View.GONE);
        }
    }

    protected void setLayout() {
        dialog.setContentView(R.layout.dialog_update_learning_plan);
    }

    @Override
    public void show () {
        dialog.show();
    }
}
