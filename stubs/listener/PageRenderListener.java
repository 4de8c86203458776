// Stand-in for a PDF renderer's rendered listener.
package listener;

public interface PageRenderListener {
    void onRendered(int nbPages);
}
