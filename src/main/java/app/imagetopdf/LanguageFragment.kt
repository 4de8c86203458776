/*
 * Shows a searchable list of languages, saves the chosen one, and then leaves for MainActivity,
 * sometimes by way of an interstitial ad. onViewCreated loads the list from LanguageRepository,
 * moves the default language to the top, restores the starting selection from ReaderPrefs or the
 * system locale, and wires search filtering against the full copy kept in allLanguages. The Done
 * button branches on premium status: premium users go through initAdsAndProceed or straight to
 * MainActivity, and all others go through showAdsAndContinue, which may first show a loading
 * dialog for 1.5 seconds. onResume restarts from SplashActivity when storage permission or ad
 * config is missing, and fromIntro decides whether the back button shows and whether the ad flow
 * is skipped.
 */
package app.imagetopdf

import language.LanguageItem
import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.bstech.core.bmedia.model.IModel
import com.zensatec.pdf.reader.MyApplication
import com.zensatec.pdf.reader.R
import com.zensatec.pdf.reader.ui.activity.MainActivity
import com.zensatec.pdf.reader.ui.activity.SplashActivity
import adapters.LanguageAdapter
import ads.LoadAdsDialog
import java.util.Locale
import language.LanguageDefaults
import language.LanguageRepository
import ads.AdLoader
import ads.AdManager
import ads.AdException
import executor.TaskRunner
import databinding.LanguageBinding
import ads.AdPolicy
import ads.AppUtils
import ads.NativeAdLoader
import config.RemoteConfigManager
import utils.Analytics
import utils.PdfActions
import utils.ReaderPrefs

class LanguageFragment : Fragment() {
    /**
     * Lazy because it needs requireContext() and the lateinit languages list, which exist only
     * once onViewCreated has run; it is first touched when the RecyclerView gets its adapter,
     * after languages is assigned.
     */
    private val adapter by lazy {
        LanguageAdapter(
            requireContext(), languages
        ) { item: LanguageItem ->
            clearSearchFocus()
            // A tap only records the item; nothing is written to ReaderPrefs until Done is
            // pressed.
            selectedLanguage = item
        }
    }
    private lateinit var binding: LanguageBinding
    private lateinit var languages: ArrayList<LanguageItem>
    /**
     * Unfiltered copy filled once in onViewCreated; filterLanguages and an emptied query both read
     * from it, so filtering never loses rows.
     */
    private val allLanguages = ArrayList<LanguageItem>()
    private var searchQuery = ""
    private var selectedLanguage: LanguageItem? = null

    /**
     * Set only by newInstance before the fragment is attached.
     */
    private var fromIntro: Boolean = false

    /**
     * Kept so dismissAdsAndNavigate can close the dialog that showAdsAndContinue opened.
     */
    private var loadAdsDialog: DialogFragment? = null

    /**
     * Pops the back stack and then finishes the activity through PdfActions; both steps run even
     * when the back stack has no entry.
     */
    private fun onBackClick(view: View?) {
        if (activity is FragmentActivity) {
            activity?.supportFragmentManager?.popBackStack()
        }
        PdfActions.finishActivity(activity)
    }

    private fun onDoneClick(view: View?) {
        if (MyApplication.isPremium()) {
            // On the premium path a tap with no selection does nothing, while the non-premium path
            // below continues even when nothing is selected.
            selectedLanguage?.let { lang ->
                adapter.selectLanguage(lang)
                ReaderPrefs.setLanguage(context, lang.code)
                if (!fromIntro) {
                    initAdsAndProceed()
                } else {
                    navigateToMain()
                }
            }
        } else {
            showAdsAndContinue()
        }
    }

    /**
     * Without ad config it restarts from SplashActivity; otherwise it resets and reloads the
     * loader, and every outcome except an already LOADED loader ends in navigateToMain, with the
     * ad shown only on success.
     */
    private fun initAdsAndProceed() {

        if (AdManager.config() == null) {
            startActivity(Intent(activity, SplashActivity::class.java))
            activity?.finish()
            return
        }

        try {
            AdManager.loaderHolder.loader().reset()
            AdManager.loaderHolder.load(ReaderPrefs.getAdKey(context), object :
                TaskRunner.TaskCallback<IModel> {
                override fun onSuccess(model: IModel?) {
                    // The config or loader may have gone while loading ran, so both are checked
                    // again before use.
                    if (AdManager.config() == null || AdManager.loaderHolder.loader() == null) {
                        startActivity(Intent(activity, SplashActivity::class.java))
                        activity?.finish()
                        return
                    }

                    val loader = AdManager.loaderHolder.loader()

                    // Returns without showing or navigating, so a second success callback,
                    // arriving after a first set LOADED below, does not start MainActivity twice.
                    if (loader.state() == AdLoader.State.LOADED) {
                        return
                    }

                    // The state is set before show so any re-entry stops at the check above.
                    loader.setState(AdLoader.State.LOADED)
                    loader.show(context)
                    navigateToMain()
                }

                override fun onFailure(e: Exception) {
                    navigateToMain()
                }
            })
        } catch (e: AdException) {
            e.printStackTrace()
            navigateToMain()
        }
    }

