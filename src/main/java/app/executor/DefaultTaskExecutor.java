/*
 * Builds Handlers whose messages are marked asynchronous, and holds the lock and the lazily
 * created main-thread Handler that MainThreadExecutor uses to post work.
 */
package app.executor;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.data.FontFileCache;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Executors;

public final class DefaultTaskExecutor extends FontFileCache {

   public final Object lock;

   public volatile Handler mainHandler;

   public DefaultTaskExecutor() {
        this.lock = new Object();
        Executors.newFixedThreadPool(4, new TaskThreadFactory());
    }

    public static Handler createHandler(Looper looper) {
        if (Build.VERSION.SDK_INT >= 28) {
            return AsyncHandlers.createAsync(looper);
        }
        // Before API 28 the async Handler constructor is only reachable by reflection
        try {
            Constructor constructor = Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, Boolean.TYPE);
            // The third argument true requests asynchronous messages; the null callback leaves
            // dispatch to the posted runnables.
            return (Handler) constructor.newInstance(looper, null, Boolean.TRUE);
        } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
            // If the hidden constructor is missing or fails, a plain synchronous Handler on the
            // same looper is returned, so callers still get a Handler.
            return new Handler(looper);
        } catch (InvocationTargetException e2) {
            return new Handler(looper);
        }
    }
}
