/*
 * Decodes an image in two passes: first only its bounds, then its pixels at a power-of-two sample
 * size chosen from those bounds. It throws IOException when the second pass produces no bitmap.
 */
package tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Decodes an image file, sampled down (by powers of two) until it fits maxWidth x maxHeight.
 */
public class BitmapLoadTask implements Callable<Bitmap> {

    private final String path;
    private final int maxWidth;
    private final int maxHeight;

    public BitmapLoadTask(String path, int maxWidth, int maxHeight) {
        this.path = path;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Override
    public Bitmap call() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Example: a 4000x3000 image with limits 1080x1920 tries 4000 and 2000, then 1000 and 750
        // fit, so sample is 4. An unreadable file leaves outWidth and outHeight at -1, so the loop
        // stops at 1.
        while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
            sample *= 2;
        }
        // A fresh Options object clears inJustDecodeBounds, so the second pass decodes real
        // pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode image: " + path);
        }
        return bitmap;
    }
}
