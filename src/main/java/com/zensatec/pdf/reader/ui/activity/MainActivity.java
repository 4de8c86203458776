/*
 * Hosts the home screen: HomeFragment sits in my_fragment, and full-screen fragments are layered
 * over it in full_container. On creation it also sets up banner and native ads, consent, app-open
 * ads and the notification permission. Other code reaches it in two ways: by posting
 * MSG_REFRESH_HOME or MSG_REFRESH_LIST to the static uiHandler, and through EventBus while the
 * window is attached. A back press goes first to the full_container fragment, then to my_fragment,
 * and only when home declines it does the activity choose between the rate dialog, the start
 * overlay and the premium screen. onResume sends the user to SplashActivity whenever storage
 * access or a cached ad is missing.
 */
package com.zensatec.pdf.reader.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.bstech.core.bmedia.ui.custom.MenuIconProvider;
import com.btbapps.core.BannerAds;
import com.zensatec.pdf.reader.MyApplication;
import com.zensatec.pdf.reader.MyApplicationKT;
import com.zensatec.pdf.reader.R;
import com.zensatec.pdf.reader.base.BaseActivity;

import app.billing.BillingManager;
import fragments.ContentFragment;
import fragments.FullScreenFragment;
import fragments.HomeFragment;
import app.imagetopdf.LanguageFragment;
import fragments.PreviewFragment;
import fragments.RefreshableFragment;
import fragments.SettingsFragment;
import fragments.StartFragment;

import consent.AdConsent;
import consent.AppOpenLoader;
import consent.ConsentForm;
import consent.ConsentRequester;

import permission.PermissionRequester;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import utils.LocaleHelper;
import utils.Analytics;
import utils.PdfActions;
import utils.PdfEvents;
import utils.ReaderPrefs;
import utils.RateCounter;
import utils.ThemeColors;

import viewmodel.PremiumViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ads.AppUtils;
import ads.NativeAdLoader;
import ads.ReviewPrefs;

import cache.AdManager;

import databinding.ActivityMainBinding;

import listeners.StarRatingListener;

public class MainActivity extends BaseActivity {
    /**
     * Message code that makes MessageHandler call refreshThumbnails on the home fragment.
     */
    public static final int MSG_REFRESH_HOME = 1;
    /**
     * Message code that makes MessageHandler call refreshTitle on the home fragment.
     */
    public static final int MSG_REFRESH_LIST = 100;

    /**
     * Shared entry for posting refresh messages, set in onCreate; it starts as null, so callers
     * from outside the activity have to check it before posting.
     */
    public static Handler uiHandler;

    /**
     * True from onCreate until onDestroy of the most recently created instance.
     */
    public static boolean isMainVisible = false;


    /**
     * Set by openPremiumIfNeeded before the premium screen opens, and read once by onResume when
     * the user comes back.
     */
    public AtomicBoolean resumeRefreshPending = new AtomicBoolean(false);

    /** This instance's handler, which uiHandler holds until a newer instance replaces it. */
    private Handler messageHandler;