    private fun hasStoragePermission(): Boolean {
        // From API 30 (R) all-files access is required; below it both the read and the write
        // permission must be granted.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            AppUtils.hasPermissions(
                requireContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
    }

    /**
     * Saves the selected language, then continues to MainActivity,
     * showing a loading dialog before the ads when they are enabled.
     */
    private fun showAdsAndContinue() {
        // The choice is saved before the isAdded check, so it is kept even when the fragment has
        // already detached and nothing else happens.
        selectedLanguage?.let { lang ->
            adapter.selectLanguage(lang)
            ReaderPrefs.setLanguage(context, lang.code)
        }
        if (!isAdded) {
            return
        }

        // From the intro no ad is loaded; the fragment navigates and also finishes the activity
        // through PdfActions.
        if (fromIntro) {
            navigateToMain()
            PdfActions.finishActivity(activity)
            return
        }

        // The dialog and delay appear only when both gates pass; in either other case
        // initAdsAndProceed runs at once and still loads an ad.
        if (AdPolicy.isInterstitialAllowed()) {
            if (RemoteConfigManager.shouldShowAds()) {
                loadAdsDialog = LoadAdsDialog().also { loadAdsDialog ->
                    loadAdsDialog.show(childFragmentManager, "load_ads_dialog")
                    // The posted callback is not cancelled when the user leaves, which is why
                    // proceedAfterDelay checks isAdded.
                    Handler(Looper.getMainLooper()).postDelayed({ proceedAfterDelay() }, 1500)
                }
            } else {
                initAdsAndProceed()
            }
        } else {
            initAdsAndProceed()
        }
    }

    private fun proceedAfterDelay() {
        // The user may have left the screen during the delay.
        if (isAdded) {
            initAdsAndProceed()
        }
    }

