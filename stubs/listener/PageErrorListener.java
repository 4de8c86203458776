// Stand-in for a PDF renderer's load-error listener.
package listener;

public interface PageErrorListener {
    void onError(Throwable t);
}
