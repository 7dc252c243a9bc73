// Stand-in for Google Play Billing: there is no store here, so it answers unpaid and never grants a purchase.
package billing;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public interface Listener {
        void onPurchaseResult(boolean purchased, String message);
    }

    private static final BillingClient instance = new BillingClient();

    public static BillingClient get(Context context) {
        return instance;
    }

    /** The purchase tokens the user owns: no store is reachable, so none. */
    public List<String> queryPurchases() {
        return new ArrayList<>();
    }

    /** No store is reachable, so every purchase ends unpaid. */
    public void launchPurchase(Activity activity, String productId, Listener listener) {
        listener.onPurchaseResult(false, "Billing unavailable: " + productId + " was not purchased");
    }
}
