// Stand-in for a crop editor's saved state: angle, cropped file path, frame, ratio index and flip.
package com.isseiaoki.simplecropview;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

public class EditorItem implements Parcelable {
    private float angle;
    private String path;
    private RectF frame;
    private int ratio;
    private boolean flip;

    public EditorItem() {
    }

    protected EditorItem(Parcel in) {
        angle = in.readFloat();
        path = in.readString();
        if (in.readInt() == 1) {
            frame = new RectF();
            frame.readFromParcel(in);
        }
        ratio = in.readInt();
        flip = in.readInt() == 1;
    }

    /** Rotation angle in degrees. */
    public float getAngle() {
        return angle;
    }

    public void setAngle(float value) {
        angle = value;
    }

    /** Path of the saved cropped image, null until one is saved. */
    public String getCropPath() {
        return path;
    }

    public void setCropPath(String value) {
        path = value;
    }

    /** Crop frame, null until one is saved. */
    public RectF getFrameRect() {
        return frame;
    }

    public void setFrameRect(RectF value) {
        frame = value;
    }

    /** Index of the chosen aspect ratio (0 = free). */
    public int getRatioIndex() {
        return ratio;
    }

    public void setRatioIndex(int value) {
        ratio = value;
    }

    /** Horizontal flip. */
    public boolean isFlipHorizontal() {
        return flip;
    }

    public void setFlipHorizontal(boolean value) {
        flip = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(angle);
        dest.writeString(path);
        dest.writeInt(frame != null ? 1 : 0);
        if (frame != null) {
            frame.writeToParcel(dest, flags);
        }
        dest.writeInt(ratio);
        dest.writeInt(flip ? 1 : 0);
    }

    public static final Creator<EditorItem> CREATOR = new Creator<EditorItem>() {
        @Override
        public EditorItem createFromParcel(Parcel in) {
            return new EditorItem(in);
        }

        @Override
        public EditorItem[] newArray(int size) {
            return new EditorItem[size];
        }
    };
}
