/*
 * Builds and immediately shows an advertising dialog whose title, description, button text and
 * target URL come from AdSettings, logging a show event to Firebase Analytics. The go button
 * records the click in settings, then logs a follow event and opens the ad URL; the cancel button
 * instead starts the intent the caller passed in. The constructor both builds and displays the
 * dialog.
 */
package app.flashcard;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.ContextMenu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.data.AdSettings;
import me.grantland.widget.AutofitHelper;
import com.veltario.englishvocabulary.R;
import com.google.firebase.analytics.FirebaseAnalytics;

public class SkyengLinkDialog extends Dialog{
    private Context context;
    private Dialog dialog;
    private Intent intent;
    private String link;
    private FirebaseAnalytics analytics;

    public SkyengLinkDialog(Context context, Intent intent, String link) {
        super(context);

        this.context = context;
        // Loaded here because setupViews reads the title, texts and URL from AdSettings.current.
        AdSettings.load(context);
        this.dialog = new Dialog(context);
        this.intent = intent;
        this.link = link;
        this.analytics = FirebaseAnalytics.getInstance(context);
        setupViews();
    }


    private void openSkyeng (){
        String adUrl = AdSettings.current.getAdUrl();
        Bundle eventParams = new Bundle();
        eventParams.putString("link", link);
        eventParams.putString("action", "following link");
        analytics.logEvent("skyeng", eventParams);
        context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(adUrl)));
    }

    private void setupViews(){
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_skyeng);

        TextView titleView = dialog.findViewById(R.id.skyeng_title);
        AutofitHelper.create(titleView).setTextSize(24.0F);
        titleView.setText(AdSettings.current.getAdTitle());
        TextView descriptionView = dialog.findViewById(R.id.skyeng_description);
        descriptionView.setText(AdSettings.current.getAdDescription());

        Button goToSkyeng = dialog.findViewById(R.id.go_to_skyeng_button);
        try {
            // Any failure building the button text is printed and leaves the layout's own text in
            // place.
            goToSkyeng.setText(AdSettings.current.getButtonText(context));
        }
        catch (Exception e){
            e.printStackTrace();
        }
        goToSkyeng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                // Saved before the link opens, so the click is recorded even when the browser
                // activity takes over.
                AdSettings.current.setSkyengClicked(true);
                AdSettings.save(context);
                openSkyeng();
            }
        });

        Button cancelButton = dialog.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this button continues to the caller's intent; dismissing with back, allowed
                // since the dialog stays cancelable, skips it.
                dialog.cancel();
                context.startActivity(intent);
            }
        });

        Bundle eventParams = new Bundle();
        eventParams.putString("action", "show");
        analytics.logEvent("skyeng", eventParams);
        // Shown as the last step of construction, after the show event is logged.
        dialog.show();
    }

    /**
     * Copies the pressed view's text to the clipboard with a short vibration and a toast; the cast
     * means it expects a TextView.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(50L);
        TextView textView = (TextView) v;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(textView.getText());
        Toast.makeText(context, context.getResources().getString(R.string.copy_text), Toast.LENGTH_SHORT).show();
    }
}
