/*
 * Shows four prices read from the billing singleton, wires each buy button to its purchase call,
 * and registers a listener with billing for the activity's lifetime. When premium is granted it
 * posts PremiumChanged and finishes; a revoke does nothing here. The listener is removed in
 * onDestroy so billing stops calling into a destroyed activity.
 */
package com.zensatec.pdf.reader.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zensatec.pdf.reader.R;
import com.zensatec.pdf.reader.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import app.billing.BillingManager;
import utils.PdfEvents;

/** The premium offers: the four prices, a purchase button each, and close. */
public class PremiumActivity extends BaseActivity {

    /**
     * Kept in a field so the same instance is passed to addListener and to removeListener.
     */
    private final BillingManager.PurchaseListener purchaseListener = new BillingManager.PurchaseListener() {
        @Override
        public void onPremiumGranted() {
            // runOnUiThread puts the event post and finish on the main thread whatever thread
            // billing calls this from.
            runOnUiThread(() -> {
                EventBus.getDefault().post(new PdfEvents.PremiumChanged());
                finish();
            });
        }

        @Override
        public void onPremiumRevoked() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        BillingManager billing = BillingManager.getInstance();
        ((TextView) findViewById(R.id.tv_price_weekly)).setText(billing.getWeeklyPrice());
        ((TextView) findViewById(R.id.tv_price_monthly)).setText(billing.getMonthlyPrice());
        ((TextView) findViewById(R.id.tv_price_yearly)).setText(billing.getYearlyPrice());
        ((TextView) findViewById(R.id.tv_price_lifetime)).setText(billing.getLifetimePrice());
        findViewById(R.id.btn_weekly).setOnClickListener(v -> billing.purchaseWeeklySubscription(this));
        findViewById(R.id.btn_monthly).setOnClickListener(v -> billing.purchaseMonthlySubscription(this));
        findViewById(R.id.btn_yearly).setOnClickListener(v -> billing.purchaseYearlySubscription(this));
        findViewById(R.id.btn_lifetime).setOnClickListener(v -> billing.purchaseLifetime(this));
        findViewById(R.id.btn_close).setOnClickListener(v -> finish());
        // Registered after the views are set, so a grant arriving from now on finds a complete
        // screen.
        billing.addListener(purchaseListener);
    }

    @Override
    protected void onDestroy() {
        BillingManager.getInstance().removeListener(purchaseListener);
        super.onDestroy();
    }
}
