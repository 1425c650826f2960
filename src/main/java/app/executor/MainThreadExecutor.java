/*
 * Runs Runnables on the main thread through one shared instance, created by double-checked locking
 * on the volatile instance field.
 */
package app.executor;

import android.os.Looper;

import app.data.FontFileCache;

public final class MainThreadExecutor extends FontFileCache {
    public static volatile MainThreadExecutor instance = null;
    public final DefaultTaskExecutor executor;

    public static MainThreadExecutor getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (MainThreadExecutor.class) {
            if (instance == null) {
                instance = new MainThreadExecutor();
            }
        }
        return instance;
    }

    public MainThreadExecutor() {
        executor = new DefaultTaskExecutor();
    }

    public final void execute(Runnable command) {
        DefaultTaskExecutor executor = this.executor;
        // The Handler is created on first use under executor.lock; the second null check stops two
        // racing threads from building two Handlers.
        if (executor.mainHandler == null) {
            synchronized (executor.lock) {
                if (executor.mainHandler == null) {
                    executor.mainHandler = DefaultTaskExecutor.createHandler(Looper.getMainLooper());
                }
            }
        }
        // post only queues the command, so execute returns before it runs, even when called on the
        // main thread.
        executor.mainHandler.post(command);
    }
}
