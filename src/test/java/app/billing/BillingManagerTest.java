/*
 * Tests the BillingManager singleton against LocalStore, whose products, purchases, availability
 * and next flow result each test sets up. The tests cover connecting and retrying, prices from
 * defaults, the store, the cache and a sale, purchase flows and their results, restore and
 * refresh, and the premium screen end to end. clean() runs before and after every test: it resets
 * LocalStore and the sale config, uses reflection to empty every Map or Collection field of the
 * singleton, and clears premium. Time moves only when the main Looper is idled, so delayed work
 * runs only as far as each idle call advances.
 */
package app.billing;

import static com.zensatec.pdf.reader.TestSupport.app;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.android.billingclient.api.*;
import com.android.billingclient.api.ProductDetails.*;
import com.zensatec.pdf.reader.*;
import com.zensatec.pdf.reader.ui.activity.*;

import org.greenrobot.eventbus.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;

import config.RemoteConfigManager;
import utils.PdfEvents;
import viewmodel.PremiumViewModel;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    private static final String SUBS = BillingManager.SUBS_PRODUCT_ID, LIFE = BillingManager.LIFETIME_PRODUCT_ID;
    private final BillingManager bm = BillingManager.getInstance();
    /**
     * Counts the PremiumChanged events received while this test object is registered on the
     * EventBus.
     */
    private int changed;

    @Before
    @After
    public void clean() throws Exception {
        LocalStore.reset();
        RemoteConfigManager.saleConfigJson = "{\"has_sale\":false}";
        for (Field f : BillingManager.class.getDeclaredFields()) {
            f.setAccessible(true);
            Object v = f.get(bm);
            if (v instanceof Map) ((Map<?, ?>) v).clear();
            if (v instanceof Collection) ((Collection<?>) v).clear();
        }
        bm.getPremium().set(false);
    }

    @Subscribe
    public void onPremiumChanged(PdfEvents.PremiumChanged e) { changed++; }

    /**
     * Advances the main Looper's clock by ms and runs whatever becomes due, which is how scheduled
     * retries and posted work happen in these tests.
     */
    private static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    private void connect() { bm.resetAndReconnect(app()); idle(600); }

    private static SubscriptionOfferDetails plan(String base, String offer, String price) {
        // The offer token is base + "-" + offer, so a null offer gives "weekly-null". The micros
        // amount is the price's digits times 10 000, so "€16.00" becomes 1600 × 10 000 = 16 000
        // 000.
        return new SubscriptionOfferDetails(base, offer, base + "-" + offer,
                new PricingPhase(price, Long.parseLong(price.replaceAll("\\D", "")) * 10_000));
    }

    /**
     * With n = 6 the lifetime item costs €60.00, and the subscription costs €6.00 weekly, €16.00
     * monthly and €65.00 yearly, plus a yearly promo offer at €2.00.
     */
    private static void products(String life, String subs, int n) {
        LocalStore.addProduct(ProductDetails.inApp(life, "€" + n + "0.00", n * 10_000_000L, "EUR"));
        LocalStore.addProduct(ProductDetails.subs(subs, plan("weekly", null, "€" + n + ".00"),
                plan("monthly", null, "€1" + n + ".00"), plan("yearly", null, "€" + n + "5.00"), plan("yearly", "promo", "€2.00")));
    }

    private static Activity activity() { return Robolectric.buildActivity(Activity.class).setup().get(); }

    private static List<String> prices(BillingManager b) { return List.of(b.getWeeklyPrice(), b.getMonthlyPrice(), b.getYearlyPrice(), b.getLifetimePrice()); }

    @Test
    public void connectQueriesOnSetupRetriesFiveTimesResetRestarts() {
        products(LIFE, SUBS, 6);
        LocalStore.addPurchase(new Purchase(SUBS, "subs", "t", Purchase.PurchaseState.PURCHASED, false));
        bm.initialize(app());
        assertFalse(bm.isConnected());
        idle(500);
        assertTrue(bm.isConnected());
        assertEquals("€65.00", bm.getYearlyPrice());
        // The purchased but unacknowledged subscription is expected to be acknowledged on the
        // first connection and to grant premium.
        assertTrue(LocalStore.getPurchases().get(0).isAcknowledged());
        assertTrue(MyApplication.isPremium());
        LocalStore.setAvailable(false);
        // With the store down, 9 s of retrying does not connect, but retrying is still going on:
        // once the store is back, the connection comes within 1.6 s.
        bm.resetAndReconnect(app());
        idle(9000);
        assertFalse(bm.isConnected());
        LocalStore.setAvailable(true);
        idle(1600);
        assertTrue(bm.isConnected());
        LocalStore.setAvailable(false);
        bm.resetAndReconnect(app());
        // After 11 s with the store down, retrying is expected to have stopped, so 10 more seconds
        // with the store back still leave it disconnected.
        idle(11000);
        LocalStore.setAvailable(true);
        idle(10000);
        assertFalse(bm.isConnected());
        LocalStore.setAvailable(false);
        bm.resetAndReconnect(app());
        idle(1000);
        // A reset 1 s into retrying starts the count again: 2.6 s later the count is 2.
        bm.resetAndReconnect(app());
        idle(2600);
        assertEquals(2, bm.getRetryCount());
        LocalStore.setAvailable(true);
        connect();
        assertTrue(bm.isConnected());
    }

    @Test
    public void pricesDefaultThenFromStoreAndCachedForStoreAway() {
        connect();
        // With no store product the built-in defaults are returned; the yearly-per-month figure
        // equals 49.99 / 12 ≈ 4.17.
        assertEquals(List.of("$3.99", "$11.99", "$49.99", "$69.99"), prices(bm));
        assertEquals("$4.17", bm.getYearlyMonthlyPrice());
        products(LIFE, SUBS, 6);
        connect();
        List<String> store = List.of("€6.00", "€16.00", "€65.00", "€60.00");
        assertEquals(store, prices(bm));
        // 65.00 / 12 ≈ 5.42.
        assertTrue(bm.getYearlyMonthlyPrice().contains("5.42"));
        // A new instance with the store unavailable still reports the store prices, so the earlier
        // connection must have stored them beyond the old instance's memory.
        BillingManager restarted = new BillingManager();
        LocalStore.setAvailable(false);
        restarted.initialize(app());
        assertEquals(store, prices(restarted));
    }

    @Test
    public void saleLastingOverAnHourSwitchesToSaleIdsAndPrices() {
        // The sale ends 7200 s, two hours, from now, counted in seconds since the epoch.
        long end = System.currentTimeMillis() / 1000 + 7200;
        String sale = "{'has_sale':true,'sale_off':'30','id_lifetime':'s.life','id_subs':'s.subs','sale_time':";
        RemoteConfigManager.saleConfigJson = sale + end + "}";
        connect();
        // During the sale the defaults change even before any sale product exists; the
        // yearly-per-month figure equals 34.99 / 12 ≈ 2.92.
        assertEquals(List.of("$2.79", "$8.99", "$34.99", "$48.99"), prices(bm));
        assertEquals("$2.92", bm.getYearlyMonthlyPrice());
        // With n = 3 the sale products cost €3.00 weekly, €13.00 monthly, €35.00 yearly and €30.00
        // for lifetime.
        products("s.life", "s.subs", 3);
        connect();
        assertEquals(List.of("€3.00", "€13.00", "€35.00", "€30.00"), prices(bm));
        // Moving the end 5400 s earlier leaves 1800 s, less than an hour, so the regular default
        // yearly price returns.
        RemoteConfigManager.saleConfigJson = sale + (end - 5400) + "}";
        connect();
        assertEquals("$49.99", bm.getYearlyPrice());
    }

    @Test
    public void purchaseWithoutProductShowsNotFoundAndReconnects() {
        connect();
        bm.purchaseWeeklySubscription(activity());
        bm.purchaseLifetime(activity());
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Product not found", ShadowToast.getTextOfLatestToast());
        products(LIFE, SUBS, 6);
        // Products added after the failed attempts are found once the reconnect those attempts set
        // off has had 600 ms.
        idle(600);
        bm.purchaseLifetime(activity());
        assertEquals(LIFE, LocalStore.getLastFlowProductId());
    }

    @Test
    public void purchasedUpdateAcknowledgesAndGrantsFailureLogsCode() {
        products(LIFE, SUBS, 6);
        connect();
        bm.purchaseMonthlySubscription(activity());
        // With no flow result set, the purchase is expected to end as user-cancelled, logged under
        // the Analytics tag with its code, and to grant nothing.
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.contains("code=USER_CANCELED")));
        assertFalse(MyApplication.isPremium());
        // Only the next flow gets OK, so the second purchase completes, is acknowledged and grants
        // premium.
        LocalStore.setNextFlowResult(BillingClient.BillingResponseCode.OK);
        bm.purchaseMonthlySubscription(activity());
        assertTrue(LocalStore.getPurchases().get(0).isAcknowledged());
        assertTrue(MyApplication.isPremium());
    }

    @Test
    public void restoreConsumesAndRefreshWithoutPurchaseRevokes() {
        LocalStore.addPurchase(new Purchase(LIFE, "inapp", "t", Purchase.PurchaseState.PURCHASED, true));
        connect();
        assertTrue(MyApplication.isPremium());
        // Restoring consumes the purchase and leaves the store empty, so the refresh that follows
        // finds nothing and revokes premium.
        bm.restorePendingPurchase();
        assertTrue(LocalStore.getPurchases().isEmpty());
        bm.refreshPurchases();
        assertFalse(MyApplication.isPremium());
    }

    @Test
    public void premiumScreenPricesButtonsCloseGrantPostsEventUpdatesViewModel() {
        TestSupport.grantStorage(true);
        cache.AdManager.loader.fetch();
        products(LIFE, SUBS, 6);
        connect();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The view model is created before any purchase so the test can check that its LiveData
        // follows the grant.
        PremiumViewModel vm = new ViewModelProvider(main).get(PremiumViewModel.class);
        assertEquals(View.VISIBLE, main.binding.adContainer.getVisibility());
        PremiumActivity p = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        int[] texts = {R.id.tv_price_weekly, R.id.tv_price_monthly, R.id.tv_price_yearly, R.id.tv_price_lifetime};
        // The buttons are in a different order from the prices: index 2 is lifetime and index 3 is
        // yearly, which the token and product checks below follow.
        int[] buttons = {R.id.btn_weekly, R.id.btn_monthly, R.id.btn_lifetime, R.id.btn_yearly};
        // Lifetime has no offer token; the yearly button picks the promo offer, whose token is
        // "yearly-promo".
        String[] tokens = {"weekly-null", "monthly-null", null, "yearly-promo"};
        EventBus.getDefault().register(this);
        for (int i = 0; i < 4; i++) {
            assertEquals(prices(bm).get(i), ((TextView) p.findViewById(texts[i])).getText().toString());
            // Only the last click, the yearly plan, gets OK, so only it grants premium and closes
            // the screen; the earlier flows leave the activity open.
            if (i == 3) LocalStore.setNextFlowResult(BillingClient.BillingResponseCode.OK);
            p.findViewById(buttons[i]).performClick();
            assertEquals(i == 2 ? LIFE : SUBS, LocalStore.getLastFlowProductId());
            assertEquals(tokens[i], LocalStore.getLastFlowOfferToken());
            assertEquals(i == 3, p.isFinishing());
        }
        // Idling runs the work posted to the main thread, such as the view model's postValue,
        // before the checks below.
        idle(0);
        EventBus.getDefault().unregister(this);
        assertEquals(1, changed);
        assertEquals(true, vm.premiumState().getValue());
        // Granting premium hides the home screen's ad container.
        assertEquals(View.GONE, main.binding.adContainer.getVisibility());
        p = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        p.findViewById(R.id.btn_close).performClick();
        assertTrue(p.isFinishing());
    }
}
