// Test controls of the Google Play Billing stand-in: the local store's products, purchases and next flow result.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocalStore {
    static final List<ProductDetails> products = new CopyOnWriteArrayList<>();
    static final List<Purchase> purchases = new CopyOnWriteArrayList<>();
    private static volatile boolean available = true;
    private static volatile int nextFlowResult = BillingClient.BillingResponseCode.USER_CANCELED;
    private static volatile String lastFlowProductId;
    private static volatile String lastFlowOfferToken;
    private static int tokenCount;

    private LocalStore() {
    }

    /** Adds a product, replacing one with the same id. */
    public static void addProduct(ProductDetails product) {
        products.removeIf(p -> p.getProductId().equals(product.getProductId()));
        products.add(product);
    }

    public static void addPurchase(Purchase purchase) {
        purchases.add(purchase);
    }

    /** The purchases the store holds now (added by a test or by an armed flow). */
    public static List<Purchase> getPurchases() {
        return new ArrayList<>(purchases);
    }

    /** false: startConnection reports onBillingServiceDisconnected and every call answers SERVICE_DISCONNECTED. */
    public static void setAvailable(boolean isAvailable) {
        available = isAvailable;
    }

    /** The result of the next launchBillingFlow only (then back to USER_CANCELED); OK makes it buy. */
    public static void setNextFlowResult(int responseCode) {
        nextFlowResult = responseCode;
    }

    /** Product id and offer token of the last launchBillingFlow (null before any). */
    public static String getLastFlowProductId() {
        return lastFlowProductId;
    }

    public static String getLastFlowOfferToken() {
        return lastFlowOfferToken;
    }

    /** Forgets every product and purchase; available, next flow USER_CANCELED. */
    public static void reset() {
        products.clear();
        purchases.clear();
        available = true;
        nextFlowResult = BillingClient.BillingResponseCode.USER_CANCELED;
        lastFlowProductId = null;
        lastFlowOfferToken = null;
    }

    static boolean isAvailable() {
        return available;
    }

    static synchronized int takeFlowResult(String productId, String offerToken) {
        lastFlowProductId = productId;
        lastFlowOfferToken = offerToken;
        int result = nextFlowResult;
        nextFlowResult = BillingClient.BillingResponseCode.USER_CANCELED;
        return result;
    }

    static synchronized String newToken() {
        tokenCount++;
        return "local-purchase-" + tokenCount;
    }
}
