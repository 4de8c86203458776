// Stand-in for a PDF renderer's page-scroll listener.
package listener;

public interface PageSizeCallback {
    void onPageScrolled(int page, float positionOffset);
}
