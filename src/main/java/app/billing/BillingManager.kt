/*
 * Wraps one Play Billing client to sell one lifetime in-app product and one subscription with
 * weekly, monthly and yearly base plans. It also tracks whether the user holds premium and
 * supplies display prices. initialize builds the client and connects. Once setup finishes, a
 * main-thread handler reads the remote sale config, then asynchronously queries product details
 * and existing purchases, which fill the shared price, offer and product maps and the premium
 * flag. Purchase methods need those cached details to launch the store flow, and results return
 * through purchasesUpdatedListener, which acknowledges purchases and notifies registered
 * PurchaseListeners. Price getters prefer store prices, then prices saved in preferences, then
 * hard-coded defaults, switching to sale IDs while a sale is active.
 */
package app.billing

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.google.common.collect.ImmutableList
import com.zensatec.pdf.reader.MyApplication
import com.zensatec.pdf.reader.R

import config.RemoteConfigManager

import java.text.NumberFormat
import java.util.ArrayList
import java.util.Currency
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import org.json.JSONObject

import utils.Analytics
import utils.ReaderPrefs

/**
 * getInstance returns one shared instance. Its maps and flags are filled by asynchronous billing
 * callbacks, so reads made before those callbacks arrive see cached or default values.
 */
class BillingManager {
    companion object {
        // Biến kiểm soát log
        private const val ENABLE_LOGGING = false
        private const val ENABLE_TEST_MODE = false
        // Constants
        const val LIFETIME_PRODUCT_ID = "com.package.iap.vip_lifetime"
        const val SUBS_PRODUCT_ID = "com.package.iap.vip_subs.v2"
        private const val WEEKLY_PERIOD = "weekly"
        private const val MONTHLY_PERIOD = "monthly"
        private const val YEARLY_PERIOD = "yearly"
        /**
         * 1 × 60 × 60 × 1000 = 3,600,000 ms, one hour. This is the minimum time a sale must still
         * have left for maybeFetchSaleToggles to switch to sale IDs.
         */
        private const val SALE_CHECK_INTERVAL_MS = 1 * 60 * 60 * 1000
        /**
         * Fallbacks used when neither a store price nor a saved price exists for a key; the SALE_
         * values replace them while isSaleActive is true.
         */
        const val DEFAULT_PRICE_LIFETIME = "$69.99"
        const val DEFAULT_PRICE_YEARLY = "$49.99"
        const val DEFAULT_PRICE_MONTHLY = "$11.99"
        const val DEFAULT_PRICE_WEEKLY = "$3.99"
        const val SALE_PRICE_LIFETIME = "$48.99"
        const val SALE_PRICE_YEARLY = "$34.99"
        const val SALE_PRICE_MONTHLY = "$8.99"
        const val SALE_PRICE_WEEKLY = "$2.79"

        private const val BILLING_RESPONSE_OK_CODE = 1
        private const val BILLING_RESPONSE_SECOND_CODE = 2
        private const val BILLING_RESPONSE_THIRD_CODE = 3
        private const val MAX_RETRY_COUNT = 5
        private const val RETRY_RESET_VALUE = 0

        /**
         * Currency of the last one-time product whose details arrived; subscription results keep
         * the previous value. Only getYearlyMonthlyPrice reads it.
         */
        private var currencyCode = ""



        /**
         * Returns the instance held by SingletonHolder, which is created on first access.
         */
        @JvmStatic
        fun getInstance() = SingletonHolder.instance
    }


    /**
     * Both methods have empty default bodies, so an implementer overrides only the one it needs.
     */
    interface PurchaseListener {
        fun onPremiumGranted() {}
        fun onPremiumRevoked() {}
    }

    private object SingletonHolder {
        val instance = BillingManager()
    }
    /**
     * Set by initialize or initWithListener and used for preferences and the product-not-found
     * toast; null until one of them runs.
     */
    var context: Context? = null
    var billingClient: BillingClient? = null
    /**
     * Carries the 500 ms post-setup delay and the 2.5 s reconnect retry; resetAndReconnect removes
     * pending retries from it.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Attempts since the last reset; reconnects stop once it reaches MAX_RETRY_COUNT.
     */
    var retryCount = 0

