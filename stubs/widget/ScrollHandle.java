// Stand-in for a PDF renderer's scroll handle: holds its arguments, shows nothing.
package widget;

import android.app.Activity;

public class ScrollHandle {
    private final Activity activity;
    private final boolean inverted;

    public ScrollHandle(Activity activity, boolean inverted) {
        this.activity = activity;
        this.inverted = inverted;
    }
}