    /**
     * Created in onCreate on the main thread, so it binds to the main looper and handles messages
     * on the UI thread.
     */
    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what != MSG_REFRESH_HOME && msg.what != MSG_REFRESH_LIST)
                return;

            // Acts only while my_fragment holds HomeFragment; a message that arrives while another
            // fragment is there is dropped, not kept for later.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.my_fragment);
            if (!(fragment instanceof HomeFragment)) {
                return;
            }

            switch (msg.what) {
                case MSG_REFRESH_HOME:
                    ((HomeFragment)fragment).refreshThumbnails();
                    break;
                case MSG_REFRESH_LIST:
                    ((HomeFragment)fragment).refreshTitle();
                    break;
            }
        }
    }

    private void hideBannerAd(Boolean isPremium) {
        if (MyApplication.isPremiumUser()) {
            binding.adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Dismisses the dialog, records a postponement through ReviewPrefs, then opens the premium
     * screen for non-premium users.
     */
    private void onLaterClick(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
        ReviewPrefs.postpone(getApplicationContext());
        openPremiumIfNeeded();
    }

    /**
     * Does nothing until a star is chosen; 1 to 3 stars open a feedback message and 4 or 5 open
     * the store listing. Example: selectedRating 3 takes the feedback branch, 4 the store branch.
     */
    private void onRateClick(BottomSheetDialog dialog, View view) {
        if (selectedRating <= 0) return;

        if (selectedRating < 4) {
            dialog.dismiss();
            // The subject is "[PDF Reader] " followed by the package name from getPackageName().
            String subject = String.format(Locale.US, "[%s] %s", "PDF Reader", getPackageName());
            PdfActions.sendFeedback(MainActivity.this, subject, "feedback@mail.example");
            ReviewPrefs.markRated(getApplicationContext(), false);
        } else {
            dialog.dismiss();
            ReviewPrefs.markRated(getApplicationContext(), false);
            AppUtils.openStore(getApplicationContext());
        }
    }

    /**
     * Set in onCreate; any method that touches adContainer or drawerLayout depends on it.
     */
    public ActivityMainBinding binding;
    /**
     * Built in onCreate with finish passed as a callback; onBackPressed uses it to show an ad
     * before the rate dialog or the next screen.
     */
    public NativeAdLoader nativeAd;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if (BillingManager.getInstance().isConnected()){
            MyApplication.setPremiumUser(false);
            BillingManager.getInstance().refreshPurchases();
        }
        // Every premium-state change from PremiumViewModel goes through hideBannerAd.
        new ViewModelProvider(this).get(PremiumViewModel.class).premiumState().observe(this, is -> {
            hideBannerAd(is);
        });

        // onDestroy clears this only while this instance still owns uiHandler.
        isMainVisible = true;

        NativeAdLoader.Builder builder = new NativeAdLoader.Builder(this, getString(R.string.admob_native_id), this::finish);
        // Ads are hidden from the start for a premium user, loading begins at once and no
        // placeholder is drawn.
        builder.adsHidden = MyApplication.isPremiumUser();
        builder.showPlaceholder = false;
        builder.autoLoad = true;
        nativeAd = new NativeAdLoader(builder);
        // When consent information is already available the form is shown; otherwise consent is
        // requested first.
        if (AdConsent.isReady()) {
            ConsentForm.showForm(this);
        } else {
            ConsentRequester.requestConsent(this);
        }

        new AppOpenLoader(this).load();

        // The static and instance fields hold the same handler, which lets onDestroy tell whether
        // a newer instance has since taken uiHandler over.
        uiHandler = messageHandler = new MessageHandler();

        // HomeFragment is added without a back stack entry, so no pop removes it; onBackPressed
        // handles home itself.
        addFragment(new HomeFragment(), R.id.my_fragment, false);

        // POST_NOTIFICATIONS is a runtime permission only from API 33 (Tiramisu), so older
        // versions skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            new PermissionRequester(this)
                    .request(android.Manifest.permission.POST_NOTIFICATIONS)
                    .execute();
        }

        // RateCounter is initialised here, before onBackPressed and showRateDialog read or change
        // its count.
        RateCounter.INSTANCE.init(this);

        RateCounter.INSTANCE.setEnabled(false);

        BannerAds.showBanner(this,binding.adContainer,MyApplication.isPremiumUser(),true);

        Analytics.logEvent("screen_home");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A newer instance, such as the one a theme or language change starts, may already be
        // created; its handler and flag stay.
        if (uiHandler == messageHandler) {
            uiHandler = null;
            isMainVisible = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // compareAndSet clears the flag in the same step, so StartFragment is shown once per
        // return from the premium screen even if onResume runs again.
        if (resumeRefreshPending.compareAndSet(true, false)) {
                // Replaces whatever full_container holds and adds no back stack entry.
                replaceFragment(new StartFragment(), R.id.full_container, false);
        }

        if (MyApplication.isPremiumUser())
            binding.adContainer.setVisibility(View.GONE);

        // Missing storage access or a missing cached ad sends the user back through
        // SplashActivity; finish removes this screen so back does not return to it.
        if (!hasStoragePermission() || AdManager.getCachedAd() == null) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        if (newBase == null) {
            return;
        }

        // The base context is wrapped by LocaleHelper before it is attached, so every resource
        // lookup in this activity goes through the wrapped context.
        super.attachBaseContext(LocaleHelper.INSTANCE.wrap(newBase));
    }

    /**
     * Visits every fragment the manager holds and stops at the first type that matches, so a
     * fragment that is both HomeFragment and another type is only reloaded.
     */
    public void refreshAllFragments() {

        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                ((HomeFragment) f).reload();
            } else if (f instanceof RefreshableFragment) {
                ((RefreshableFragment) f).refresh();
            } else if (f instanceof ContentFragment) {
                ((ContentFragment)f).refresh();
            }
        }
    }

    /**
     * Only HomeFragment instances are touched; other fragments keep their items.
     */
    public void updateHomeFragments() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                ((HomeFragment) f).updateItems();
            }
        }
    }

    /**
     * Same walk as updateHomeFragments, but it only redraws thumbnails.
     */
    public void reloadHomeFragments() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                ((HomeFragment) f).refreshThumbnails();
            }
        }
    }

    /**
     * Delivered on the main thread; when the premium state changes while a FullScreenFragment
     * covers full_container, the top back stack entry is popped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clearScreenPremium(PdfEvents.PremiumChanged event) {
        Log.d("bbbbbb", "clearScreenPremium: ");
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.full_container);
        if (fragment instanceof FullScreenFragment){
            getSupportFragmentManager().popBackStack();
        }
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Tied to window attach and detach rather than to start and stop, so events still arrive
        // while the activity is paused but its window is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // full_container overlays my_fragment, so its fragment gets the press first.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.full_container);

        // FullScreenFragment, PreviewFragment and StartFragment handle back themselves;
        // LanguageFragment and SettingsFragment are simply popped.
        if (fragment instanceof FullScreenFragment) {
            ((FullScreenFragment)fragment).handleBack();
            return;
        } else if (fragment instanceof PreviewFragment) {
            ((PreviewFragment)fragment).handleBack();
            return;
        } else if (fragment instanceof LanguageFragment || fragment instanceof SettingsFragment) {
            getSupportFragmentManager().popBackStack();
            return;
        } else if (fragment instanceof StartFragment) {
            ((StartFragment)fragment).closeOverlay();
            return;
        }

        fragment = getSupportFragmentManager().findFragmentById(R.id.my_fragment);
        // Fragments stacked over home in my_fragment are popped.
        if (fragment instanceof ContentFragment || fragment instanceof RefreshableFragment) {
            getSupportFragmentManager().popBackStack();
            return;
        } else if (!(fragment instanceof HomeFragment) || ((HomeFragment) fragment).consumeBack()) {
            return;
        }

        // Premium users end at the start overlay and others at the premium screen; the rate dialog
        // comes first only while no prompt has been shown and the count is below 3. Example: not
        // prompted, count 2, not premium: showAdThen gets showRateDialog and openPremiumIfNeeded
        // as its two callbacks.
        if (MyApplication.isPremiumUser()) {
            if (MyApplicationKT.isRatePrompted()) {
                showStartFragment();
            } else {
                int appBackCount = RateCounter.INSTANCE.getCount();
                if (appBackCount < 3) {
                    nativeAd.showAdThen(MainActivity.this::showRateDialog, MainActivity.this::showStartFragment);
                } else {
                    showStartFragment();
                }
            }
        } else {
            if (MyApplicationKT.isRatePrompted()) {
                openPremiumIfNeeded();
            } else {
                int appBackCount = RateCounter.INSTANCE.getCount();
                if (appBackCount < 3) {
                    nativeAd.showAdThen(MainActivity.this::showRateDialog, MainActivity.this::openPremiumIfNeeded);
                } else {
                    openPremiumIfNeeded();
                }
            }
        }
    }

    /**
     * Star count chosen in the open rate dialog, where 0 means none yet; showRateDialog resets it
     * and onRateClick reads it.
     */
    public int selectedRating = 0;


    /**
     * Stores the rating, picks the emoji, fills the stars up to the rating and switches the action
     * label. Example: rating 3 presses stars 1 to 3, leaves 4 and 5 normal and shows the feedback
     * label; 4 or more shows the rate label. A value outside 1 to 5 leaves the emoji unchanged.
     */
    public final void updateRatingStars(int rating,
                                   final ImageView ivEmoji,
                                   final ImageView star1,
                                   final ImageView star2,
                                   final ImageView star3,
                                   final ImageView star4,
                                   final ImageView star5,
                                   final TextView tv_rate) {

        selectedRating = rating;
        if (rating == 1) {
            ivEmoji.setImageResource(R.drawable.ic_rate_1);
        }
        if (rating == 2) {
            ivEmoji.setImageResource(R.drawable.ic_rate_2);
        }
        if (rating == 3) {
            ivEmoji.setImageResource(R.drawable.ic_rate_3);
        }
        if (rating == 4) {
            ivEmoji.setImageResource(R.drawable.ic_rate_4);
        }
        if (rating == 5) {
            ivEmoji.setImageResource(R.drawable.ic_rate_5);
        }
        star1.setImageResource((rating >= 1) ? R.drawable.ic_star_press : R.drawable.ic_star_normal);
        star2.setImageResource((rating >= 2) ? R.drawable.ic_star_press : R.drawable.ic_star_normal);
        star3.setImageResource((rating >= 3) ? R.drawable.ic_star_press : R.drawable.ic_star_normal);
        star4.setImageResource((rating >= 4) ? R.drawable.ic_star_press : R.drawable.ic_star_normal);
        // Same rule as the other stars, written as the inverse test.
        star5.setImageResource((rating < 5) ? R.drawable.ic_star_normal : R.drawable.ic_star_press);

        // The colour comes from a theme attribute: the main text colour once a star is chosen, the
        // rate-normal colour before that.
        tv_rate.setTextColor(ThemeColors.resolve(getApplicationContext(),
                MenuIconProvider.getInstance().getTheme(),
                rating > 0 ? R.attr.mainTextColor : R.attr.textRateColorNormal));
        tv_rate.setText((rating >= 4) ? getString(R.string.rate) : getString(R.string.feedback));
    }

    /**
     * Fixes the count at 1; applyRatingStatic calls it from outside the class.
     */
    private void rateOneStar(final ImageView ivEmoji,
                             final ImageView btn_star_1,
                             final ImageView btn_star_2,
                             final ImageView btn_star_3,
                             final ImageView btn_star_4,
                             final ImageView btn_star_5,
                             final TextView tv_rate, View view) {
        updateRatingStars(1, ivEmoji, btn_star_1, btn_star_2, btn_star_3, btn_star_4, btn_star_5, tv_rate);
    }

    /**
     * Fixes the count at 2 for the second star's listener.
     */
    private void rateTwoStars(final ImageView ivEmoji,
                              final ImageView btn_star_1,
                              final ImageView btn_star_2,
                              final ImageView btn_star_3,
                              final ImageView btn_star_4,
                              final ImageView btn_star_5,
                              final TextView tv_rate, View view) {
        updateRatingStars(2, ivEmoji, btn_star_1, btn_star_2, btn_star_3, btn_star_4, btn_star_5, tv_rate);
    }

    private void rateThreeStars(final ImageView ivEmoji,
                                final ImageView btn_star_1,
                                final ImageView btn_star_2,
                                final ImageView btn_star_3,
                                final ImageView btn_star_4,
                                final ImageView btn_star_5,
                                final TextView tv_rate, View view) {
        updateRatingStars(3, ivEmoji, btn_star_1, btn_star_2, btn_star_3, btn_star_4, btn_star_5, tv_rate);
    }

    private void rateFourStars(final ImageView ivEmoji,
                               final ImageView btn_star_1,
                               final ImageView btn_star_2,
                               final ImageView btn_star_3,
                               final ImageView btn_star_4,
                               final ImageView btn_star_5,
                               final TextView tv_rate, View view) {
        updateRatingStars(4, ivEmoji, btn_star_1, btn_star_2, btn_star_3, btn_star_4, btn_star_5, tv_rate);
    }

    private void rateFiveStars(final ImageView ivEmoji,
                               final ImageView btn_star_1,
                               final ImageView btn_star_2,
                               final ImageView btn_star_3,
                               final ImageView btn_star_4,
                               final ImageView btn_star_5,
                               final TextView tv_rate, View view) {
        updateRatingStars(5, ivEmoji, btn_star_1, btn_star_2, btn_star_3, btn_star_4, btn_star_5, tv_rate);
    }

    /**
     * Hiển thị Dialog hỏi người dùng có muốn rate app khong
     */

    public final void showRateDialog() {
        // Counts each showing; onBackPressed stops offering the dialog once the count reaches 3,
        // and the prompted flag set next also stops it.
        RateCounter.INSTANCE.setCount(RateCounter.INSTANCE.getCount()+1);
        MyApplicationKT.setRatePrompted(true);
        // Reset so that a rating from an earlier dialog cannot be sent from this one.
        selectedRating = 0;
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_rate, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(MainActivity.this, R.style.dialogBottomSheet);
        dialog.setContentView(view);


        // Clear the bottom sheet container's background so the layout's own background shows
        ((View) view.getParent()).setBackgroundColor(Color.TRANSPARENT);

        // Views are looked up through the dialog, which can find them only after setContentView.
        final ImageView ivEmoji = dialog.findViewById(R.id.img_emoji);
        final ImageView btn_star_1 = dialog.findViewById(R.id.ic_star_1);
        final ImageView btn_star_2 = dialog.findViewById(R.id.ic_star_2);
        final ImageView btn_star_3 = dialog.findViewById(R.id.ic_star_3);
        final ImageView btn_star_4 = dialog.findViewById(R.id.ic_star_4);
        final ImageView btn_star_5 = dialog.findViewById(R.id.ic_star_5);
        final TextView btn_latter = dialog.findViewById(R.id.tv_latter);
        final TextView tv_rate = dialog.findViewById(R.id.tv_rate);
        // selectedRating was just reset to 0, so this always picks the rate-normal colour.
        tv_rate.setTextColor(ThemeColors.resolve(getApplicationContext(),
                MenuIconProvider.getInstance().getTheme(),
                selectedRating > 0 ? R.attr.mainTextColor : R.attr.textRateColorNormal));

        // The first star uses StarRatingListener, which gets this activity and the same views; the
        // other stars call their rate methods directly.
        btn_star_1.setOnClickListener(new StarRatingListener(MainActivity.this,ivEmoji, btn_star_1, btn_star_2,
                btn_star_3, btn_star_4, btn_star_5, tv_rate));
        btn_star_2.setOnClickListener(v -> {
            rateTwoStars(ivEmoji, btn_star_1, btn_star_2,
                    btn_star_3, btn_star_4, btn_star_5, tv_rate, v);
        });

        btn_star_3.setOnClickListener(v -> {
            rateThreeStars(ivEmoji, btn_star_1, btn_star_2,
                    btn_star_3, btn_star_4, btn_star_5, tv_rate, v);
        });

        btn_star_4.setOnClickListener(v -> {
            rateFourStars(ivEmoji, btn_star_1, btn_star_2,
                    btn_star_3, btn_star_4, btn_star_5, tv_rate, v);
        });

        btn_star_5.setOnClickListener(v -> {
            rateFiveStars(ivEmoji, btn_star_1, btn_star_2,
                    btn_star_3, btn_star_4, btn_star_5, tv_rate, v);
        });

        btn_latter.setOnClickListener(v -> onLaterClick(dialog, v));
        // The action label sends the current rating; onRateClick ignores the tap while no star is
        // chosen.
        tv_rate.setOnClickListener(v -> onRateClick(dialog, v));

        dialog.show();
    }

    /**
     * Static entry that applies a one-star rating to the given activity, so code outside the class
     * can reach the private rateOneStar.
     */
    public static void applyRatingStatic(MainActivity activity, ImageView img, ImageView s1, ImageView s2,
                                          ImageView s3, ImageView s4, ImageView s5, TextView tv, View v) {

        activity.rateOneStar(img, s1, s2, s3, s4, s5, tv, v);
    }

    /**
     * Flips the stored theme, so 1 becomes 0 and any other value becomes 1, copies it into
     * MenuIconProvider, then restarts so layouts inflate with the new theme.
     */
    public void toggleTheme() {
        ReaderPrefs.setTheme(MainActivity.this,
                ReaderPrefs.getTheme(MainActivity.this) == 1
                        ? 0
                        : 1);
        MenuIconProvider.getInstance().setTheme(ReaderPrefs.getTheme(MainActivity.this));
        restartActivity();
    }

    /**
     * For a non-premium user it sets resumeRefreshPending, launches PremiumActivity and returns
     * true; for a premium user it does nothing and returns false.
     */
    public final boolean openPremiumIfNeeded() {
        if (!MyApplication.isPremiumUser()) {
            resumeRefreshPending.set(true);
            startActivity(new Intent(this, PremiumActivity.class));
            return true;
        }
        return false;
    }

    /**
     * Navigation entry ids; merge, split and image-to-PDF are also the values PDFHelperActivity
     * checks in setupContent.
     */
    public final static Integer[] menuItemIds = {
            R.id.nav_merge_pdf,
            R.id.nav_split_pdf,
            R.id.nav_img_pdf,
            R.id.nav_theme,
            R.id.nav_rate_us,
            R.id.nav_share_app,
            R.id.nav_language,};



    /**
     * The menu id travels in EXTRA_MENU_ITEM_ID, and PDFHelperActivity falls back to nav_img_pdf
     * when the extra is absent.
     */
    public final void openHelper(int menuItemId) {
        Intent intent = new Intent(MainActivity.this, PDFHelperActivity.class);
        intent.putExtra(PDFHelperActivity.EXTRA_MENU_ITEM_ID, menuItemId);
        startActivity(intent);
    }

    public void openDrawer() {
        binding.drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Finishes, then relaunches with the same intent and a fade instead of the default transition.
     */
    public void restartActivity() {
        finish();
        startActivity(getIntent());
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }

    /**
     * From API 30 (R) all-files access is required; below that, both external storage read and
     * write must be granted.
     */
    public final boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            return AppUtils.hasPermissions(
                    this,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Puts StartFragment into full_container under FRAGMENT_TAG. It always returns true.
     */
    public final boolean showStartFragment() {
        // Replaces whatever full_container holds and adds no back stack entry; back then reaches
        // StartFragment through onBackPressed's closeOverlay branch.
        replaceFragmentWithTag(new StartFragment(), R.id.full_container, FRAGMENT_TAG, false);
        return true;
    }

    /**
     * Tag under which showStartFragment adds StartFragment.
     */
    public static final String FRAGMENT_TAG = "MAIN_ACTIVITY";



}
