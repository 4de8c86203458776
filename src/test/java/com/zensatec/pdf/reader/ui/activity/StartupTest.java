/*
 * Checks app start-up under Robolectric: the splash either forwards to home, shows the language
 * screen, or sends the user to the all-files-access settings and finishes when that is cancelled.
 * The first test saves a language, writes two PDFs with one in a subfolder, then builds
 * MainActivity from the intent the splash started and checks that the home list shows both titles
 * and the header shows the count.
 */
package com.zensatec.pdf.reader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensatec.pdf.reader.R;
import com.zensatec.pdf.reader.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import app.imagetopdf.LanguageFragment;
import utils.ReaderPrefs;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @Test
    public void splashWithStorageAccessReachesHomeListingThePdfsOnStorage() throws Exception {
        TestSupport.grantStorage(true);
        // With a language saved the splash goes straight to home; the second test saves none and
        // gets the language screen.
        ReaderPrefs.setLanguage(TestSupport.app(), "en");
        TestSupport.pdf(TestSupport.storage("report.pdf"), 3, null, false);
        // A file in a subfolder shows the home list also reaches nested folders.
        TestSupport.pdf(TestSupport.storage("Docs/notes.pdf"), 2, null, false);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Home is built from the exact intent the splash started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView list = main.findViewById(R.id.rv_files);
        // Lays out the list so its rows exist as children before their titles are read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.file_title)).getText().toString());
        }
        // Titles come without the .pdf extension, and the home header only has to contain the
        // count 2.
        assertEquals(Set.of("report", "notes"), titles);
        assertTrue(((TextView) main.findViewById(R.id.tv_home_title)).getText().toString().contains("2"));
    }

    @Test
    public void firstRunShowsTheLanguageScreenAndRefusedAccessClosesTheSplash() {
        TestSupport.grantStorage(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.getSupportFragmentManager().findFragmentById(R.id.splash_container) instanceof LanguageFragment);

        // A second splash with access refused asks through the settings screen and finishes on a
        // cancelled result.
        TestSupport.grantStorage(false);
        SplashActivity refused = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent settings = shadowOf(refused).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        shadowOf(refused).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(refused.isFinishing());
    }
}
