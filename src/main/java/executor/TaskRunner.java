/*
 * Runs a Callable on a shared pool of daemon threads and delivers its result or exception on the
 * main thread through a two-method callback. The pool and handler are static, so each TaskRunner
 * instance uses the same ones and creating one per call adds no threads of its own.
 */
package executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a Callable on a background thread and posts its result or failure to the main looper.
 */
public class TaskRunner {

    /**
     * A cached pool starts threads on demand with no upper bound and reuses idle ones; daemon
     * threads do not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "document-task");
        t.setDaemon(true);
        return t;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public <T> void execute(Callable<T> callable, TaskCallback<T> callback) {
        EXECUTOR.execute(() -> {
            try {
                T result = callable.call();
                MAIN.post(() -> callback.onSuccess(result));
            } catch (Exception e) {
                MAIN.post(() -> callback.onFailure(e));
            }
        });
    }

    public interface TaskCallback<T> {
        void onSuccess(T result);

        void onFailure(Exception e);
    }
}
