/*
 * Nothing is asserted: the run reports by printing and fails only if a step throws. The steps must
 * happen in this order. Files are copied before the splash screen starts so the home list can find
 * them, and the home activity is built from the intent the splash screen started, so it receives
 * whatever that intent carries.
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensatec.pdf.reader.R;
import com.zensatec.pdf.reader.TestSupport;
import com.zensatec.pdf.reader.ui.activity.MainActivity;
import com.zensatec.pdf.reader.ui.activity.PDFActivity;
import com.zensatec.pdf.reader.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Starts the app in Robolectric (its host here) as a user would and prints what the screens show:
 * mvn -q test -Dtest=AppLaunch [-Dpdfs=a.pdf,b.pdf] [-Dopen=c.pdf]
 * pdfs are copied onto external storage before the start; open is then opened by an ACTION_VIEW intent.
 * Surefire does not run this class by default (its name is not a test name).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunch {
    @Test
    public void launch() throws Exception {
        TestSupport.grantStorage(true);
        // An unset property gives "", which splits into one empty entry that the next line skips;
        // with "a.pdf,b.pdf", both files are copied, each under its own name.
        for (String path : System.getProperty("pdfs", "").split(",")) {
            if (path.isEmpty()) continue;
            File source = new File(path);
            File target = TestSupport.storage(source.getName());
            target.getParentFile().mkdirs();
            // REPLACE_EXISTING lets repeated runs overwrite copies left by earlier runs.
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // If no activity was started, the splash screen stopped on the first-run language screen;
        // tapping Done and waiting for the next start handles that case.
        if (next == null) {
            System.out.println("Language screen (first run): tapping Done");
            splash.findViewById(R.id.btn_done).performClick();
            TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
            next = shadowOf(splash).getNextStartedActivity();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestSupport.waitFor(() -> true);
        System.out.println("Home: " + ((TextView) main.findViewById(R.id.tv_home_title)).getText());
        RecyclerView list = main.findViewById(R.id.rv_files);
        // RecyclerView creates its rows only during layout, so the list is measured and laid out
        // at 1080 × 1920 by hand before its children are read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  - " + ((TextView) list.getChildAt(i).findViewById(R.id.file_title)).getText());
        }

        String open = System.getProperty("open", "");
        if (!open.isEmpty()) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(open)));
            PDFActivity reader = Robolectric.buildActivity(PDFActivity.class, view).setup().get();
            // Either condition ends the wait, so the line below prints for a finishing reader too,
            // with whatever page count it reached.
            TestSupport.waitFor(() -> reader.binding.pdfView.getPageCount() > 0 || reader.isFinishing());
            System.out.println("Reader: " + reader.binding.tvTitle.getText() + ", "
                    + reader.binding.pdfView.getPageCount() + " pages");
        }
    }
}
