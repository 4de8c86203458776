/*
 * Static helpers for opening this app's store listing and checking runtime permissions.
 */
package ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.ContextCompat;

public final class AppUtils {
    private AppUtils() {
    }

    /** Opens this app's store page: the market app, else the web page. */
    public static void openStore(Context context) {
        String id = context.getPackageName();
        try {
            // NEW_TASK lets this start from a non-activity context; if no app takes the market
            // scheme, the catch opens the same listing on the web, and that second call can itself
            // throw when nothing handles it.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + id))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** True when every permission is granted. */
    public static boolean hasPermissions(Context context, String... perms) {
        // Stops at the first permission not granted; with no permissions passed it returns true.
        for (String p : perms) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }
}
