/*
 * Hosts one PDF tool screen, chosen by the menu id passed in EXTRA_MENU_ITEM_ID: merge, split or
 * image to PDF. onCreate reads the id and reloads any MergeSplitFragment that survived a
 * recreation. setupContent then sets the title, adds the matching fragment to main_container
 * unless one was restored, logs an analytics event and shows the banner. Back from a tool fragment
 * finishes the activity, and back from the crop fragment pops it.
 */
package com.zensatec.pdf.reader.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.btbapps.core.BannerAds;
import com.zensatec.pdf.reader.MyApplication;
import com.zensatec.pdf.reader.R;
import com.zensatec.pdf.reader.base.BaseActivity;

import fragments.ImageToPdfFragment;
import app.imagetopdf.CropDialogFragment;
import fragments.MergeSplitFragment;

import utils.Analytics;
import utils.PdfActions;

import cache.PdfSource;
import cache.AdManager;

import databinding.ActivityPdfHelperBinding;

public class PDFHelperActivity extends BaseActivity {
    public static final String EXTRA_MENU_ITEM_ID = "menu_item_id";

    public ActivityPdfHelperBinding binding;
    public int menuItemId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityPdfHelperBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Defaults to the image-to-PDF tool when the extra is absent.
        menuItemId = getIntent().getIntExtra(EXTRA_MENU_ITEM_ID, R.id.nav_img_pdf);

        refreshCurrentFragment();
        setupContent();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
        if (fragment instanceof CropDialogFragment) {
            // popBackStack throws once state is saved, so the press is ignored then.
            if (!getSupportFragmentManager().isStateSaved()) {
                getSupportFragmentManager().popBackStack();
            }
        } else if (fragment instanceof MergeSplitFragment || fragment instanceof ImageToPdfFragment) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    public final void setupContent() {
        PdfActions.prepare(this, null);

        final MergeSplitFragment mergeSplitFragment;
        final Bundle bundle = new Bundle();
        // A tool fragment restored with the saved state already fills main_container, so no second
        // one is added.
        final boolean restored = getSupportFragmentManager().findFragmentById(R.id.main_container) != null;

        if (menuItemId == R.id.nav_merge_pdf) {
                binding.title.setText(R.string.select_files_to_merge);

                // A PdfSource is fetched only when AdManager holds a cached ad; otherwise the
                // fragment gets null.
                PdfSource source = AdManager.getCachedAd() != null ? AdManager.loader.fetch() : null;
                bundle.putInt("extra-pdf-type", MergeSplitFragment.TYPE_MERGE);
                mergeSplitFragment = new MergeSplitFragment();
                mergeSplitFragment.setArguments(bundle);
                mergeSplitFragment.source = source;
                if (!restored) addFragment(mergeSplitFragment, R.id.main_container, true);
                Analytics.logEvent("pdf_merge");

        } else if (menuItemId == R.id.nav_split_pdf) {
                binding.title.setText(R.string.select_files_to_split);

                PdfSource source = AdManager.getCachedAd() != null ? AdManager.loader.fetch() : null;
                bundle.putInt("extra-pdf-type", MergeSplitFragment.TYPE_SPLIT);
                mergeSplitFragment = new MergeSplitFragment();
                mergeSplitFragment.setArguments(bundle);
                mergeSplitFragment.source = source;
                if (!restored) addFragment(mergeSplitFragment, R.id.main_container, true);
                Analytics.logEvent("pdf_split");

        } else if (menuItemId == R.id.nav_img_pdf) {
                binding.title.setText(R.string.img_to_pdf);

                if (!restored) addFragment(new ImageToPdfFragment(), R.id.main_container, true);
                Analytics.logEvent("pdf_image_convert");
        }

        // The toolbar back button follows the same rules as the system back press.
        binding.backButton.setOnClickListener(this::onCloseClick);

        BannerAds.showBanner(this,binding.adContainer, MyApplication.isPremiumUser(),true);
    }

    private void onCloseClick(View v) {
        onBackPressed();
    }


    public final void refreshCurrentFragment() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_container);
        if (f instanceof MergeSplitFragment && f.isAdded()) {
            ((MergeSplitFragment)f).reload();
        }
    }
}
