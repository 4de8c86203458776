// Stand-in for an interstitial-ad manager: a default config, and a load that succeeds at once with no ad.
package ads;

import com.bstech.core.bmedia.model.IModel;

import executor.TaskRunner;

public final class AdManager {
    private static final Object CONFIG = new Object();
    public static final LoaderHolder loaderHolder = new LoaderHolder();

    private AdManager() {
    }

    /** The default ad config (never null). */
    public static Object config() {
        return CONFIG;
    }

    public static final class LoaderHolder {
        private final AdLoader loader = new AdLoader();

        public AdLoader loader() {
            return loader;
        }

        /** Answers callback.onSuccess(null) at once: the placeholder ad is "loaded". */
        public void load(String key, TaskRunner.TaskCallback<IModel> callback) throws AdException {
            callback.onSuccess(null);
        }
    }
}
