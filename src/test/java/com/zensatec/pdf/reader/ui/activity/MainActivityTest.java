/*
 * Robolectric tests of MainActivity: the home file list, drawer items, theme switch, rate dialog,
 * back-press flow, storage check and premium handling. Before each test, setUp grants storage,
 * calls the ad loader's fetch and resets LocalStore. main builds the activity and empties the
 * started-activity queue, so next and started only see intents caused by what the test does.
 * Because next reads the application's queue, starts from any activity are seen.
 */
package com.zensatec.pdf.reader.ui.activity;

import static com.zensatec.pdf.reader.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.*;
import com.bstech.core.bmedia.model.IModel;
import com.zensatec.pdf.reader.MyApplication;
import com.zensatec.pdf.reader.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.concurrent.TimeUnit;

import app.billing.BillingManager;
import app.imagetopdf.LanguageFragment;
import fragments.*;
import media.*;
import utils.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        grantStorage(true);
        cache.AdManager.loader.fetch();
        LocalStore.reset();
    }

    private static MainActivity main() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (next() != null) ;
        // Activities started during setup were dropped by the loop above.
        return m;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next() {
        return shadowOf(app()).getNextStartedActivity();
    }

    private static Intent started(Class<?> c) {
        // Takes the next started intent and fails unless it targets class c; when none is queued,
        // i is null and the call throws.
        Intent i = next();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    private static Fragment overlay(MainActivity m) {
        return m.getSupportFragmentManager().findFragmentById(R.id.full_container);
    }

    private static void openDrawer(MainActivity m) {
        m.findViewById(R.id.btn_menu).performClick();
        // One second of looper time runs the drawer animation, and computeScroll settles the
        // drawer before the open check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        m.binding.drawerLayout.computeScroll();
        idle();
        assertTrue(m.binding.drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    private static Dialog rateDialog(MainActivity m) {
        m.findViewById(R.id.nav_rate_us).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    private static String tap(Dialog d, int id) {
        d.findViewById(id).performClick();
        // Returns the label under the stars after the tap, which changes as stars are chosen.
        return ((TextView) d.findViewById(R.id.tv_rate)).getText().toString();
    }

    private static int res(Dialog d, int id) {
        return shadowOf(((ImageView) d.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The emoji array is indexed by the number of filled stars, and index 0 is never used since
     * every check has at least one star. For filled = 2, stars 1 and 2 use the pressed drawable, 3
     * to 5 the normal one, and the emoji is ic_rate_2.
     */
    private static void assertStars(Dialog d, int filled) {
        int[] ids = {R.id.ic_star_1, R.id.ic_star_2, R.id.ic_star_3, R.id.ic_star_4, R.id.ic_star_5};
        int[] emoji = {0, R.drawable.ic_rate_1, R.drawable.ic_rate_2, R.drawable.ic_rate_3, R.drawable.ic_rate_4, R.drawable.ic_rate_5};
        assertEquals(emoji[filled], res(d, R.id.img_emoji));
        for (int i = 0; i < 5; i++) assertEquals(i < filled ? R.drawable.ic_star_press : R.drawable.ic_star_normal, res(d, ids[i]));
    }

    /** Job 1: the store's two PDFs listed; a tap opens one; MSG_REFRESH_LIST/HOME refresh count/list. */
    @Test
    public void homeListsPdfsAndTapOpensReader() throws Exception {
        // Two PDFs are written, one at the root and one in a subfolder; loading the store
        // afterwards makes the home title read "2 files".
        pdf(storage("a.pdf"), 1, null, false);
        pdf(storage("docs/b.pdf"), 2, null, false);
        DocumentStore.Companion.getInstance().load(app());
        MainActivity m = main();
        TextView title = m.findViewById(R.id.tv_home_title);
        assertEquals("2 files", title.getText().toString());
        RecyclerView list = m.findViewById(R.id.rv_files);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getChildCount());
        CharSequence row = ((TextView) list.getChildAt(1).findViewById(R.id.file_title)).getText();
        // The reader intent must carry, in its bundle, a model with the same title as the tapped
        // row.
        list.getChildAt(1).performClick();
        IModel model = started(PDFActivity.class).getBundleExtra(PDFActivity.EXTRA_BUNDLE).getParcelable(PDFActivity.EXTRA_VALUE);
        assertEquals(row.toString(), model.getTitle());
        DocumentStore.Companion.getInstance().add(ModelResolver.fromPath(m, pdf(storage("c.pdf"), 1, null, false).getPath()), m);
        MainActivity.uiHandler.sendEmptyMessage(MainActivity.MSG_REFRESH_LIST);
        idle();
        assertEquals("3 files", title.getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        MainActivity.uiHandler.sendEmptyMessage(MainActivity.MSG_REFRESH_HOME);
        idle();
        assertEquals(3, list.getAdapter().getItemCount());
    }

    /** Back with the drawer open only closes it (consumeBack), no rate prompt. */
    @Test
    public void backClosesOpenDrawerFirst() {
        MainActivity m = main();
        openDrawer(m);
        m.onBackPressed();
        idle();
        assertFalse(m.binding.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Job 2: drawer items: three tools, rate, share link, language overlay. */
    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity m = main();
        // Each tool item must close the drawer and start PDFHelperActivity with the item's id as
        // an extra.
        for (int id : new int[]{R.id.nav_merge_pdf, R.id.nav_split_pdf, R.id.nav_img_pdf}) {
            openDrawer(m);
            m.findViewById(id).performClick();
            assertFalse(m.binding.drawerLayout.isDrawerOpen(GravityCompat.START));
            assertEquals(id, started(PDFHelperActivity.class).getIntExtra(PDFHelperActivity.EXTRA_MENU_ITEM_ID, 0));
        }
        rateDialog(m).dismiss();
        m.findViewById(R.id.nav_share_app).performClick();
        // Share starts a chooser wrapping the send intent, so the text is read from EXTRA_INTENT;
        // it must be the app's store link.
        Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.zensatec.pdf.reader", send.getStringExtra(Intent.EXTRA_TEXT));
        m.findViewById(R.id.nav_language).performClick();
        idle();
        assertTrue(overlay(m) instanceof LanguageFragment);
    }

    /** Theme toggled twice: restarts dark (ThemeColors' dark colours), then light. */
    @Test
    public void themeToggleRestartsInOtherTheme() {
        MainActivity light = main();
        int lightText = ((TextView) light.findViewById(R.id.tv_home_title)).getCurrentTextColor();
        light.findViewById(R.id.nav_theme).performClick();
        MainActivity dark = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup().get();
        int text = ((TextView) dark.findViewById(R.id.tv_home_title)).getCurrentTextColor();
        // ThemeColors.resolve takes theme 1 for dark and 0 for light; the restarted activity and
        // its rate dialog must use the dark colours.
        assertEquals(ThemeColors.resolve(app(), 1, R.attr.mainTextColor), text);
        assertNotEquals(lightText, text);
        assertEquals(ThemeColors.resolve(app(), 1, R.attr.textRateColorNormal),
                ((TextView) rateDialog(dark).findViewById(R.id.tv_rate)).getCurrentTextColor());
        dark.findViewById(R.id.nav_theme).performClick();
        // A second toggle stores theme 0 again.
        assertEquals(0, ReaderPrefs.getTheme(app()));
    }

    /** Job 3: stars 2 then 5 (emoji, stars, label), rate opens the store; again with 2 then 4. */
    @Test
    public void rateStarsTwoThenFiveThenRateOpensStore() {
        MainActivity m = main();
        // Runs twice, first ending on star 5 and then on star 4; a two-star choice reads
        // "Feedback" and four or five stars read "Rate".
        for (int n = 5; n >= 4; n--) {
            Dialog d = rateDialog(m);
            assertEquals("Feedback", tap(d, R.id.ic_star_2));
            assertStars(d, 2);
            assertEquals("Rate", tap(d, n == 5 ? R.id.ic_star_5 : R.id.ic_star_4));
            assertStars(d, n);
            // With four or five stars, tapping the label closes the dialog and opens the store
            // page for the package.
            tap(d, R.id.tv_rate);
            assertFalse(d.isShowing());
            assertEquals("market://details?id=com.zensatec.pdf.reader", next().getDataString());
        }
    }

    /** No star keeps the dialog; star 1 (StarRatingListener); 3 stars send the mail. */
    @Test
    public void rateWithoutStarStaysAndLowRatingSendsMail() {
        Dialog d = rateDialog(main());
        TextView rate = d.findViewById(R.id.tv_rate);
        assertEquals(ThemeColors.resolve(app(), 0, R.attr.textRateColorNormal), rate.getCurrentTextColor());
        // With no star chosen, the label tap keeps the dialog open and starts nothing.
        tap(d, R.id.tv_rate);
        assertTrue(d.isShowing());
        assertNull(next());
        assertEquals("Feedback", tap(d, R.id.ic_star_1));
        assertStars(d, 1);
        // Choosing a star switches the label from the normal rate colour to the main text colour.
        assertEquals(ThemeColors.resolve(app(), 0, R.attr.mainTextColor), rate.getCurrentTextColor());
        assertEquals("Feedback", tap(d, R.id.ic_star_3));
        assertStars(d, 3);
        // Three stars still read "Feedback", and the tap sends an email whose subject names the
        // app and package.
        tap(d, R.id.tv_rate);
        assertFalse(d.isShowing());
        assertEquals("[PDF Reader] com.zensatec.pdf.reader", next().getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** "Later" postpones and opens PremiumActivity for non-premium users only. */
    @Test
    public void rateLaterPostponesAndOffersPremium() {
        MainActivity m = main();
        tap(rateDialog(m), R.id.tv_latter);
        // Later stores the string "true" under review_postponed.
        assertEquals("true", ReaderPrefs.getString(app(), "review_postponed"));
        started(PremiumActivity.class);
        MyApplication.setPremiumUser(true);
        tap(rateDialog(m), R.id.tv_latter);
        // For a premium user, Later starts nothing.
        assertNull(next());
    }

    /** Job 4: back twice (non-premium): rate prompt, PremiumActivity, StartFragment once, exit. */
    @Test
    public void backFromHomeTwiceForNonPremiumUser() {
        // The controller is kept so the test can pause and resume, because the exit overlay
        // appears on resume.
        var c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = c.get();
        m.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The first back shows the rate dialog, counts one prompt and sets the prompted flag.
        assertEquals(1, ReaderPrefs.getRateCount(app()));
        assertTrue(ReaderPrefs.isRatePrompted(app()));
        d.dismiss();
        m.onBackPressed();
        // The second back shows no new dialog and starts PremiumActivity instead.
        assertSame(d, ShadowDialog.getLatestDialog());
        started(PremiumActivity.class);
        c.pause().resume();
        Fragment start = overlay(m);
        assertTrue(start instanceof StartFragment);
        c.pause().resume();
        // Another resume keeps the same StartFragment, so it is added only once.
        assertSame(start, overlay(m));
        m.onBackPressed();
        idle();
        // Back removes the overlay; after one more back and a resume, the exit button finishes the
        // activity.
        assertNull(overlay(m));
        m.onBackPressed();
        c.pause().resume();
        m.findViewById(R.id.btn_exit).performClick();
        assertTrue(m.isFinishing());
    }

    /** No prompt after 3; premium gets StartFragment; a FullScreenFragment takes back first. */
    @Test
    public void backSkipsPromptAfterThreeAndPremiumGetsExitOverlay() {
        // With the rate count already at 3, back skips the dialog and goes straight to
        // PremiumActivity.
        ReaderPrefs.setRateCount(app(), 3);
        MainActivity m = main();
        m.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        started(PremiumActivity.class);
        MyApplication.setPremiumUser(true);
        m.onBackPressed();
        idle();
        // For a premium user, back adds a StartFragment under FRAGMENT_TAG.
        Fragment start = m.getSupportFragmentManager().findFragmentByTag(MainActivity.FRAGMENT_TAG);
        assertTrue(start instanceof StartFragment);
        m.addFragment(new FullScreenFragment(), R.id.full_container, true);
        idle();
        // A FullScreenFragment added on top takes this back, leaving the StartFragment as the
        // overlay.
        m.onBackPressed();
        idle();
        assertSame(start, overlay(m));
    }

    /** Job 5: onResume without all-files access goes to SplashActivity. */
    @Test
    public void resumeWithoutStorageAccessGoesToSplash() {
        grantStorage(false);
        // The check runs during setup, so the activity starts SplashActivity and finishes without
        // any further call.
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        started(SplashActivity.class);
        assertTrue(m.isFinishing());
    }

    /** Job 5: a purchase hides the banner (premiumState); PremiumChanged pops the overlay. */
    @Test
    public void premiumHidesBannerAndEventPopsFullScreenOverlay() {
        // A purchased subscription is stored before the activity starts.
        LocalStore.addPurchase(new Purchase(BillingManager.SUBS_PRODUCT_ID, "subs", "t1", Purchase.PurchaseState.PURCHASED, true));
        MainActivity m = main();
        // The banner is visible at first and is hidden only after one second of looper time, once
        // the premium state has been processed.
        assertEquals(View.VISIBLE, m.binding.adContainer.getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, m.binding.adContainer.getVisibility());
        m.addFragment(new FullScreenFragment(), R.id.full_container, true);
        idle();
        EventBus.getDefault().post(new PdfEvents.PremiumChanged());
        idle();
        // With a FullScreenFragment on top, the PremiumChanged event empties full_container.
        assertNull(overlay(m));
    }
}
