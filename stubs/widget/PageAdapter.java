// Stand-in for a PDF renderer's scroll handle: holds its arguments, shows nothing.
package widget;

import android.app.Activity;

public class PageAdapter {
    private final Activity activity;
    private final boolean inverted;

    public PageAdapter(Activity activity, boolean inverted) {
        this.activity = activity;
        this.inverted = inverted;
    }
}
