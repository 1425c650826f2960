package app.task;

import android.content.Context;

/**
 * Holds the context (and mode) a BiometricManager is asked about.
 */
public final class CallbackExecutor {
    public final Context context;
    public final int mode;

    public CallbackExecutor(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }
}