    /**
     * In-memory premium state: notifyPremiumGranted sets it, and notifyPremiumRevoked acts only
     * while it is false.
     */
    var premium = AtomicBoolean(false)
    /**
     * Becomes true once a subscription offer with an offerId is seen, and is reset before each
     * fresh product query.
     */
    var productsReady = AtomicBoolean(false)

    /**
     * The Base IDs are used for the regular products and are not reassigned in this class. The
     * other IDs start equal to them and are overwritten with sale IDs by maybeFetchSaleToggles.
     */
    var lifetimeProductIdBase = LIFETIME_PRODUCT_ID
    var lifetimeProductId = LIFETIME_PRODUCT_ID

    var subsProductIdBase = SUBS_PRODUCT_ID
    var subsProductId = SUBS_PRODUCT_ID
    /**
     * Purchase methods read this flag directly, while the price getters go through isSaleActive,
     * which also requires the user not to be premium.
     */
    var useSaleIds = AtomicBoolean(false)

    /**
     * Keyed by productId_basePlanId. Entries are written only for offers with an offerId, so every
     * stored value is true and a missing key reads as false.
     */
    private val offerEligibility = HashMap<String, Boolean>()

    // Cache các product details đã query
    private val productDetailsMap = HashMap<String, ProductDetails>()


    // Lưu trữ giá sản phẩm dạng chuỗi (VD: "$2.99")
    private val offerPrices = HashMap<String, String>()

    // Lưu trữ giá sản phẩm dạng số (micros)
    private val offerPriceMicros = HashMap<String, Long>()

    // Danh sách các listener được đăng ký
    private val premiumListeners = ArrayList<PurchaseListener>()

    /**
     * isConnected checks for 2. A failed setup result in startConnection leaves it at 1.
     */
    var connectionState = AtomicInteger(0) // 0: disconnected, 1: connecting, 2: connected, 3: failed

    // Lưu trữ subscription offers theo product
    var pricingPhasesByProduct = HashMap<String, List<ProductDetails.SubscriptionOfferDetails>>()

    // Retry function structure
    val retryRunnable = Runnable { startConnection() }

    /**
     * Token of the last purchased in-app product found by queryPurchases; restorePendingPurchase
     * consumes it.
     */
    private var pendingPurchaseToken: String? = null

    enum class SubscriptionPeriod {
        MONTHLY,
        YEARLY,
        LIFETIME
    }

    /**
     * Builds a new client each call, attaching purchasesUpdatedListener so purchase results reach
     * this class. resetAndReconnect calls it again to rebuild.
     */
    fun initialize(context: Context) {
        this.context = context
        billingClient = BillingClient.newBuilder(context)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()
        startConnection()
    }

    /**
     * Each call is one attempt. initialize makes attempt 1, and disconnects retry after attempts 1
     * to 4, so without a reset there are at most five. retryRunnable reuses the existing client.
     */
    private fun startConnection() {
        retryCount++
        connectionState.set(1) // connecting

        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                Log.d("iappppp", "onBillingSetupFinished")
                // After a 500 ms delay on the main thread, the sale config is read whatever the
                // setup result was.
                mainHandler.postDelayed({
                    maybeFetchSaleToggles()
                    // On a failed result nothing below runs, so isConnected keeps returning false.
                    if (billingResult.responseCode == BillingResponseCode.OK) {
                        connectionState.set(2) // connected
                        // Readiness and eligibility are cleared before the new queries so their
                        // callbacks rebuild them from fresh details.
                        productsReady.set(false) // Reset products ready state
                        offerEligibility.clear() // Reset offer eligibility

                        // Base IDs are queried even during a sale. The sale ID queries were
                        // already queued by maybeFetchSaleToggles, and all results write into the
                        // same maps.
                        queryProductDetails(lifetimeProductIdBase, BillingClient.ProductType.INAPP)
                        queryProductDetails(subsProductIdBase, BillingClient.ProductType.SUBS)
                        // Each product type with a PURCHASED entry grants premium.
                        queryPurchases(BillingClient.ProductType.SUBS)
                        queryPurchases(BillingClient.ProductType.INAPP)

                    }
                }, 500L)
            }

