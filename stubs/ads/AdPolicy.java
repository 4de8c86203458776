// Stand-in for an ad policy check: interstitials are allowed.
package ads;

public final class AdPolicy {
    private AdPolicy() {
    }

    public static boolean isInterstitialAllowed() {
        return true;
    }
}
