// Stand-in for an ad-consent SDK's consent request: no network, does nothing.
package consent;

import android.app.Activity;

public final class ConsentRequester {
    private ConsentRequester() {
    }

    public static void requestConsent(Activity activity) {
    }
}
