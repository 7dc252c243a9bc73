// Stand-in for Google User Messaging Platform's ConsentForm: no form is ever shown; show() reports
// the form as dismissed at once.
package j8;

import android.app.Activity;

public class b_2 {

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(e_2 error);
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}
