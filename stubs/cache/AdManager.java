// Stand-in for an ad cache: no network; fetch() creates and caches an empty placeholder ad.
package cache;

public final class AdManager {
    private static volatile PdfSource cachedAd;
    public static final Loader loader = new Loader();

    private AdManager() {
    }

    /** null until loader.fetch() has run. */
    public static PdfSource getCachedAd() {
        return cachedAd;
    }

    public static final class Loader {
        public synchronized PdfSource fetch() {
            if (cachedAd == null) {
                cachedAd = new PdfSource();
            }
            return cachedAd;
        }
    }
}
