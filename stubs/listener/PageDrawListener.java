// Stand-in for a PDF renderer's layer-draw listener (never called: the stand-in draws nothing).
package listener;

import android.graphics.Canvas;

public interface PageDrawListener {
    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int page);
}
