// Stand-in for an ad-consent SDK's status: no network, so consent information is never ready.
package consent;

public final class AdConsent {
    private AdConsent() {
    }

    public static boolean isReady() {
        return false;
    }
}
