// Stand-in for a PDF renderer's load-complete listener.
package listener;

public interface PageLoadListener {
    void onLoadComplete(int nbPages);
}
