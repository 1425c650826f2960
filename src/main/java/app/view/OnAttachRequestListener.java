/*
 * Requests an insets pass the first time a view attaches, removing itself first so later attaches
 * do nothing; detaching is ignored.
 */
package app.view;

import app.compat.InsetsRequester;
import app.core.StyledAttributesLoader;

import android.view.View;

import java.util.WeakHashMap;

public final class OnAttachRequestListener implements View.OnAttachStateChangeListener {
    @Override
    public final void onViewAttachedToWindow(View view) {
        view.removeOnAttachStateChangeListener(this);
        WeakHashMap viewMap = StyledAttributesLoader.viewMap;
        InsetsRequester.requestApplyInsets(view);
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {

    }
}
