package app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import j8.f_2;

/**
 * Asks the user for consent when the form is available; the given Context must be an Activity or
 * the casts fail.
 */
public class ConsentManager {
    private j8.b_2 consentForm;
    private j8.c_2 consentInformation;
    private Context context;

    public ConsentManager(Context context) {
        this.context = context;
    }

    private static void logUpdateFailure(j8.e_2 error) {
        String message = "onConsentInfoUpdateFailure: code: " + error.a() + ", message: " + error.b();
        Log.d("GDRPConcerner", message);
    }

    private static void logFormLoadFailure(j8.e_2 error) {
        String message = "onConsentFormLoadFailure: errorCode: " + error.a() + ", message: " + error.b();
        Log.d("GDRPConcerner", message);
        com.google.firebase.crashlytics.a_2.a().c(message);
    }

    public void requestConsentUpdate() {
        j8.d_2 params = new j8.d_2.a_2()
                .b(false)
                .a();
        // The application context is used so the consent store is not tied to this activity's
        // lifetime.
        this.consentInformation = f_2.a(this.context.getApplicationContext());

        consentInformation.requestConsentInfoUpdate(
                (Activity) this.context,
                params,
                () -> {
                    Log.d("GDRPConcerner", "onConsentInfoUpdateSuccess");

                    // A form is loaded only when one is available; failures are just logged.
                    if (consentInformation.isConsentFormAvailable()) {
                        ConsentManager.this.loadConsentForm();
                    }
                },
                error -> {
                    ConsentManager.logUpdateFailure(error);

                }
        );
    }

    public void loadConsentForm() {
        f_2.b(this.context.getApplicationContext(), new f_2.b_2() {
            private void reloadFormAfterDismiss(j8.e_2 error) {
                // Loads a fresh form after each close, so the form keeps returning until the
                // status is neither 0 nor 2.
                ConsentManager.this.loadConsentForm();
            }

            private void reloadFormAfterStatusRequired(j8.e_2 error) {
                ConsentManager.this.loadConsentForm();
            }

            @Override
            public void onConsentFormLoadSuccess(j8.b_2 consentForm) {
                ConsentManager.this.consentForm = consentForm;
                // The status is read again for the second check, so both shows can run if it
                // changes in between.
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
