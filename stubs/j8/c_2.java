// Stand-in for Google User Messaging Platform's ConsentInformation: an update sets the status to
// NOT_REQUIRED (1) at once, with no form available, and calls the success listener.
package j8;

import android.app.Activity;

public class c_2 {
    private int consentStatus = 0;

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(e_2 error);
    }

    public void requestConsentInfoUpdate(Activity activity, d_2 params,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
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
