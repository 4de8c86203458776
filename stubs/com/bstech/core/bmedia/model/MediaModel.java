// Stand-in for a media library's file model: id, path and title; equal by path.
package com.bstech.core.bmedia.model;

import android.os.Parcel;

import java.util.Objects;

public class MediaModel implements IModel {
    private final long id;
    private final String path;
    private final String title;

    public MediaModel(long id, String path, String title) {
        this.id = id;
        this.path = path;
        this.title = title;
    }

    protected MediaModel(Parcel in) {
        this(in.readLong(), in.readString(), in.readString());
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getFilePath() {
        return path;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MediaModel && Objects.equals(path, ((MediaModel) o).path);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeString(title);
    }

    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };
}
