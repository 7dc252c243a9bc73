/*
 * Sells premium from a single screen. The "isPromo" extra picks the product, and with it the offer
 * text, before the buy button is wired. A tap hands the chosen product to BillingClient's purchase
 * flow. The listener acts only when purchased is false, and then it shows a toast.
 */
package com.veltario.englishvocabulary;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import billing.BillingClient;

public class PremiumActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);

        // The promo offer is sold as its own product.
        final String productId = getIntent().getBooleanExtra("isPromo", false) ? "premium_promo" : "premium";
        if (productId.equals("premium_promo")) {
            ((TextView) findViewById(R.id.premium_offer)).setText(R.string.premium_activity_offer_promo);
        }

        Button buyButton = findViewById(R.id.premium_buy_button);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillingClient.get(PremiumActivity.this).launchPurchase(PremiumActivity.this, productId, new BillingClient.Listener() {
                    @Override
                    public void onPurchaseResult(boolean purchased, String message) {
                        if (!purchased) {
                            Toast.makeText(PremiumActivity.this, R.string.premium_activity_not_purchased, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }
}
