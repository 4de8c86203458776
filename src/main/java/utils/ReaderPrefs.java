/*
 * Reads and writes the app's settings in one private SharedPreferences file under fixed keys, plus
 * one page key for each document path. Every accessor goes through prefs(), which returns null for
 * a null Context; the getters then return their default and the setters do nothing. Writes use
 * apply(), so each setter returns at once and the value reaches disk in the background.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's one preferences file. A null Context reads defaults and writes nothing. */
public final class ReaderPrefs {
    private static final String FILE = "reader_prefs";

    private ReaderPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context == null ? null : context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static int getInt(Context context, String key, int def) {
        SharedPreferences p = prefs(context);
        return p == null ? def : p.getInt(key, def);
    }

    private static void putInt(Context context, String key, int value) {
        SharedPreferences p = prefs(context);
        // apply() updates the in-memory values at once, so a read straight after this sees the new
        // value before it is on disk.
        if (p != null) p.edit().putInt(key, value).apply();
    }

    private static boolean getBoolean(Context context, String key, boolean def) {
        SharedPreferences p = prefs(context);
        return p == null ? def : p.getBoolean(key, def);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences p = prefs(context);
        if (p != null) p.edit().putBoolean(key, value).apply();
    }

    /** 0 light (default), 1 dark. */
    public static int getTheme(Context context) {
        return getInt(context, "theme", 0);
    }

    public static void setTheme(Context context, int theme) {
        putInt(context, "theme", theme);
    }

    public static int getThemeStyle(Context context) {
        return getTheme(context);
    }

    /** Stores the one-based page last shown for a path. */
    public static void savePage(Context context, String path, int page1Based) {
        // Each document has its own key, "page_" followed by the full path, so the same file
        // opened from a different path starts again at the default.
        putInt(context, "page_" + path, page1Based);
    }

    public static int getPage(Context context, String path) {
        // A document with no saved page opens on page 1.
        return getInt(context, "page_" + path, 1);
    }

    public static boolean isVerticalMode(Context context) {
        return getBoolean(context, "vertical_mode", false);
    }

    public static void setVerticalMode(Context context, boolean vertical) {
        putBoolean(context, "vertical_mode", vertical);
    }

    public static boolean isLightMode(Context context) {
        // This setting defaults to true, unlike the other booleans here.
        return getBoolean(context, "light_mode", true);
    }

    public static void setLightMode(Context context, boolean light) {
        putBoolean(context, "light_mode", light);
    }

    public static void setLanguage(Context context, String language) {
        putString(context, "language", language);
    }

    /** Null when no language was chosen. */
    public static String getLanguage(Context context) {
        return getString(context, "language");
    }

    public static String getAdKey(Context context) {
        String key = getString(context, "ad_key");
        // An unset key is returned as an empty string, never as null.
        return key == null ? "" : key;
    }

    public static void setPremium(Context context, boolean premium) {
        putBoolean(context, "premium", premium);
    }

    public static boolean isPremium(Context context) {
        return getBoolean(context, "premium", false);
    }

    /** Null when unset. */
    public static String getString(Context context, String key) {
        SharedPreferences p = prefs(context);
        return p == null ? null : p.getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences p = prefs(context);
        // A null value makes putString remove the key, so getString returns null for it
        // afterwards.
        if (p != null) p.edit().putString(key, value).apply();
    }

    public static boolean isRatePrompted(Context context) {
        return getBoolean(context, "rate_prompted", false);
    }

    public static void setRatePrompted(Context context, boolean prompted) {
        putBoolean(context, "rate_prompted", prompted);
    }

    public static int getRateCount(Context context) {
        // Starts at 0; RateCounter.count reads and writes this value.
        return getInt(context, "rate_count", 0);
    }

    public static void setRateCount(Context context, int count) {
        putInt(context, "rate_count", count);
    }
}
