package media;

import android.content.Context;

import com.bstech.core.bmedia.model.IModel;
import com.bstech.core.bmedia.model.MediaModel;

import java.io.File;

import utils.FileUtils;

public final class ModelResolver {
    private ModelResolver() {
    }

    /** A model for the file at path, or null when there is no such file. */
    public static IModel fromPath(Context context, String path) {
        if (path == null) return null;
        File file = new File(path);
        if (!file.isFile()) return null;
        return new MediaModel(0, path, FileUtils.formatName(file.getName()));
    }
}