    /**
     * NEW_TASK with CLEAR_TASK makes MainActivity the root of a fresh task, so back cannot return
     * here; when the fragment has no activity nothing happens.
     */
    private fun navigateToMain() {
        activity?.let {
            val intent = Intent(it, MainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            startActivity(intent)
            it.finish()
        }
    }

    private fun dismissAdsAndNavigate() {
        loadAdsDialog?.let {
            // dismissAllowingStateLoss avoids the exception a plain dismiss throws after state has
            // been saved.
            if (it.isAdded) it.dismissAllowingStateLoss()
        }
        navigateToMain()
        PdfActions.finishActivity(activity)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Every later binding use depends on this assignment.
        binding = LanguageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        clearSearchFocus()
    }

    override fun onResume() {
        super.onResume()
        activity?.let { act ->
            // Without storage permission or ad config, start over from SplashActivity
            if (!hasStoragePermission() || AdManager.config() == null) {
                startActivity(Intent(act, SplashActivity::class.java))
                act.finish()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val act = activity
        val cont = context

        if (act != null && cont != null) {
            // Loaded only when both an activity and a context are present.
            NativeAdLoader.load(
                act = act,
                context = cont,
                adId = getString(R.string.intro_native_id),
                secondaryLayout = binding.layoutAds,
                shimmerFrameLayout = binding.shimmerFrameLayoutTest,
                adView = binding.nativeAdView.adView,
                isEnableClick = true
            )
        }

        if (fromIntro) {
            binding.btnBack.visibility = View.VISIBLE
        } else {
            binding.btnBack.visibility = View.GONE
        }

        binding.btnBack.setOnClickListener { v: View? -> onBackClick(v) }
        binding.btnDone.setOnClickListener { v: View? -> onDoneClick(v) }

        // True when the default language is found and moved to the top; then the adapter-selection
        // block near the end is skipped, though selectedLanguage can still be set from idx.
        var defaultLangSelected = false
        context?.let {
            languages = LanguageRepository.getLanguages(it)
            for (languageItem in languages) {
                // Example: a default found at index 5 gets displayName built from its name plus a
                // capitalized label in parentheses, moves to index 0, and rows 0 to 4 shift to 1
                // to 5; the break is needed because changing the list inside a for-each would
                // throw ConcurrentModificationException.
                if (languageItem.code == LanguageDefaults.defaultCode()) {
                    languageItem.displayName = languageItem.name + " (" + capitalize(getString(R.string.default_language)) + ")"
                    languages.remove(languageItem)
                    languages.add(0, languageItem)
                    defaultLangSelected = true
                    break
                }
            }
            // Cleared first so a recreated view does not duplicate entries.
            allLanguages.clear()
            allLanguages.addAll(languages)
        }
        binding.root.setOnClickListener { v: View? -> onClearFocusClick(v) }

        binding.rvLanguages.adapter = adapter
        binding.rvLanguages.layoutManager = LinearLayoutManager(activity)

        binding.searchView.queryHint = getString(R.string.search)
        binding.searchView.setOnQueryTextListener(object :
            androidx.appcompat.widget.SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // happens on each change instead.
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // An emptied query restores the full list and hides the empty view.
                if (newText.isNullOrEmpty()) {
                    adapter.updateList(allLanguages)
                    binding.emptyView.visibility = View.GONE
                    searchQuery = ""
                } else {
                    searchQuery = newText
                    filterLanguages(newText)
                }
                return true
            }
        })

        binding.rvLanguages.addOnScrollListener(object :
            androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrolled(
                recyclerView: androidx.recyclerview.widget.RecyclerView,
                dx: Int,
                dy: Int
            ) {
                // Any vertical scroll drops search focus; a call with dy of 0 does not.
                if (dy > 0) {
                    clearSearchFocus()
                } else if (dy < 0) {
                    clearSearchFocus()
                }
            }
        })

        // initial selection
        val pref = ReaderPrefs.getLanguage(requireContext())
            ?: LanguageRepository.getLocale(requireContext()).language
        // idx is -1 when the saved or system language is not in the list; then no language is
        // taken as chosen and nothing is scrolled to.
        val idx = languages.indexOfFirst { it.code == pref }
        // idx is taken from the reordered list, so it matches the adapter's rows.
        if (idx != -1) {
            selectedLanguage = languages[idx]
            binding.rvLanguages.scrollToPosition(idx)
        }
        if (!defaultLangSelected) {
            if (ReaderPrefs.getLanguage(context) == null || idx == -1) {
                // Without a saved preference, or with one not in the list, the first row is
                // selected.
                adapter.selectLanguage(languages[0])
            } else {
                adapter.selectLanguage(languages[idx])
            }
        }
        // Logged once for each view creation.
        Analytics.logEvent("on_screen_language")
    }

    /**
     * Upper-cases only the first character with the device locale and leaves the rest as is, so
     * "abc" becomes "Abc"; null or empty input is returned unchanged.
     */
    private fun capitalize(value: String?): String? {
        if (value.isNullOrEmpty()) {
            return value
        }
        return value.substring(0, 1).uppercase(Locale.getDefault()) + value.substring(1)
    }

    private fun filterLanguages(input: String) {
        val filtered = ArrayList<LanguageItem>()
        for (lang in allLanguages) {
            // Matches on name, not displayName, as a case-insensitive substring; both sides use
            // Locale.ROOT so the result does not depend on the device language, and a query "EN"
            // matches any name containing "en".
            if (lang.name.lowercase(Locale.ROOT).contains(input.lowercase(Locale.ROOT))) {
                filtered.add(lang)
            }
        }
        // An empty result shows emptyView, and any match hides it again.
        if (filtered.size == 0) {
            binding.emptyView.visibility = View.VISIBLE
        } else {
            binding.emptyView.visibility = View.GONE
        }
        adapter.updateList(filtered)
    }

    private fun clearSearchFocus() {
        binding.searchView.clearFocus()
    }

    private fun onClearFocusClick(view: View?) {
        clearSearchFocus()
    }

    companion object {
        /**
         * The only place fromIntro is set, before the fragment is added.
         */
        fun newInstance(fromIntro: Boolean): LanguageFragment {
            return LanguageFragment().apply {
                this.fromIntro = fromIntro
            }
        }
    }
}
