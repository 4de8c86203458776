/*
 * Static helpers for the Robolectric tests. grantStorage registers the emulated external directory
 * and sets the all-files app-op, and storage resolves names against that directory. pdf and jpeg
 * create their parent folders and write test inputs there, and pages counts the pages of a PDF.
 * waitFor lets results posted from background threads to the main looper arrive before a test
 * checks them.
 */
package com.zensatec.pdf.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

/** Shared set-up for the tests: storage access, PDFs and images made on the spot, waiting for background work. */
public final class TestSupport {
    private TestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Grants all-files access, as the user would on the settings screen. */
    public static void grantStorage(boolean granted) {
        // Registers an external directory in the shadow environment, then sets the all-files
        // app-op for this app's uid and package; passing false gives MODE_ERRORED rather than the
        // default mode.
        Application app = app();
        ShadowEnvironment.addExternalDir("storage");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(),
                granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    public static File storage(String name) {
        // Resolves the name under the external storage directory; subfolders in the name, such as
        // "docs/b.pdf", are kept.
        return new File(Environment.getExternalStorageDirectory(), name);
    }

    /** A PDF of the given pages, each holding "Page n"; userPassword makes it need a password, aes256 encrypts it. */
    public static File pdf(File file, int pages, String userPassword, boolean aes256) throws Exception {
        file.getParentFile().mkdirs();
        Document document = new Document();
        try (OutputStream out = new FileOutputStream(file)) {
            PdfWriter writer = PdfWriter.getInstance(document, out);
            // Encryption is set only when a user password or AES-256 is asked for. With a null
            // user password the file opens without a password but is still encrypted, with the
            // owner password "owner" and copy-only permissions; otherwise 128-bit standard
            // encryption is used.
            if (userPassword != null || aes256) {
                writer.setEncryption(userPassword == null ? null : userPassword.getBytes(), "owner".getBytes(),
                        PdfWriter.ALLOW_COPY, aes256 ? PdfWriter.ENCRYPTION_AES_256 : PdfWriter.STANDARD_ENCRYPTION_128);
            }
            document.open();
            // Pages are numbered from 1, and newPage comes before every page but the first, so
            // page n holds "Page n".
            for (int i = 1; i <= pages; i++) {
                if (i > 1) document.newPage();
                document.add(new Paragraph("Page " + i));
            }
            // The document is closed inside the try so that iText finishes writing before the
            // stream is closed.
            document.close();
        }
        return file;
    }

    public static int pages(File file) throws Exception {
        PdfReader reader = new PdfReader(file.getAbsolutePath());
        try {
            return reader.getNumberOfPages();
        } finally {
            // The reader is closed in finally, so it is released even when counting throws.
            reader.close();
        }
    }

    public static File jpeg(File file, int width, int height, int color) throws Exception {
        file.getParentFile().mkdirs();
        // An ARGB_8888 bitmap filled with one colour is compressed as a JPEG at quality 90;
        // decoded pixels may differ a little because JPEG is lossy.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Runs the main looper until the condition holds (background tasks answer through it), for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 10 s of wall-clock time. The condition is checked once more before the
        // time-out is tested, so a result that arrives just at the deadline still counts.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // The looper is idled before each check, so a condition that is already true still
            // runs the queued work once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in time");
            // Sleeping 10 ms lets background threads move on before the next idle.
            Thread.sleep(10);
        }
    }
}
