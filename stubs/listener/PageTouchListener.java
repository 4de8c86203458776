// Stand-in for a PDF renderer's tap listener.
package listener;

import android.view.MotionEvent;

public interface PageTouchListener {
    boolean onTap(MotionEvent e);
}
