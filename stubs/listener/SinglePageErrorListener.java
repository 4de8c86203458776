// Stand-in for a PDF renderer's single-page error listener.
package listener;

public interface SinglePageErrorListener {
    void onPageError(int page, Throwable t);
}
