/*
 * Draws a row of hint lamps split into free and locked paid ones, and ties unlocking the paid ones
 * to a rewarded ad. The constructor reads the subscription state and a stored skip counter,
 * creates the ad only when ads are allowed, binds the views and fills the lamps. Ad callbacks then
 * drive the lock: a loaded ad opens and shakes it, every fifth load forces a dialog, and an earned
 * reward recolours the paid lamps, hides the lock and marks the controller premium. The shake
 * repeats through ShakeAnimationListener and ShakeRestartTask.
 */
package app.ads.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.ads.AdController;
import app.ads.RewardedAdController;
import app.ads.RewardedListener;
import app.data.RewardedBonuses;
import app.data.UserData;
import app.flashcard.ForcedTipsDialog;
import app.flashcard.PremiumOfferDialog;

import com.veltario.englishvocabulary.R;

import java.util.ArrayList;

public class TipsController implements RewardedListener {
    private Activity activity;
    private LinearLayout tipsArea;
    private LinearLayout freeTipsArea;
    private LinearLayout paidTipsArea;
    private TextView overNumberText;
    private ImageView tipLock;
    private int freeTipCount;
    private int tipCount;
    /**
     * Number of ad loads since an ad was last shown, kept in sync with RewardedBonuses; at 21 or
     * more no ad is created.
     */
    private int hintsSkipped = 0;

    /**
     * fillTips records every lamp it adds here by area, appending without clearing when an area is
     * refilled.
     */
    private ArrayList<ImageView> freeTipViews = new ArrayList<>();
    private ArrayList<ImageView> paidTipViews = new ArrayList<>();
    protected AdController rewardedAd;
    /**
     * True when subscribed at construction or once a reward is earned; while false, shakeTip
     * toggles the view's visibility.
     */
    private boolean premium;


    public TipsController(Activity activity, LinearLayout tipsArea, int tipsCount) {
        this.activity = activity;
        this.tipsArea = tipsArea;
        this.premium = UserData.current.isSubscribed(activity);
        this.hintsSkipped = RewardedBonuses.getUnlockHintSkipped(activity);
        // Must run before bindViews, since the lock's click listener passes rewardedAd to the offer
        // dialog. It stays null when ads are not allowed.
        this.rewardedAd = createAd();
        this.tipCount = tipsCount;
        bindViews();
        updateTips();
    }

