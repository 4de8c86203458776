/*
 * Robolectric tests of the language list, as SplashActivity shows it on first run and as
 * MainActivity opens it from the drawer. The tests check which row is preselected, search
 * filtering and the empty view, storing the chosen code, and where Done and Back lead. The act
 * field holds whichever activity the test built. The helpers lay out rv_languages on every call
 * and read rows by child index. tearDown restores the default Locale and turns the showAds flag
 * off, because tests change both.
 */
package app.imagetopdf;

import static com.zensatec.pdf.reader.TestSupport.app;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatec.pdf.reader.*;
import com.zensatec.pdf.reader.ui.activity.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Locale;

import config.RemoteConfigManager;
import utils.ReaderPrefs;

@RunWith(RobolectricTestRunner.class)
public class LanguageFragmentTest {
    /**
     * JUnit creates a new instance for each test, so this records the default locale from before
     * that test ran.
     */
    private final Locale locale = Locale.getDefault();
    private Activity act;

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        RemoteConfigManager.showAds = false;
    }

    private ActivityController<SplashActivity> splash() {
        // Access is granted first because a resume without it sends the app to SplashActivity, as
        // the last test shows.
        TestSupport.grantStorage(true);
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        act = c.get();
        return c;
    }

    private RecyclerView list() {
        RecyclerView list = act.findViewById(R.id.rv_languages);
        list.measure(0, 0);
        // A fixed 1080x1920 layout makes the list create its visible rows; row and checked index
        // these laid-out children, not adapter positions.
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private int count() { return list().getAdapter().getItemCount(); }

    private String row(int i) { return ((TextView) list().getChildAt(i).findViewById(R.id.tv_language_name)).getText() + ""; }

    private boolean checked(int i) { return ((RadioButton) list().getChildAt(i).findViewById(R.id.rb_language)).isChecked(); }

    private void click(int id) { act.findViewById(id).performClick(); }

    private void search(String query) { ((SearchView) act.findViewById(R.id.search_view)).setQuery(query, false); }

    private String started() {
        // Takes the next started activity off the shadow's queue, so each call uses up one start;
        // returns null when none is queued.
        Intent next = shadowOf(act).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    @Config(qualifiers = "de")
    public void firstRunListsDeviceLanguageFirstAsDefaultPreselected() {
        // With a German device locale, the splash starts nothing else, and the first row shows
        // German marked as default and checked.
        splash();
        assertNull(started());
        assertEquals("German (Default)", row(0));
        assertTrue(checked(0));
    }

    @Test
    public void searchFiltersIgnoringCaseShowsEmptyViewAndRestores() {
        splash();
        View empty = act.findViewById(R.id.empty_view);
        // Matching ignores case: "ENG" leaves only the English row.
        search("ENG");
        assertEquals(1, count());
        assertEquals("English (Default)", row(0));
        search("zzz");
        assertEquals(0, count());
        assertEquals(View.VISIBLE, empty.getVisibility());
        // Clearing the query brings back all 15 languages and hides the empty view.
        search("");
        assertEquals(15, count());
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void donePickedFrenchStoresItAndStartsMainInNewTaskInFrench() {
        splash();
        search("fr");
        assertEquals("French", row(0));
        // Clicking the first filtered row selects French; Done then stores "fr".
        list().getChildAt(0).performClick();
        click(R.id.btn_done);
        assertEquals("fr", ReaderPrefs.getLanguage(act));
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The flags are masked, so the test only requires NEW_TASK and CLEAR_TASK and lets other
        // flags be set.
        int task = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(task, next.getFlags() & task);
        assertTrue(act.isFinishing());
        // Starting MainActivity from that intent must apply the stored French locale to its
        // resources.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("fr", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void fromDrawerPreselectsStoredLanguageAndDoneWaitsForAdDialog() {
        TestSupport.grantStorage(true);
        // Italian is stored before the drawer opens, so its row (index 5) must be checked rather
        // than the first.
        ReaderPrefs.setLanguage(app(), "it");
        cache.AdManager.loader.fetch();
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(R.id.nav_language);
        shadowOf(Looper.getMainLooper()).idle();
        // Opened from the drawer, the list hides its back button.
        assertEquals(View.GONE, act.findViewById(R.id.btn_back).getVisibility());
        assertFalse(checked(0));
        assertTrue(checked(5));
        // Earlier starts are cleared so that started only sees what Done causes.
        shadowOf(act).clearNextStartedActivities();
        // With ads shown, Done starts nothing at once; MainActivity starts only after 1500 ms of
        // looper time have passed.
        RemoteConfigManager.showAds = true;
        click(R.id.btn_done);
        assertNull(started());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(MainActivity.class.getName(), started());
    }

    @Test
    @Config(qualifiers = "nl")
    public void fromDrawerUnlistedStoredLanguageSelectsFirstRowBackReturnsHome() {
        TestSupport.grantStorage(true);
        // Dutch is stored but is not in the list, so the first row is checked instead.
        ReaderPrefs.setLanguage(app(), "nl");
        cache.AdManager.loader.fetch();
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(R.id.nav_language);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(checked(0));
        // Back removes the language overlay from full_container and keeps MainActivity open.
        act.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(act.isFinishing());
        assertNull(((MainActivity) act).getSupportFragmentManager().findFragmentById(R.id.full_container));
    }

    @Test
    @Config(qualifiers = "nl")
    public void premiumDoneWithNothingChosenStaysBackFromIntroLeaves() {
        splash();
        // For a premium user on the splash, Done starts nothing, finishes nothing and stores no
        // language; Back then finishes.
        MyApplication.setPremium(true);
        click(R.id.btn_done);
        assertNull(started());
        assertFalse(act.isFinishing());
        assertNull(ReaderPrefs.getLanguage(act));
        click(R.id.btn_back);
        assertTrue(act.isFinishing());
    }

    @Test
    public void resumeWithoutStorageAccessGoesToSplash() {
        ActivityController<SplashActivity> c = splash();
        // Access is revoked after setup, so only the pause and resume see it, and they must start
        // SplashActivity and finish.
        TestSupport.grantStorage(false);
        c.pause().resume();
        assertEquals(SplashActivity.class.getName(), started());
        assertTrue(act.isFinishing());
    }
}
