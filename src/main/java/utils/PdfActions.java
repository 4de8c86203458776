/*
 * Static helpers the screens call to share a PDF, send a feedback mail, print, leave the app, name
 * crop files, show a save message, log analytics events and show a banner ad. Printing is the
 * involved path. print can first write a decrypted copy to the cache, then hands a FileAdapter to
 * the PrintManager. The adapter streams the file's bytes to the print service and reports a failed
 * write back through the PrintCallback.
 */
package utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bstech.core.bmedia.model.IModel;
import com.btbapps.core.BannerAds;
import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfCopy;
import com.zensatec.pdf.reader.MyApplication;
import com.zensatec.pdf.reader.R;
import com.zensatec.pdf.reader.ui.activity.PDFActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import ads.AdListener;

/** Actions the screens share: share, mail, print, exit, crop files, banner. */
public final class PdfActions {
    private PdfActions() {
    }

    public static void share(Activity activity, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The read grant lets the chosen app open a content URI that it could not read otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A null title gives the system chooser its default title.
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public static void sendFeedback(Activity activity, String subject, String email) {
        // Using ACTION_SENDTO with a mailto: URI limits the choice to mail apps; when no app
        // handles it, the exception is only logged.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the file to the PrintManager. With a password, a decrypted copy in the cache is printed
     * instead. Any failure calls cb.onPrintError().
     */
    public static void print(Activity activity, String path, Uri uri, String password, PDFActivity.PrintCallback cb) {
        try {
            File file = new File(path);
            if (!TextUtils.isEmpty(password)) {
                // The decrypted copy takes the original's place, so the print service receives a
                // file that opens without a password.
                file = decryptedCopy(activity, path, password);
            }
            PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
            // Passing null attributes lets the print dialog start from its defaults.
            printManager.print(file.getName(), new FileAdapter(file, cb), null);
        } catch (Exception e) {
            e.printStackTrace();
            cb.onPrintError();
        }
    }

    private static File decryptedCopy(Context context, String path, String password) throws Exception {
        PdfReader.unethicalreading = true;
        // The copy keeps the source's file name in the cache folder, so printing another file with
        // the same name overwrites it.
        File out = new File(context.getCacheDir(), new File(path).getName());
        PdfReader reader = PdfOpener.open(path, password);
        // PdfStamper keeps the encryption when unethicalreading is set; a PdfCopy writes the pages plain.
        try (OutputStream os = new FileOutputStream(out)) {
            Document document = new Document();
            PdfCopy copy = new PdfCopy(document, os);
            document.open();
            copy.addDocument(reader);
            document.close();
        } finally {
            // The reader is closed in finally even when writing throws; the output stream is
            // closed by the try-with-resources.
            reader.close();
        }
        return out;
    }

    /** Prints a PDF file by copying its bytes. */
    private static class FileAdapter extends PrintDocumentAdapter {
        private final File file;
        private final PDFActivity.PrintCallback cb;

        FileAdapter(File file, PDFActivity.PrintCallback cb) {
            this.file = file;
            this.cb = cb;
        }

        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                             CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
            // A cancelled layout has to be reported through onLayoutCancelled and go no further.
            if (cancellationSignal.isCanceled()) {
                callback.onLayoutCancelled();
                return;
            }
            PrintDocumentInfo info = new PrintDocumentInfo.Builder(file.getName())
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .build();
            // Passing true reports the content as changed; no page count is set, so the info
            // carries an unknown count.
            callback.onLayoutFinished(info, true);
        }

        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                            CancellationSignal cancellationSignal, WriteResultCallback callback) {
            try (InputStream in = new FileInputStream(file);
                 OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at end of file, which ends the loop. Because the whole file is
                // copied, ALL_PAGES is reported as written.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            } catch (Exception e) {
                // A failed write is reported to the print framework and to the caller's callback.
                callback.onWriteFailed(e.getMessage());
                cb.onPrintError();
            }
        }
    }

    public static void exitApp(Activity activity) {
        // finishAffinity finishes this activity and the ones below it in the same task.
        activity.finishAffinity();
    }

    public static void onExit(Activity activity) {
        Analytics.logEvent("pdf_reader_exit");
    }

    public static void finishActivity(Activity activity) {
        if (activity != null) activity.finish();
    }

    /** The JPEG file a cropped photo is saved to, named from the photo's path. */
    public static File createCropFile(Context context, IModel model) {
        File dir = new File(context.getCacheDir(), "crop");
        if (!dir.exists()) dir.mkdirs();
        // The name comes from the hash of the photo's path, so the same photo always maps to the
        // same crop file and a new crop overwrites the old one.
        return new File(dir, "crop_" + Integer.toHexString(model.getPath().hashCode()) + ".jpg");
    }

    public static void showResult(Context context, File file) {
        if (context == null) return;
        Toast.makeText(context, R.string.saved, Toast.LENGTH_SHORT).show();
    }

    public static void logCropOpened(Activity activity) {
        Analytics.logEvent("crop_opened");
    }

    /** Creates the output folder, then runs onReady if given. */
    public static void prepare(Activity activity, Runnable onReady) {
        // Called only to create the output folder; the returned File is not used.
        FileUtils.getOutputFolder(activity);
        if (onReady != null) onReady.run();
    }

    public static void loadBannerAd(Activity activity, ViewGroup container, AdListener.AdLoadListener listener) {
        // A premium user gets no banner, and the listener is not called.
        if (MyApplication.isPremiumUser()) return;
        BannerAds.showBanner(activity, container, false, true);
        // onAdLoaded is called right after showBanner, with the container that was passed in.
        if (listener != null) listener.onAdLoaded(container);
    }
}