            override fun onBillingServiceDisconnected() {
                Log.d("iappppp", "onBillingServiceDisconnected")
                connectionState.set(3) // failed
                // Once MAX_RETRY_COUNT attempts are used, the state stays failed until
                // resetAndReconnect.
                if (retryCount < MAX_RETRY_COUNT) {
                    // 2.5s
                    mainHandler.postDelayed(retryRunnable, 2500)
                }
            }
        })
    }

    /**
     * Null and duplicate listeners are ignored, so a listener added twice is notified once.
     */
    fun addListener(listener: PurchaseListener?) {
        if (listener == null) return
        if (!premiumListeners.contains(listener)) {
            premiumListeners.add(listener)
        }
    }

    fun removeListener(listener: PurchaseListener?) {
        if (listener == null) return
        if (premiumListeners.contains(listener)) {
            premiumListeners.remove(listener)
        }
    }

    /**
     * Only the flag is cleared; lifetimeProductId and subsProductId keep their sale values.
     */
    fun clearSaleActive() {
        useSaleIds.set(false)
    }

    val purchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, purchases ->
            val responseCode = billingResult.responseCode
            // Only PURCHASED entries grant premium. A pending purchase in the same list is skipped
            // until a later update or queryPurchases reports it purchased.
            if (responseCode == BillingResponseCode.OK && purchases != null) {
                purchases.forEach {
                    if (it.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        // Acknowledgement runs in the background while premium is granted at once.
                        if (!it.isAcknowledged) {
                            acknowledgePurchase(it)
                        }
                        notifyPremiumGranted()
                        Analytics.logEvent("iap_purchase_done")
                    }
                }
            } else if (responseCode == BillingResponseCode.ITEM_ALREADY_OWNED) {
                notifyPremiumGranted()
                Analytics.logEvent("iap_purchase_done")
            } else {
                reportPurchaseFailure(responseCode)
            }
        }

    /**
     * The result is not checked. If acknowledgement fails, isAcknowledged stays false, so the next
     * queryPurchases tries again.
     */
    fun acknowledgePurchase(purchase: Purchase) {
        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        billingClient?.acknowledgePurchase(acknowledgePurchaseParams) { }
    }

    /**
     * NHÓM 2: QUERY SẢN PHẨM (Thông tin sản phẩm và giá)
     * - queryProductDetails(productId, productType): Truy vấn chi tiết sản phẩm, giá
     */
    fun queryProductDetails(productId: String, productType: String) {
        // Queries one product and fills productDetailsMap, the price maps, offerEligibility and
        // pricingPhasesByProduct from the result. It runs for base IDs on connect and refresh, and
        // for sale IDs from maybeFetchSaleToggles.
        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(
                ImmutableList.of(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(productType)
                        .build()
                )
            )
            .build()

        billingClient?.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetailsList ->
            when (val responseCode = billingResult.responseCode) {
                BillingResponseCode.OK -> {
                    for (product in productDetailsList) {
                        productDetailsMap[product.productId] = product
                        // Only one-time products carry a currency here; for subscriptions the
                        // elvis keeps the old value.
                        currencyCode = product.oneTimePurchaseOfferDetails?.priceCurrencyCode ?: currencyCode
                        if (product.productType == BillingClient.ProductType.INAPP) {
                            product.oneTimePurchaseOfferDetails?.let {
                                // In-app prices are keyed by the bare product ID, which
                                // getLifetimePrice looks up.
                                offerPrices[product.productId] = it.formattedPrice
                                Log.d("iappppp", "offerId ${product.productId} with price ${it.formattedPrice}")
                            }
                            product.oneTimePurchaseOfferDetails?.let {
                                offerPriceMicros[product.productId] = it.priceAmountMicros
                                Log.d("iappppp", "offerId ${product.productId} with price ${it.priceAmountMicros}")
                            }
                        } else {
                            product.subscriptionOfferDetails?.let { offers ->
                                // Save subscription offers for this product
                                pricingPhasesByProduct["${productId}_$productType"] = offers
                                for (offer in offers) {
                                    if (offer.offerId != null) {
                                        // During a sale, only offers of the current sale
                                        // subscription mark products ready. Outside a sale, any
                                        // queried product's offers do.
                                        if (isSaleActive()) {
                                            if (product.productId == subsProductId) {
                                                productsReady.set(true)
                                                // offerId is already known to be non-null, so the
                                                // stored value is always true.
                                                offerEligibility["${product.productId}_${offer.basePlanId}"] = offer.offerId != null
                                            }
                                        } else {
                                            productsReady.set(true)
                                            offerEligibility["${product.productId}_${offer.basePlanId}"] = offer.offerId != null
                                        }
                                    }
                                    if (offer.pricingPhases.pricingPhaseList.isNotEmpty()) {
                                        val pricingPhases = offer.pricingPhases.pricingPhaseList
                                        // The last phase is taken as the recurring price of the
                                        // plan.
                                        val basePricingPhase = pricingPhases.last()

                                        // Base plans (offerId == null) carry the regular price
                                        if (offer.offerId == null) {
                                            // Example: a base plan with ID yearly on
                                            // com.package.iap.vip_subs.v2 is stored under
                                            // com.package.iap.vip_subs.v2_yearly, the key
                                            // getYearlyPrice builds.
                                            offerPrices["${product.productId}_${offer.basePlanId}"] = basePricingPhase.formattedPrice
                                            offerPriceMicros["${product.productId}_${offer.basePlanId}"] = basePricingPhase.priceAmountMicros
                                            Log.d("iappppp", "offerId ${product.productId}_${offer.basePlanId} with price ${basePricingPhase.formattedPrice}")
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // An already-owned code from a details query also grants premium.
                BillingResponseCode.ITEM_ALREADY_OWNED -> {
                    notifyPremiumGranted()
                    Analytics.logEvent("iap_purchase_done")
                }

                else -> {
                    reportPurchaseFailure(responseCode)
                    Log.d("iappppp", "queryProductDetailsAsync $billingResult")
                }
            }
        }
    }

    /**
     * Queries current purchases of one type and updates premium from them. Each type is queried
     * separately, so each result grants or revokes on its own.
     */
    private fun queryPurchases(productType: String) {
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(productType)
            .build()

        billingClient?.queryPurchasesAsync(params) { billingResult, purchasesList ->
            if (purchasesList.isEmpty()) {
                notifyPremiumRevoked()
                return@queryPurchasesAsync
            }

            if (billingResult.responseCode == BillingResponseCode.OK) {
                for (purchase in purchasesList) {
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        if (productType == BillingClient.ProductType.INAPP) {
                            // Each later in-app purchase overwrites the token, so only the last
                            // one is kept.
                            pendingPurchaseToken = purchase.purchaseToken
                        }
                        if (!purchase.isAcknowledged) {
                            acknowledgePurchase(purchase)
                        }
                        notifyPremiumGranted()
                    } else {
                        notifyPremiumRevoked()
                    }
                }
            }

        }
    }

    /**
     * Sets the in-memory flag, the app-wide flag and the stored preference, then calls every
     * listener. It runs on each grant, so a listener can be told more than once for one purchase.
     */
    private fun notifyPremiumGranted() {
        premium.set(true)
        MyApplication.setPremium(true)
        ReaderPrefs.setPremium(context, true)
        premiumListeners.forEach { it2 ->  it2?.onPremiumGranted() }
    }

    /**
     * Codes not listed here, including OK, are logged as NONE.
     */
    private fun reportPurchaseFailure(errorCode: Int) {
        val params = Bundle()

        when (errorCode) {
            BillingResponseCode.USER_CANCELED ->
                params.putString("code", "USER_CANCELED")
            BillingResponseCode.ITEM_UNAVAILABLE ->
                params.putString("code", "ITEM_UNAVAILABLE")
            BillingResponseCode.BILLING_UNAVAILABLE ->
                params.putString("code", "BILLING_UNAVAILABLE")
            BillingResponseCode.DEVELOPER_ERROR ->
                params.putString("code", "DEVELOPER_ERROR")
            BillingResponseCode.ERROR ->
                params.putString("code", "ERROR")
            BillingResponseCode.ITEM_NOT_OWNED ->
                params.putString("code", "ITEM_NOT_OWNED")

            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE ->
                params.putString("code", "SERVICE_UNAVAILABLE")

            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED ->
                params.putString("code", "FEATURE_NOT_SUPPORTED")

            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED ->
                params.putString("code", "SERVICE_DISCONNECTED")

            BillingClient.BillingResponseCode.SERVICE_TIMEOUT ->
                params.putString("code", "SERVICE_TIMEOUT")

            else ->
                params.putString("code", "NONE")
        }

        Analytics.logEvent("iap_purchase_failed", params)
    }

    /**
     * Dividing micros by 1,000,000 gives the amount. Amounts under 1000 get two decimals and
     * larger ones none. Example: 4,165,833 micros gives 4.165833, shown as 4.17; 1,200,000,000
     * micros gives 1200, shown without decimals. Any exception, such as an unknown currency code,
     * returns defaultString.
     */
    private fun formatPrice(priceAmountMicros: Long, currencyCode: String, defaultString: String): String {
        return try {
            val locale = Locale.forLanguageTag(currencyCode)
            val format = NumberFormat.getCurrencyInstance(locale)
            format.currency = Currency.getInstance(currencyCode)
            if (priceAmountMicros / 1_000_000.0 < 1000) {
                format.minimumFractionDigits = 2
                format.maximumFractionDigits = 2
            } else {
                format.minimumFractionDigits = 0
                format.maximumFractionDigits = 0
            }
            val price = format.format(priceAmountMicros / 1_000_000.0)

            price
        } catch (_: Exception) {
            defaultString
        }
    }

    /**
     * Either switches the active IDs to sale products and queries them, or clears useSaleIds. A
     * missing key or parse error throws into the catch, which also ends with sale IDs off.
     */
    fun maybeFetchSaleToggles() {
        try {
            val saleConfig = JSONObject(RemoteConfigManager.getSaleConfigJson())
            if (saleConfig.getBoolean("has_sale")) {
                // The value is unused, but getString throws when sale_off is absent, so the sale
                // needs this key.
                saleConfig.getString("sale_off")
                // sale_time is in seconds; the sale must last at least one more hour
                if (1000 * saleConfig.getLong("sale_time") - System.currentTimeMillis() >= SALE_CHECK_INTERVAL_MS) {
                    val idLifeTime = saleConfig.getString("id_lifetime")
                    val idSubs = saleConfig.getString("id_subs")
                    // If either ID is empty, the active IDs stay as they were and the flag is
                    // cleared.
                    if (!TextUtils.isEmpty(idLifeTime) && !TextUtils.isEmpty(idSubs)) {
                        lifetimeProductId = idLifeTime
                        subsProductId = idSubs
                        useSaleIds.set(true)
                        queryProductDetails(lifetimeProductId, BillingClient.ProductType.INAPP)
                        queryProductDetails(subsProductId, BillingClient.ProductType.SUBS)
                        // Returning here skips the final line that clears useSaleIds.
                        return
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        useSaleIds.set(false)
    }

    /**
     * During a sale, reads the sale subscription's yearly price with the sale default. Otherwise
     * reads the base subscription's price with the regular default.
     */
    fun getYearlyPrice(): String {
        return if (isSaleActive()) getPriceOrDefault(subsProductId + "_yearly", SALE_PRICE_YEARLY) else getPriceOrDefault(subsProductIdBase + "_yearly", DEFAULT_PRICE_YEARLY)
    }

    fun getMonthlyPrice(): String {
        return if (isSaleActive()) getPriceOrDefault(subsProductId + "_monthly", SALE_PRICE_MONTHLY) else getPriceOrDefault(subsProductIdBase + "_monthly", DEFAULT_PRICE_MONTHLY)
    }

    fun getWeeklyPrice(): String {
        return if (isSaleActive()) getPriceOrDefault(subsProductId + "_weekly", SALE_PRICE_WEEKLY) else getPriceOrDefault(subsProductIdBase + "_weekly", DEFAULT_PRICE_WEEKLY)
    }

    /**
     * Outside a sale this reads the LIFETIME_PRODUCT_ID constant; lifetimeProductIdBase starts
     * equal to it.
     */
    fun getLifetimePrice(): String {
        return if (isSaleActive()) getPriceOrDefault(lifetimeProductId, SALE_PRICE_LIFETIME) else getPriceOrDefault(LIFETIME_PRODUCT_ID, DEFAULT_PRICE_LIFETIME)
    }

    /**
     * A premium user never gets sale prices, even when sale IDs are on.
     */
    fun isSaleActive(): Boolean {
        return useSaleIds.get() && !MyApplication.isPremium()
    }

    /**
     * Grants premium with no store check, through the same path as a real purchase.
     */
    fun forceGrantPremium() {
        notifyPremiumGranted()
    }

    /**
     * Spreads the yearly price over 12 months, always using the base subscription's micros.
     * Example: 49,990,000 / 12 = 4,165,833 micros, about 4.17. Without stored micros it returns
     * $2.92 during a sale and $4.17 otherwise.
     */
    fun getYearlyMonthlyPrice(): String {
        return offerPriceMicros[subsProductIdBase + "_yearly"]?.let {
            formatPrice(it / 12, currencyCode, if (isSaleActive()) "$2.92" else "$4.17")
        }
        ?: if (isSaleActive()) "$2.92" else "$4.17"
    }

    /**
     * NHÓM 4: FLOW MUA HÀNG (Purchase)
     * - launchBillingFlow(activity, productDetails, offerToken): Flow mua hàng chính
     * - purchaseYearlySubscription(activity): Mua gói năm
     * - purchaseMonthlySubscription(activity): Mua gói tháng
     * - purchaseWeeklySubscription(activity): Mua gói tuần
     * - purchaseLifetime(activity): Mua gói lifetime
     * - purchaseOffer(activity, productId): Mua theo offerId cụ thể
     * - launchLifetimeFlow(activity, productId): Flow mua lifetime riêng
     */
    private fun launchBillingFlow(activity: Activity, productDetails: ProductDetails, offerToken: String? = null) {
        // Subscriptions pass the chosen offer token, while the lifetime flow passes none. The
        // launch result is ignored; the outcome arrives in purchasesUpdatedListener.
        val builder = BillingFlowParams.ProductDetailsParams
            .newBuilder()
            .setProductDetails(productDetails)
        offerToken?.let { token ->
            builder.setOfferToken(token)
        }

        val productDetailsParamsList = listOf(builder.build())

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()

        billingClient?.launchBillingFlow(activity, billingFlowParams)
    }

    /**
     * Picks the sale subscription whenever useSaleIds is set, even for a premium user. The event
     * is logged only when a flow actually launched.
     */
    fun purchaseYearlySubscription(activity: Activity) {
        val result = if (useSaleIds.get()) purchaseOffer(activity, subsProductId, YEARLY_PERIOD ) else purchaseOffer(activity, subsProductIdBase, YEARLY_PERIOD )
        if (result) {
            Analytics.logEvent("on_iap_subs_year")
        }
    }

    /**
     * Same selection as the yearly purchase, for the monthly plan.
     */
    fun purchaseMonthlySubscription(activity: Activity) {
        val result = if (useSaleIds.get()) purchaseOffer(activity, subsProductId, MONTHLY_PERIOD ) else purchaseOffer(activity, subsProductIdBase, MONTHLY_PERIOD )
        if (result) {
            Analytics.logEvent("on_iap_offer_subs_month")
        }
    }

    /**
     * Same selection as the yearly purchase, for the weekly plan.
     */
    fun purchaseWeeklySubscription(activity: Activity) {
        val result = if (useSaleIds.get()) purchaseOffer(activity, subsProductId, WEEKLY_PERIOD ) else purchaseOffer(activity, subsProductIdBase, WEEKLY_PERIOD )
        if (result) {
            Analytics.logEvent("on_iap_offer_subs_week")
        }
    }

    /**
     * Uses the sale in-app ID while useSaleIds is set, else the base ID.
     */
    fun purchaseLifetime(activity: Activity) {
        val result = if (useSaleIds.get()) launchLifetimeFlow(activity, lifetimeProductId) else launchLifetimeFlow(activity, lifetimeProductIdBase)
        if (result) {
            Analytics.logEvent("on_iap_offer_lifetime")
        }
    }

    // Prefer a discounted offer on the requested base plan, else the base plan itself
    private fun purchaseOffer(activity: Activity, productId: String, offerId: String): Boolean {
        // The offerId argument is matched against basePlanId, so callers pass period names such as
        // yearly. Cached details with no matching plan return false without a toast.
        if (productDetailsMap.containsKey(productId)) {
            val product = productDetailsMap[productId]
            val pricingPhases = product?.subscriptionOfferDetails
            pricingPhases?.let {
                for (offer in it) {
                    if (offerId == offer.basePlanId && offer.offerId != null) {
                        product?.let {
                            launchBillingFlow(activity, it, offer.offerToken)
                        }
                        return true
                    }
                }
                // Second pass: no discounted offer matched, so take any offer on the plan,
                // including the base plan itself.
                for (offer in it) {
                    if (offerId == offer.basePlanId) {
                        product?.let {
                            launchBillingFlow(activity, it, offer.offerToken)
                        }
                        return true
                    }
                }

            }
        } else {
            // Details not cached: show a toast and rebuild the client through resetAndReconnect.
            context?.let { Toast.makeText(it, it.getString(R.string.product_not_found), Toast.LENGTH_SHORT).show() }
            resetAndReconnect(activity.applicationContext)
        }
        return false
    }

    private fun launchLifetimeFlow(activity: Activity, productId: String): Boolean {
        // Returns true only when cached details existed and the flow launched; otherwise shows a
        // toast and reconnects.
        if (productDetailsMap.containsKey(productId)) {
            val product = productDetailsMap[productId]
            product?.let {
                launchBillingFlow(activity, it)
                return true
            }
        } else {
            context?.let { Toast.makeText(it, it.getString(R.string.product_not_found), Toast.LENGTH_SHORT).show() }
            resetAndReconnect(activity.applicationContext)
        }
        return false
    }

    /**
     * NHÓM 6: QUẢN LÝ KẾT NỐI (Connection Management)
     * - startConnection(): Khởi tạo kết nối
     * - resetAndReconnect(context): Reset và kết nối lại
     * - isConnected(): Kiểm tra trạng thái kết nối
     */
    fun resetAndReconnect(context: Context) {
        // Remove any pending retry callbacks
        mainHandler.removeCallbacks(retryRunnable)
        // Reset to first retry
        retryCount = RETRY_RESET_VALUE
        // Initialize a new connection.
        initialize(context)
    }

    /**
     * NHÓM 7: LIFECYCLE MANAGEMENT (Quản lý vòng đời)
     * - initWithListener(context): Khởi tạo test connection
     * - restorePendingPurchase(): Khôi phục giao dịch treo
     * - maybeFetchSaleToggles(): Đọc toggle từ remote config và quyết định dùng Sale IDs
     */
    fun restorePendingPurchase() {
        // Does nothing until queryPurchases has recorded an in-app token. Consuming a one-time
        // product lets it be bought again.
        pendingPurchaseToken?.let { token ->
            consumePurchase(token)
        }
    }

    fun consumePurchase(purchaseToken: String) {
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()

        // The consume result is ignored.
        billingClient?.consumeAsync(consumeParams) { _, _ -> }
    }

    // Check for pending transactions in google play store
    fun initWithListener(context: Context) {
        // Builds a replacement client whose purchase listener ignores updates, then queries both
        // purchase types after a successful setup. It replaces any client from initialize and does
        // not retry on disconnect.
        this.connectionState.set(1)
        this.context = context
        billingClient = BillingClient.newBuilder(context)
            .enablePendingPurchases()
            .setListener { _, _ -> }
            .build()
        billingClient?.startConnection(object: BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                connectionState.set(2)
                if (billingResult.responseCode == BillingResponseCode.OK) {
                    queryPurchases(BillingClient.ProductType.INAPP)
                    queryPurchases(BillingClient.ProductType.SUBS)
                }
            }

            override fun onBillingServiceDisconnected() {
                connectionState.set(3)
            }

        })
    }

    /**
     * Order: live store price, then the preference copy, then the default. Each live hit is saved,
     * so a later launch without store data still shows the last known price. Example:
     * com.package.iap.vip_subs.v2_monthly with neither source returns $11.99.
     */
    private fun getPriceOrDefault(productId: String, defaultPrice: String): String {
        val formattedPrice = offerPrices[productId]
        if (formattedPrice != null) {
            cachePrice(productId, formattedPrice)
            return formattedPrice
        }
        val cachedPrice = loadCachedPrice(productId)
        if (cachedPrice != null) {
            return cachedPrice
        }
        return defaultPrice
    }

    fun isConnected(): Boolean {
        return connectionState.get() == 2 // 2 = connected
    }

    private fun loadCachedPrice(productId: String): String? {
        // The key is the price key prefixed with iap_, matching cachePrice.
        return ReaderPrefs.getString(context, "iap_$productId")
    }

    private fun cachePrice(productId: String, price: String) {
        ReaderPrefs.putString(context, "iap_$productId", price)
    }

    /**
     * Check if products are ready to display
     */
    fun isProductsReady(): Boolean {
        // Stays false until an offer with an offerId has arrived for an eligible product.
        return productsReady.get()
    }

    /**
     * Always reads the base subscription, whatever the sale state.
     */
    fun getYearlyPriceFromStore(): String {
        return getPriceOrDefault(subsProductIdBase + "_yearly", DEFAULT_PRICE_YEARLY)
    }

    fun getMonthlyPriceFromStore(): String {
        return getPriceOrDefault(subsProductIdBase + "_monthly", DEFAULT_PRICE_MONTHLY)
    }

    fun getWeeklyPriceFromStore(): String {
        return getPriceOrDefault(subsProductIdBase + "_weekly", DEFAULT_PRICE_WEEKLY)
    }

    /**
     * compareAndSet(false, false) succeeds only while premium is already false and leaves it
     * false. Once premium has been granted in this process, revoking has no effect until
     * refreshPurchases clears the flag.
     */
    private fun notifyPremiumRevoked() {
        if (premium.compareAndSet(false, false)) {
            MyApplication.setPremium(false)
            ReaderPrefs.setPremium(context, false)
            premiumListeners.forEach { it2 ->  it2?.onPremiumRevoked() }
        }
    }

    /**
     * True only when the chosen subscription's details included an offer with an offerId on the
     * monthly plan.
     */
    fun isMonthlyOwned(): Boolean {
        return if (useSaleIds.get()) {
            offerEligibility[subsProductId + "_monthly"] == true
        } else {
            offerEligibility[subsProductIdBase + "_monthly"] == true
        }
    }

    /**
     * Same lookup as isMonthlyOwned, using the yearly plan key.
     */
    fun isYearlyOwned(): Boolean {
        return if (useSaleIds.get()) {
            offerEligibility[subsProductId + "_yearly"] == true
        } else {
            offerEligibility[subsProductIdBase + "_yearly"] == true
        }
    }

    /**
     * Re-queries only the base IDs; sale IDs are queried by maybeFetchSaleToggles.
     */
    fun refreshProducts() {
        productsReady.set(false)
        queryProductDetails(lifetimeProductIdBase, BillingClient.ProductType.INAPP)
        queryProductDetails(subsProductIdBase, BillingClient.ProductType.SUBS)
    }

    /**
     * Does nothing unless connected. Clearing premium first lets the queries revoke it when no
     * purchase is found, or grant it again when one is.
     */
    fun refreshPurchases() {
        if (isConnected()) {
            premium.set(false)
            queryPurchases(BillingClient.ProductType.SUBS)
            queryPurchases(BillingClient.ProductType.INAPP)
        }
    }
}
