/*
 * Executor that posts every command to a Handler on the main looper, so commands run on the main
 * thread in posting order, whatever mode was passed.
 */
package base;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Executor for the biometric callbacks; mode 1 (the one the app uses) runs them on the main thread.
 */
public final class ThreadExecutor implements Executor {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ThreadExecutor(int mode) {
    }

    @Override
    public void execute(Runnable command) {
        // post queues even when called on the main thread, so a command never runs inside execute
        // itself.
        handler.post(command);
    }
}
