// Stand-in for Firebase Remote Config: fixed defaults that a test may replace.
package config;

public final class RemoteConfigManager {
    /** The sale config (JSON); a test may set it. */
    public static volatile String saleConfigJson = "{\"has_sale\":false}";
    /** Whether ads are on; a test may set it. */
    public static volatile boolean showAds = false;

    private RemoteConfigManager() {
    }

    public static String getSaleConfigJson() {
        return saleConfigJson;
    }

    public static boolean shouldShowAds() {
        return showAds;
    }
}
