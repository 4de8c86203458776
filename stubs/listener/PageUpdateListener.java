// Stand-in for a PDF renderer's rendered listener.
package listener;

public interface PageUpdateListener {
    void onRendered(int nbPages);
}
