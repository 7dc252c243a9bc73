/*
 * Shows a forced form of the premium-offer dialog whose layout offers only the rewarded ad. The
 * parent constructor runs setLayout and then bindButtons, both overridden here, so this layout is
 * in place before the reward button is looked up in it.
 */
package app.flashcard;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import app.ads.AdController;
import com.veltario.englishvocabulary.R;

public class ForcedTipsDialog extends PremiumOfferDialog {
    public ForcedTipsDialog(Activity activity, AdController rewardedAd) {
        super(activity, rewardedAd);
    }

    /**
     * Replaces the parent binding completely. No premium button is wired here, and a null rewarded ad
     * only hides the reward button.
     */
    @Override
    protected void bindButtons(Dialog dialog) {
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
        }
    }

    /**
     * Called from the parent constructor, before this subclass's own constructor body has run.
     */
    @Override
    protected void setLayout() {
        dialog.setContentView(R.layout.dialog_unlock_tips_forced);
    }
}
