// Stand-in for an app-open ad loader: no network, loads and shows nothing.
package consent;

import android.app.Activity;

public class AppOpenLoader {
    public AppOpenLoader(Activity activity) {
    }

    public void load() {
    }
}
