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
    private static final List<String> ownedPurchases = new ArrayList<>();

    public static BillingClient get(Context context) {
        return instance;
    }

    /** The purchase tokens the user owns: none, unless a test put some there. */
    public List<String> queryPurchases() {
        return new ArrayList<>(ownedPurchases);
    }

    /** No store is reachable, so every purchase ends unpaid. */
    public void launchPurchase(Activity activity, String productId, Listener listener) {
        listener.onPurchaseResult(false, "Billing unavailable: " + productId + " was not purchased");
    }

    /** For tests only: sets the purchase tokens queryPurchases reports. */
    public static void setOwnedPurchasesForTest(List<String> purchases) {
        ownedPurchases.clear();
        ownedPurchases.addAll(purchases);
    }
}
