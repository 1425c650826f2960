/*
 * Shows the soft keyboard for the view it was built with when run. With mImmediate set it first
 * tries an insets controller, found by walking the context chain to an Activity window below API
 * 30 or from the view itself otherwise, and returns if one is found. Otherwise it looks up
 * InputMethodManager from the view's context and calls showSoftInput.
 */
package app.view;

import app.compat.InsetsController;
import app.core.StyledAttributesLoader;
import app.compat.ViewInsets;
import app.content.ServiceNameMap;
import app.content.SystemServices;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import java.util.WeakHashMap;

public final class ImeShowRunnable implements Runnable {
    public final View mView;
    public final boolean mImmediate;

    public ImeShowRunnable(View view) {
        mView = view;
        mImmediate = false;
    }

    @Override
    public final void run() {
        View view = mView;
        if(mImmediate) {
            WeakHashMap viewMap = StyledAttributesLoader.viewMap;
            InsetsController controller;
            if (Build.VERSION.SDK_INT < 30) {
                // Unwrap the context chain to reach the hosting activity's window
                Context context = view.getContext();
                // Wrappers that are not Activities are unwrapped one level at a time; an Activity
                // with a window ends the walk with a controller.
                while (true) {
                    if (context instanceof ContextWrapper) {
                        if (!(context instanceof Activity)) {
                            context = ((ContextWrapper) context).getBaseContext();
                            continue;
                        }
                        Window window = ((Activity) context).getWindow();
                        if (window != null) {
                            controller = new InsetsController(window, view);
                            break;
                        }
                    }
                    // A context that is not a ContextWrapper, or an Activity without a window,
                    // leaves no controller, so the code falls through to InputMethodManager.
                    controller = null;
                    break;
                }
            } else {
                controller = ViewInsets.getInsetsController(view);
            }
            if (controller != null) {
                controller.impl.showIme();
                return;
            }
        }
        Context context = view.getContext();
        InputMethodManager inputMethodManager;
        // Below API 23 the service name comes from ServiceNameMap keyed by class, and a missing
        // name leaves the manager null.
        if (Build.VERSION.SDK_INT >= 23) {
            inputMethodManager = (InputMethodManager) SystemServices.getSystemService(context, InputMethodManager.class);
        } else {
            String serviceName = null;
            if (Build.VERSION.SDK_INT >= 23) {
                serviceName = SystemServices.getSystemServiceName(context, InputMethodManager.class);
            } else {
                serviceName = (String) ServiceNameMap.map.get(InputMethodManager.class);
            }

            inputMethodManager = serviceName != null ? (InputMethodManager) context.getSystemService(serviceName) : null;
        }
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
