// Stand-in for a PDF renderer's page-change listener (zero-based page).
package listener;

public interface PageChangeListener {
    void onPageChanged(int page, int pageCount);
}
