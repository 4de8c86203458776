// Stand-in for a PDF renderer's single-page error listener.
package listener;

public interface PageSizeListener {
    void onPageError(int page, Throwable t);
}
