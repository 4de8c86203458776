// Stand-in for a crop image view: keeps angle, flip and frame, and really crops the bitmap (no touch handles).
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The frame is a rect in the pixel coordinates of the image as rotated by getAngle(). Without a frame
 * set, it is the whole image (FREE) or the largest centred rect of the custom ratio.
 */
public class CropImageView extends ImageView {

    public enum CropMode {
        FREE,
        CUSTOM
    }

    public enum RotateDegrees {
        ROTATE_0D(0),
        ROTATE_90D(90),
        ROTATE_180D(180),
        ROTATE_270D(270),
        ROTATE_M90D(-90);

        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private Bitmap source;
    private CropMode cropMode = CropMode.FREE;
    private int ratioX = 1;
    private int ratioY = 1;
    private int angle;
    private boolean flip;
    private RectF frame;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        frame = null;
    }

    public void setCustomRatio(int x, int y) {
        cropMode = CropMode.CUSTOM;
        ratioX = x;
        ratioY = y;
        frame = null;
    }

    public void setAnimationEnabled(boolean enabled) {
    }

    public void setDrawFakeOverlay(boolean draw) {
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        source = bitmap;
        frame = null;
    }

    /** Adds to the angle, kept in 0..359; the frame goes back to the default for the new orientation. */
    public void rotateImage(RotateDegrees degrees) {
        angle = ((angle + degrees.getValue()) % 360 + 360) % 360;
        frame = null;
    }

    public void setFlipHorizontal(boolean flipHorizontal) {
        flip = flipHorizontal;
    }

    /** Toggles the horizontal flip. */
    public void toggleFlipHorizontal() {
        flip = !flip;
    }

    /** Whether the image is flipped horizontally. */
    public boolean isFlipHorizontal() {
        return flip;
    }

    /** null keeps the current frame. */
    public void setFrameRect(RectF rect) {
        if (rect != null) {
            frame = new RectF(rect);
        }
    }

    public RectF getFrameRect() {
        if (frame != null) {
            return new RectF(frame);
        }
        if (source == null) {
            return new RectF();
        }
        float w = rotatedWidth();
        float h = rotatedHeight();
        if (cropMode == CropMode.FREE) {
            return new RectF(0, 0, w, h);
        }
        float fw = w;
        float fh = w * ratioY / ratioX;
        if (fh > h) {
            fh = h;
            fw = h * ratioX / ratioY;
        }
        float left = (w - fw) / 2f;
        float top = (h - fh) / 2f;
        return new RectF(left, top, left + fw, top + fh);
    }

    public float getAngle() {
        return angle;
    }

    /** The image rotated by getAngle(), flipped if set, then cut to the frame (clamped to the image). */
    public Bitmap getCroppedBitmap() {
        if (source == null) {
            return null;
        }
        Bitmap turned = source;
        if (angle != 0 || flip) {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            if (flip) {
                matrix.postScale(-1f, 1f);
            }
            turned = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
        RectF r = getFrameRect();
        int w = turned.getWidth();
        int h = turned.getHeight();
        int left = clamp(Math.round(r.left), 0, w - 1);
        int top = clamp(Math.round(r.top), 0, h - 1);
        int right = clamp(Math.round(r.right), left + 1, w);
        int bottom = clamp(Math.round(r.bottom), top + 1, h);
        return Bitmap.createBitmap(turned, left, top, right - left, bottom - top);
    }

    private int rotatedWidth() {
        return angle % 180 == 0 ? source.getWidth() : source.getHeight();
    }

    private int rotatedHeight() {
        return angle % 180 == 0 ? source.getHeight() : source.getWidth();
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }
}
