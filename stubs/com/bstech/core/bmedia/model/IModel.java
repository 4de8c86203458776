// Stand-in for a media library's model interface: one file the app lists.
package com.bstech.core.bmedia.model;

import android.os.Parcelable;

public interface IModel extends Parcelable {
    long getId();

    String getPath();

    String getFilePath();

    String getTitle();
}
