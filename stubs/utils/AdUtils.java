// Stand-in for an ad SDK's state helper: no ad is ever showing.
package utils;

public final class AdUtils {
    private AdUtils() {
    }

    public static boolean isShowingAd() {
        return false;
    }
}
