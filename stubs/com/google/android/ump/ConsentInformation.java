// Stand-in for Google User Messaging Platform's ConsentInformation: an update sets the status to
// NOT_REQUIRED (1) at once, with no form available, and calls the success listener.
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {
    private int consentStatus = 0;

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        // Succeeds at once, whatever params say; the real update is asynchronous.
        consentStatus = 1;
        successListener.onConsentInfoUpdateSuccess();
    }

    public boolean isConsentFormAvailable() {
        return false;
    }

    public int getConsentStatus() {
        return consentStatus;
    }
}
