// Stand-in for Google Play Billing's BillingClient: a local store, no network; answers unpaid by default.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every callback is answered at once on the caller's thread. The store (LocalStore) knows no product
 * and no purchase until a test adds one, and a purchase flow buys nothing unless a test armed it.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    private final PurchasesUpdatedListener listener;
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here, while Play Billing uses it to reach the Play Store service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This has no effect here, while Play Billing uses it to enable pending purchases.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * This stub builds without a listener and launchBillingFlow then skips the update, while
         * Play Billing's build() throws when no listener was set.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        connected = LocalStore.isAvailable();
        if (connected) {
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
        } else {
            stateListener.onBillingServiceDisconnected();
        }
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener callback) {
        List<ProductDetails> found = new ArrayList<>();
        if (!isConnected()) {
            callback.onProductDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), found);
            return;
        }
        for (QueryProductDetailsParams.Product wanted : params.getProductList()) {
            for (ProductDetails p : LocalStore.products) {
                if (p.getProductId().equals(wanted.getProductId()) && p.getProductType().equals(wanted.getProductType())) {
                    found.add(p);
                }
            }
        }
        callback.onProductDetailsResponse(result(BillingResponseCode.OK), found);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener callback) {
        List<Purchase> found = new ArrayList<>();
        if (!isConnected()) {
            callback.onQueryPurchasesResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), found);
            return;
        }
        for (Purchase p : LocalStore.purchases) {
            if (p.getProductType().equals(params.getProductType())) {
                found.add(p);
            }
        }
        callback.onQueryPurchasesResponse(result(BillingResponseCode.OK), found);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener callback) {
        if (!isConnected()) {
            callback.onAcknowledgePurchaseResponse(result(BillingResponseCode.SERVICE_DISCONNECTED));
            return;
        }
        Purchase purchase = find(params.getPurchaseToken());
        if (purchase != null) {
            purchase.acknowledge();
        }
        callback.onAcknowledgePurchaseResponse(result(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener callback) {
        if (!isConnected()) {
            callback.onConsumeResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), params.getPurchaseToken());
            return;
        }
        Purchase purchase = find(params.getPurchaseToken());
        if (purchase != null) {
            LocalStore.purchases.remove(purchase);
        }
        callback.onConsumeResponse(result(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED),
                params.getPurchaseToken());
    }

    /**
     * Buys the chosen product only when a test armed the flow (LocalStore.setNextFlowResult(OK)):
     * then the store gains a PURCHASED, unacknowledged purchase, reported to the PurchasesUpdatedListener.
     * Otherwise the listener gets the armed code (USER_CANCELED by default) and no purchase.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isConnected()) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        BillingFlowParams.ProductDetailsParams chosen = params.getProductDetailsParamsList().get(0);
        ProductDetails product = chosen.getProductDetails();
        int code = LocalStore.takeFlowResult(product.getProductId(), chosen.getOfferToken());
        if (code == BillingResponseCode.OK && !isKnown(product.getProductId())) {
            code = BillingResponseCode.ITEM_UNAVAILABLE;
        } else if (code == BillingResponseCode.OK && BillingClient.ProductType.SUBS.equals(product.getProductType())
                && !hasOffer(product, chosen.getOfferToken())) {
            code = BillingResponseCode.DEVELOPER_ERROR;
        }
        List<Purchase> bought = null;
        if (code == BillingResponseCode.OK) {
            // A bought item is always PURCHASED here, while Play Billing can also report PENDING
            // until payment completes.
            Purchase purchase = new Purchase(product.getProductId(), product.getProductType(), LocalStore.newToken(),
                    Purchase.PurchaseState.PURCHASED, false);
            LocalStore.addPurchase(purchase);
            bought = Collections.singletonList(purchase);
        }
        // The listener here runs before launchBillingFlow returns, so a caller sees the update
        // ahead of the returned OK.
        if (listener != null) {
            listener.onPurchasesUpdated(result(code), bought);
        }
        return result(BillingResponseCode.OK);
    }

    private boolean isConnected() {
        return connected && LocalStore.isAvailable();
    }

    private static boolean isKnown(String productId) {
        for (ProductDetails p : LocalStore.products) {
            if (p.getProductId().equals(productId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasOffer(ProductDetails product, String offerToken) {
        if (offerToken == null || product.getSubscriptionOfferDetails() == null) {
            return false;
        }
        for (ProductDetails.SubscriptionOfferDetails offer : product.getSubscriptionOfferDetails()) {
            if (offerToken.equals(offer.getOfferToken())) {
                return true;
            }
        }
        return false;
    }

    private static Purchase find(String purchaseToken) {
        for (Purchase p : LocalStore.purchases) {
            if (p.getPurchaseToken().equals(purchaseToken)) {
                return p;
            }
        }
        return null;
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, "");
    }
}
