/*
 * Shows a dialog whose single button's text and action depend on a numeric reason. Reason 1 opens
 * the system notification settings, 2 turns on the app's own notification preference, and 3 moves
 * the main screen to its vocabulary section. The constructor configures and shows a separate inner
 * Dialog at once, and back press or an outside tap can dismiss it. For any other reason the dialog
 * shows the layout's default text, and no click listener is set on the button.
 */
package app.flashcard;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.data.UserData;

import com.veltario.englishvocabulary.MainActivity;
import com.veltario.englishvocabulary.R;

public class NotificationsDialog extends Dialog {

    private Context context;
    private Dialog dialog;

    public NotificationsDialog(Context context, int reason) {
        super(context);
        dialog = new Dialog(context);
        this.context = context;

        setupForReason(reason);
    }

    private void setupForReason(int reason) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_enable_notifications);
        dialog.setCancelable(true);

        Button button = dialog.findViewById(R.id.go_settings_button);

        switch (reason) {
            case 1:
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();

                        // go to settings and ask user to allow notifications from this app
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Android 8.0 and later open this app's own notification page, named
                            // by the package extra; older versions fall back to the general
                            // application settings list.
                            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                            context.startActivity(intent);
                        }
                        else {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                            context.startActivity(intent);
                        }
                    }
                });
                break;
            case 2:
                TextView messageView = dialog.findViewById(R.id.oops_message);
                messageView.setText(context.getResources().getString(R.string.enable_notifications_app_settings));

                button.setText(context.getResources().getString(R.string.turn_on_notifications));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // turn ON the notifications in the app
                        UserData.load(context);
                        // The load just above refreshes UserData.current from storage before this
                        // flag is set and saved back.
                        UserData.current.setSendNotifications(context, true);
                        UserData.save(context);

                        dialog.cancel();
                    }
                });
                break;
            case 3:
                // messageView was declared in case 2 and, since both cases share the switch's
                // scope, is assigned again here.
                messageView = dialog.findViewById(R.id.oops_message);
                messageView.setText(context.getResources().getString(R.string.dialog_go_to_vocabulary));

                button.setText(context.getResources().getString(R.string.go_button));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closes first; the cast below then needs the dialog's context to be a
                        // MainActivity, and any other context throws ClassCastException.
                        dialog.cancel();

                        // navigate to vocabulary
                        ((MainActivity) context).showFragment(2);
                    }
                });
                break;
        }

        dialog.show();
    }
}
