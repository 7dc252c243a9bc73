/*
 * Reconciles stored purchases with a comma-separated list of revoked purchase identifiers passed
 * as params[0]. doInBackground reads the first row of the purchases table. For each level
 * purchase, and for premium access, it uses isNewEntry to decide whether the stored identifier
 * appears in the revoked list, then sets the UserData flags to match. Each revoked item also adds
 * a text to messages.
 */
package app.tasks;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.Toast;

import app.data.UserData;
import app.db.WordDatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PurchaseRestoreTask extends AsyncTask<String, Void, Void> {
    private Context context;
    private Toast toast;
    private ArrayList<String> messages = new ArrayList<String>();

    public PurchaseRestoreTask(Context context, Toast toast) {
        this.context = context;
        this.toast = toast;
    }

    /**
     * Returns true only for a non-null value other than "" and "empty" that equals none of
     * oldEntries. The comparison is exact and case-sensitive.
     */
    private boolean isNewEntry(String[] oldEntries, String newEntry) {
        if (newEntry != null && !newEntry.equals("") && !newEntry.equals("empty")) {
            for (String oldEntry : oldEntries) {
                if (oldEntry.equals(newEntry))  {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }


    @Override
    protected Void doInBackground(String... params) {
        HashMap<String, String> purchaseList = new HashMap<String, String>();

        WordDatabaseHelper dbHelper = new WordDatabaseHelper(context, "english_purchases.db", 1);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("purchases", null, null, null, null, null, null);
        String premiumPurchase = "";
        String promoPurchase = "";
        // Only the first row is read. With no rows, the map stays empty and both premium values
        // stay "", so nothing below changes any flag.
        if (cursor.moveToFirst()) {
            purchaseList.put("a2", cursor.getString(cursor.getColumnIndex("purchase_a2")));
            purchaseList.put("b1", cursor.getString(cursor.getColumnIndex("purchase_b1")));
            purchaseList.put("b2", cursor.getString(cursor.getColumnIndex("purchase_b2")));
            purchaseList.put("c1", cursor.getString(cursor.getColumnIndex("purchase_c1")));
            purchaseList.put("c2", cursor.getString(cursor.getColumnIndex("purchase_c2")));
            purchaseList.put("my", cursor.getString(cursor.getColumnIndex("purchase_my")));
            premiumPurchase = cursor.getString(cursor.getColumnIndex("purchase_premium"));
            promoPurchase = cursor.getString(cursor.getColumnIndex("purchase_premium_promo"));
        }
        cursor.close();
        dbHelper.close();

        // String.split drops trailing empty strings, so an empty params[0] gives one empty
        // element, while a value made only of commas gives length 0.
        String[] revokedPurchases = params[0].split(",");

        if (revokedPurchases.length > 0) {
            for (Map.Entry<String, String> entry : purchaseList.entrySet()) {
                // A stored "empty" passes this test, but isNewEntry returns false for it, so it
                // takes the revoked branch.
                if (entry.getValue() != null && !entry.getValue().equals("")) {
                    if (!isNewEntry(revokedPurchases, entry.getValue())) {
                        UserData.current.setLevelDone(context, entry.getKey(), false);
                        messages.add("There is something with your Upgraded access to Level " + entry.getKey().toUpperCase());
                    } else {
                        UserData.current.setLevelDone(context, entry.getKey(), true);
                    }
                }
            }

            if (premiumPurchase != null && !premiumPurchase.equals("") || promoPurchase != null && !promoPurchase.equals("")) {
                // Access is removed only when each identifier is blank, "empty" or listed.
                // Example: premium "p1", promo "" and revoked "p1" clear the subscription, while
                // premium "p1" not in the list keeps it.
                if (!isNewEntry(revokedPurchases, premiumPurchase) && !isNewEntry(revokedPurchases, promoPurchase)) {
                    UserData.current.setSubscribed(context, false);
                    try {
                        // If premiumPurchase is null, equals throws here. The catch leaves the
                        // subscription flag, already cleared, as it is and skips the message.
                        if (!premiumPurchase.equals("") || !promoPurchase.equals("")) {
                            messages.add("There is something with your Premium access");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    UserData.current.setSubscribed(context, true);
                }
            }
        }


        return null;
    }


    @Override
    protected void onPostExecute(Void param) {
        super.onPostExecute(param);
    }
}
