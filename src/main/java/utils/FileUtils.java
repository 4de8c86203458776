/*
 * Static helpers for file names and locations: dropping an extension, turning a file or content
 * URI into a filesystem path, searching a folder tree for files by extension, and locating the
 * output folder. findFiles walks the tree through collect, keeps the names that pass hasExtension,
 * then sorts the matches by modification time.
 */
package utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class FileUtils {
    private FileUtils() {
    }

    /** Drops the extension: "a.b.pdf" -> "a.b". */
    public static String formatName(String fileName) {
        if (fileName == null) return null;
        int dot = fileName.lastIndexOf('.');
        // The dot > 0 check leaves a name whose only dot is its first character unchanged, so
        // ".pdf" stays ".pdf"; a name with no dot is also returned as it is.
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /** file:// (or a bare path) -> its path; content:// -> the MediaStore DATA column; else null. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        if (!"content".equals(scheme)) {
            return null;
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            // An empty result, a missing DATA column, or a query that throws all give null.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) return cursor.getString(index);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /** Files under dir (recursive) whose extension is one of extensions (case-insensitive), newest first. */
    public static List<File> findFiles(File dir, String... extensions) {
        List<File> result = new ArrayList<>();
        collect(dir, extensions, result);
        // Comparing b to a sorts by lastModified descending, so the newest file comes first; files
        // with equal times keep their walk order because List.sort is stable.
        result.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return result;
    }

    private static void collect(File dir, String[] extensions, List<File> out) {
        // listFiles returns null for something that is not a directory or cannot be read, so such
        // entries end the branch instead of failing the walk.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, extensions, out);
            } else if (hasExtension(child.getName(), extensions)) {
                out.add(child);
            }
        }
    }

    private static boolean hasExtension(String name, String[] extensions) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String ext : extensions) {
            String e = ext.toLowerCase(Locale.ROOT);
            // Extensions work with or without a leading dot: "pdf" and ".PDF" both match "a.pdf".
            // Adding the dot stops "pdf" from matching a name such as "mypdf".
            if (!e.startsWith(".")) e = "." + e;
            if (lower.endsWith(e)) return true;
        }
        return false;
    }

    /** The folder the tools write to, created when missing. */
    public static File getOutputFolder(Context context) {
        File folder = new File(Environment.getExternalStorageDirectory(), "PDF Reader");
        if (!folder.exists()) folder.mkdirs();
        return folder;
    }
}