    final void shakeTip(ImageView view) {
        // Each call attaches a fresh listener, which schedules the next call three seconds after
        // this shake ends.
        Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shaking);
        shake.setAnimationListener(new ShakeAnimationListener(this, view));
        view.setAnimation(shake);
        if (!premium) {
            // компенсирую анимацию
            view.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
        }
    }

    private AdController createAd() {
        if (canShowAds()) {
            return new RewardedAdController(activity, this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        }
        return null;
    }

    private void bindViews() {
        // разные подсказки, будь то бесплатные или нет
        freeTipsArea = tipsArea.findViewById(R.id.tips_area_free);
        paidTipsArea = tipsArea.findViewById(R.id.tips_area_paid);
        // число над платными подсказками
        overNumberText = tipsArea.findViewById(R.id.tips_over_number);
        // кнопка-замок для платных подсказок
        tipLock = tipsArea.findViewById(R.id.tip_lock);
        // Without a subscription the lock is shown and opens the offer dialog; exceptions from
        // building or showing that dialog are only printed.
        if (!premium) {
            tipLock.setImageResource(R.drawable.ic_lock);
            tipLock.setVisibility(View.VISIBLE);
            tipLock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        new PremiumOfferDialog(activity, rewardedAd).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            tipLock.setVisibility(View.GONE);
        }
    }

    private boolean canShowAds() {
        // Example: an unsubscribed user with ads on, online and with 20 skipped loads gets an ad;
        // at 21, or offline, createAd returns null.
        return !UserData.current.isSubscribed(activity) &&
                !UserData.current.isNoAds(activity) && hintsSkipped < 21
                && isOnline();
    }

    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        if (cm.getActiveNetworkInfo() == null) return false;
        return cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    private void fillTips(LinearLayout container, int fillCount, int colorId) {
        // Old lamps are removed first, and a count of 0 or less hides the container instead.
        container.removeAllViews();
        if (fillCount > 0) {
            container.setVisibility(View.VISIBLE);
            for (int i = 0; i < fillCount; i++) {
                ImageView lamp = new ImageView(activity);
                lamp.setImageResource(R.drawable.ic_lamp);
                // SRC_IN tints the lamp shape with the given colour, so one icon serves for both
                // bright and light lamps.
                lamp.setColorFilter(ContextCompat.getColor(activity, colorId), PorterDuff.Mode.SRC_IN);
                // The area is told apart by reference, so any container other than freeTipsArea
                // counts as paid.
                if (container == freeTipsArea) {
                    freeTipViews.add(lamp);
                } else {
                    paidTipViews.add(lamp);
                }
                container.addView(lamp);
            }
        } else {
            container.setVisibility(View.GONE);
        }
    }

    private void updateTips() {
        if (UserData.current.isSubscribed(activity)) {
            tipLock.setVisibility(View.GONE);
            freeTipCount = 0;
            fillTips(paidTipsArea, tipCount - 0, R.color.secondMAIN);
        } else {
            // Example: 7 tips give 2 free and 5 paid, 2 tips give 0 free and a hidden free area,
            // and from 12 tips up the free share stays at 4.
            if (tipCount < 12) {
                freeTipCount = tipCount / 3;
            } else {
                freeTipCount = 4;
            }
            fillTips(freeTipsArea, freeTipCount, R.color.secondMAIN);
            fillTips(paidTipsArea, tipCount - freeTipCount, R.color.textColorLIGHT);
        }
    }

    @Override
    public void onIntentDismissed(Intent intent) {
    }

    @Override
    public void onAdDismissed() {
        tipLock.setImageResource(R.drawable.ic_lock);
    }

    @Override
    public void onRewardEarned(Object reward) {
        // Stops the lock's shake, then redraws the paid lamps in the unlocked colour and applies
        // the count display for the paid share.
        tipLock.clearAnimation();
        tipLock.setVisibility(View.GONE);
        premium = true;
        paidTipsArea.removeAllViews();
        fillTips(paidTipsArea, tipCount - freeTipCount, R.color.secondMAIN);
        updateTipCount(tipCount - freeTipCount);
    }

    @Override
    public void onAdShown() {
        hintsSkipped = 0;
        RewardedBonuses.setUnlockValue(activity, "hint_skipped", 0L);
    }

    @Override
    public void onAdLoaded() {
        // The pre-increment stores the new count, e.g. 4 becomes 5, and that value then triggers
        // the forced dialog since 5 % 5 == 0; 10 and 15 do too.
        RewardedBonuses.setUnlockValue(activity, "hint_skipped", ++hintsSkipped);
        tipLock.setImageResource(R.drawable.ic_lock_open);
        shakeTip(tipLock);
        if (hintsSkipped != 0 && hintsSkipped % 5 == 0) {
            new ForcedTipsDialog(activity, rewardedAd).show();
        }
    }

    @Override
    public void onAdNotReady() {
        tipLock.setImageResource(R.drawable.ic_lock);
    }

    public LinearLayout getFreeTipsArea() {
        return freeTipsArea;
    }

    public LinearLayout getPaidTipsArea() {
        return paidTipsArea;
    }

    public void updateTipCount(int availableTipsCount) {
        // Zero hides the counter, the paid area and the lock, and then also enters the next
        // branch, since 0 is below 4.
        if (availableTipsCount == 0) {
            overNumberText.setVisibility(View.GONE);
            paidTipsArea.setVisibility(View.GONE);
            tipLock.setVisibility(View.GONE);
        }
        // Below 4 every recorded paid lamp is shown; from 4 up all but the last recorded lamp are
        // hidden and the counter shows the rest, so 8 gives "+7" beside one lamp.
        if (availableTipsCount < 4) {
            overNumberText.setVisibility(View.GONE);
            for (int i = 0; i < paidTipViews.size(); i++) {
                paidTipViews.get(i).setVisibility(View.VISIBLE);
            }
        } else {
            overNumberText.setVisibility(View.VISIBLE);
            overNumberText.setText("+" + (availableTipsCount - 1));
            for (int i = 0; i < paidTipViews.size() - 1; i++) {
                paidTipViews.get(i).setVisibility(View.GONE);
            }
        }
    }

    public boolean isPremium() {
        return premium;
    }
}
