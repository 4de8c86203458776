/*
 * Collects permission names through chained request calls, then execute asks the system once,
 * under one request code, for those not yet granted. The answer goes to the activity's
 * permission-result handling, not to this class.
 */
package permission;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ads.AppUtils;

/** Asks the user for the runtime permissions that are not granted yet. */
public class PermissionRequester {
    private static final int REQUEST_CODE = 8227;

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public PermissionRequester request(String... perms) {
        // Names accumulate across calls and duplicates are kept; execute filters only by what is
        // already granted.
        permissions.addAll(Arrays.asList(perms));
        return this;
    }

    public void execute() {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (!AppUtils.hasPermissions(activity, p)) missing.add(p);
        }
        if (!missing.isEmpty()) {
            // When every permission is already granted, no request is made and no permission
            // result follows.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }
}
