// Stand-in for a PDF renderer's page-scroll listener.
package listener;

public interface PageScrollListener {
    void onPageScrolled(int page, float positionOffset);
}
