/*
 * Asks for storage access in the way the running Android version needs, and calls the
 * PermissionCallback directly only when access is already there. When the user has to decide, the
 * answer arrives elsewhere: as the launcher's result on API 30 and later, or in
 * onRequestPermissionsResult with REQUEST_STORAGE below that.
 */
package utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityCompat;

import ads.AppUtils;
import permission.PermissionCallback;

public final class SystemUiUtils {
    public static final int REQUEST_STORAGE = 8226;

    private SystemUiUtils() {
    }

    /**
     * With storage access, calls cb at once. Otherwise API 30+ asks for all-files access through the
     * launcher (no launcher: finishes the activity when finishOnDeny); below 30 asks for read and
     * write with request code 8226.
     */
    public static void requestStoragePermission(Activity activity, boolean finishOnDeny, PermissionCallback cb,
                                                ActivityResultLauncher<Intent> launcher) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From API 30 the read/write permissions are replaced by all-files access, so only
            // isExternalStorageManager is checked here.
            if (Environment.isExternalStorageManager()) {
                cb.onPermissionGranted();
            } else if (launcher != null) {
                launcher.launch(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName())));
            } else if (finishOnDeny) {
                activity.finish();
            }
        } else {
            String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (AppUtils.hasPermissions(activity, perms)) {
                cb.onPermissionGranted();
            } else {
                ActivityCompat.requestPermissions(activity, perms, REQUEST_STORAGE);
            }
        }
    }
}
