/*
 * Holds only the context; the mode given to the constructor is dropped, so instances built with
 * different modes behave the same.
 */
package app.task;

import android.content.Context;

/**
 * Holds the context a BiometricManager is asked about.
 */
public final class CallbackExecutor {
    public final Context context;

    public CallbackExecutor(Context context, int mode) {
        this.context = context;
    }
}
