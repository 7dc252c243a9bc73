/*
 * Asks the consent platform for the user's consent state and, when a form is available, loads it
 * and shows it to the user. requestConsentUpdate must run first: it stores the consent information
 * that the form-load callback later reads. Load failures go to Logcat and the Crashlytics log, and
 * update failures only to Logcat. Each time a shown form is dismissed, a fresh form is loaded, and
 * it is shown again only while the status is still 0 or 2.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ConsentManager {
    private ConsentForm consentForm;
    private ConsentInformation consentInformation;
    private Context context;

    public ConsentManager(Context context) {
        this.context = context;
    }

    /**
     * Logcat only; unlike form-load failures, update failures are not sent to Crashlytics.
     */
    private static void logUpdateFailure(FormError error) {
        String message = "onConsentInfoUpdateFailure: code: " + error.getErrorCode() + ", message: " + error.getMessage();
        Log.d("GDRPConcerner", message);
    }

    private static void logFormLoadFailure(FormError error) {
        String message = "onConsentFormLoadFailure: errorCode: " + error.getErrorCode() + ", message: " + error.getMessage();
        Log.d("GDRPConcerner", message);
        FirebaseCrashlytics.getInstance().log(message);
    }

    public void requestConsentUpdate() {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        // Stored in the field so the form-load callback can check the consent status later.
        this.consentInformation = UserMessagingPlatform.getConsentInformation(this.context.getApplicationContext());

        // The held context is cast to Activity here, so a non-Activity context throws
        // ClassCastException.
        consentInformation.requestConsentInfoUpdate(
                (Activity) this.context,
                params,
                () -> {
                    Log.d("GDRPConcerner", "onConsentInfoUpdateSuccess");

                    // When no form is available, nothing more happens after a successful update.
                    if (consentInformation.isConsentFormAvailable()) {
                        ConsentManager.this.loadConsentForm();
                    }
                },
                error -> {
                    ConsentManager.logUpdateFailure(error);

                }
        );
    }

    /**
     * Reads consentInformation in its callback, so calling it before requestConsentUpdate leaves
     * that field null.
     */
    public void loadConsentForm() {
        UserMessagingPlatform.loadConsentForm(this.context.getApplicationContext(), new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
            // Ignores the error and loads a new form, which is shown again only if the status
            // still calls for it.
            private void reloadFormAfterDismiss(FormError error) {
                ConsentManager.this.loadConsentForm();
            }

            private void reloadFormAfterStatusRequired(FormError error) {
                ConsentManager.this.loadConsentForm();
            }

            @Override
            public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                ConsentManager.this.consentForm = consentForm;
                // Status 0 or 2 shows the form; any other status keeps the form in the field but
                // does not show it.
                if (consentInformation.getConsentStatus() == 0) {
                    consentForm.show(
                            (Activity) context,
                            error -> reloadFormAfterDismiss(error)
                    );
                }
                if (consentInformation.getConsentStatus() == 2) {
                    consentForm.show(
                            (Activity) context,
                            error -> reloadFormAfterStatusRequired(error)
                    );
                }
            }
        }, error -> logFormLoadFailure(error));
    }
}
