// Stand-in for an ad policy check: interstitials are allowed.
package wk;

public final class AdPolicy {
    private AdPolicy() {
    }

    public static boolean isInterstitialAllowed() {
        return true;
    }
}
