// Stand-in for Google User Messaging Platform's UserMessagingPlatform: a(Context) gives the consent
// information; b(..) never has a form to load, so it reports a FormError to the failure listener.
package j8;

import android.content.Context;

public class f_2 {

    // Stand-in for UserMessagingPlatform.OnConsentFormLoadSuccessListener.
    public interface b_2 {
        void onConsentFormLoadSuccess(j8.b_2 consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(e_2 error);
    }

    public static c_2 a(Context context) {
        return new c_2();
    }

    public static void b(Context context, b_2 successListener, OnConsentFormLoadFailureListener failureListener) {
        failureListener.onConsentFormLoadFailure(new e_2(3, "No available form can be built."));
    }
}
