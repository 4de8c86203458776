/*
 * Saves a bitmap as JPEG at the given quality, creating missing parent folders first and closing
 * the stream even when writing fails.
 */
package imaging;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Writes bitmaps to files. */
public final class BitmapSaver {

    private BitmapSaver() {
    }

    public static void saveJpeg(File file, Bitmap bitmap, int quality) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // compress reports failure by returning false, not by throwing, so it is turned into
            // an IOException here.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("Cannot write JPEG: " + file);
            }
        }
    }
}
