// Stand-in for Firebase Analytics: events and screens go to Log.d only.
package utils;

import android.os.Bundle;
import android.util.Log;

public final class Analytics {
    private static final String TAG = "Analytics";

    private Analytics() {
    }

    public static void logEvent(String name) {
        Log.d(TAG, name);
    }

    public static void logEvent(String name, Bundle params) {
        Log.d(TAG, name + " " + params);
    }

    public static void logScreen(String screenName) {
        Log.d(TAG, "screen " + screenName);
    }
}
