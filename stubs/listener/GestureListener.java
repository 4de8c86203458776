// Stand-in for a PDF renderer's long-press listener.
package listener;

import android.view.MotionEvent;

public interface GestureListener {
    void onLongPress(MotionEvent e);
}
