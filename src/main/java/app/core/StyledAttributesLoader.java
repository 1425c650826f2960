/*
 * Static helper that shifts a view horizontally by delegating to View.offsetLeftAndRight.
 */
package app.core;

import android.view.View;

/**
 * View helpers.
 */
public final class StyledAttributesLoader {
    public static void offsetLeftAndRight(View view, int offset) {
        view.offsetLeftAndRight(offset);
    }
}
