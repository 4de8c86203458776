// Stand-in for a cached ad: an empty placeholder.
package cache;

public final class PdfSource {
}
