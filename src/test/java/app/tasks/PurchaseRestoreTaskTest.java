/*
 * Tests the purchase check that TranslationUpdater starts: each purchase value stored in row 0 of
 * the purchases table is compared with a comma-separated list, and a level or the subscription is
 * revoked when its value is listed and granted when it is not. store writes the row, check runs
 * the task and waits, and the one test asserts UserData after each of four rounds.
 */
package app.tasks;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import app.data.UserData;
import app.db.WordDatabaseHelper;
import com.veltario.englishvocabulary.AppTestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PurchaseRestoreTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Takes column and value pairs, so it expects an even count; each column gets the "purchase_"
     * prefix, and columns not named here keep their earlier values.
     */
    private void store(String... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put("purchase_" + columnsAndValues[i], columnsAndValues[i + 1]);
        }
        WordDatabaseHelper helper = new WordDatabaseHelper(context, "english_purchases.db", 1);
        // Update adds no rows, so row 0 must already exist in english_purchases.db.
        helper.getWritableDatabase().update("purchases", values, "_id = ?", new String[]{"0"});
        helper.close();
    }

    /** Runs the purchase check as the app's TranslationUpdater starts it, and waits for it. */
    private void check(String list) {
        TranslationUpdater.start(context, list, null);
        AppTestSupport.settle(null);
    }

    @Test
    public void storedPurchasesAreRevokedWhenListedAndGrantedWhenNot() throws Exception {
        UserData.current.setLevelDone(context, "a2", true);
        UserData.current.setLevelDone(context, "c1", true);
        store("a2", "GPA.1", "b1", "GPA.2", "b2", "empty", "c1", "",
                "premium", "GPA.9", "premium_promo", "GPA.8");
        // a2's value is listed and is revoked; b1's is not and is granted; b2's text "empty"
        // grants nothing; premium is listed but premium_promo is not, so the subscription holds.
        check("GPA.1,GPA.9");

        assertFalse(UserData.current.isLevelDone(context, "a2"));
        assertTrue(UserData.current.isLevelDone(context, "b1"));
        assertFalse(UserData.current.isLevelDone(context, "b2"));
        assertTrue("an empty stored value is left alone", UserData.current.isLevelDone(context, "c1"));
        assertTrue("the promo alone keeps premium", UserData.current.isSubscribed(context));

        // With both premium values listed, nothing keeps the subscription.
        check("GPA.9,GPA.8");
        assertFalse(UserData.current.isSubscribed(context));

        // Only the premium columns change, the level columns keep their values, and the unlisted
        // promo value alone grants the subscription.
        store("premium", "", "premium_promo", "GPA.8");
        check("GPA.1");
        assertTrue(UserData.current.isSubscribed(context));

        store("premium", "", "premium_promo", "");
        UserData.current.setSubscribed(context, false);
        check("GPA.1");
        assertFalse("no stored premium leaves the subscription as it was", UserData.current.isSubscribed(context));
    }
}
