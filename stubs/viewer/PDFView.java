// Stand-in for a PDF renderer view: opens the document with iText and reports its pages; draws nothing.
package viewer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.itextpdf.text.pdf.PdfReader;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import listener.GestureListener;
import listener.PageChangeListener;
import listener.PageDrawListener;
import listener.PageErrorListener;
import listener.PageLoadListener;
import listener.PageScrollListener;
import listener.SinglePageErrorListener;
import listener.PageTouchListener;
import listener.PageRenderListener;
import widget.ScrollHandle;

public class PDFView extends View {
    private int pageCount;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    /** Pages of the last document loaded (0 before). */
    public int getPageCount() {
        return pageCount;
    }

    /** Display settings are accepted and ignored; load() is the only call that does anything. */
    public class Configurator {
        private final Uri uri;
        private int defaultPage;
        private String password;
        private PageLoadListener onLoad;
        private PageChangeListener onPageChange;
        private PageErrorListener onError;
        private PageRenderListener onRender;

        private Configurator(Uri uri) {
            this.uri = uri;
        }

        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        /**
         * This listener, like those for page scroll, page errors, taps and long presses below, is
         * dropped and never called here, while the real view calls each on its event.
         */
        public Configurator onDraw(PageDrawListener listener) {
            return this;
        }

        public Configurator onDrawAll(PageDrawListener listener) {
            return this;
        }

        public Configurator onLoad(PageLoadListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator onPageChange(PageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        public Configurator onPageScroll(PageScrollListener callback) {
            return this;
        }

        public Configurator onError(PageErrorListener listener) {
            onError = listener;
            return this;
        }

        public Configurator onPageError(SinglePageErrorListener listener) {
            return this;
        }

        public Configurator onTap(PageTouchListener listener) {
            return this;
        }

        public Configurator onLongPress(GestureListener listener) {
            return this;
        }

        public Configurator onRender(PageRenderListener listener) {
            onRender = listener;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator password(String pdfPassword) {
            password = pdfPassword;
            return this;
        }

        public Configurator scrollHandle(ScrollHandle handle) {
            return this;
        }

        public Configurator enableAntialiasing(boolean enable) {
            return this;
        }

        public Configurator spacing(int dp) {
            return this;
        }

        public Configurator autoSpacing(boolean enable) {
            return this;
        }

        public Configurator scrollMode(ScrollMode mode) {
            return this;
        }

        public Configurator fitEachPage(boolean fit) {
            return this;
        }

        public Configurator pageSnap(boolean snap) {
            return this;
        }

        public Configurator pageFling(boolean fling) {
            return this;
        }

        public Configurator nightMode(boolean night) {
            return this;
        }

        /** Opens the document now, on this thread; the answer goes to the listeners given. */
        public void load() {
            int count;
            try {
                count = countPages();
            } catch (Exception e) {
                pageCount = 0;
                if (onError != null) {
                    onError.onError(e);
                }
                return;
            }
            pageCount = count;
            if (onLoad != null) {
                onLoad.onLoadComplete(count);
            }
            if (onPageChange != null) {
                // Page change is reported only once per load here, with the start page, never on
                // later scrolling as the real view does; the start page is clamped, so defaultPage
                // 7 on a 3-page file gives 2, and an empty file gives 0.
                onPageChange.onPageChanged(Math.max(0, Math.min(defaultPage, count - 1)), count);
            }
            if (onRender != null) {
                onRender.onRendered(count);
            }
        }

        private int countPages() throws Exception {
            byte[] pw = password == null || password.isEmpty() ? null : password.getBytes(StandardCharsets.UTF_8);
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                if (in == null) {
                    throw new FileNotFoundException("Cannot open " + uri);
                }
                PdfReader reader = new PdfReader(in, pw);
                try {
                    return reader.getNumberOfPages();
                } finally {
                    reader.close();
                }
            }
        }
    }
}
