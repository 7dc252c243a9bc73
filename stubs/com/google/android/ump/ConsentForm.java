// Stand-in for Google User Messaging Platform's ConsentForm: no form is ever shown; show() reports
// the form as dismissed at once.
package com.google.android.ump;

import android.app.Activity;

public class ConsentForm {

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        // Dismissed at once; the real form waits for the user.
        listener.onConsentFormDismissed(null);
    }
}
