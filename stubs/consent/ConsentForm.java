// Stand-in for an ad-consent SDK's consent form: shows nothing.
package consent;

import android.app.Activity;

public final class ConsentForm {
    private ConsentForm() {
    }

    public static void showForm(Activity activity) {
    }
}
