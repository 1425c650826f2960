package app.core;

import android.view.View;

import java.util.WeakHashMap;

/**
 * View helpers; callers read the maps to make sure the class is initialised.
 */
public final class StyledAttributesLoader {
    public static final WeakHashMap registry = new WeakHashMap();

    public static void offsetLeftAndRight(View view, int offset) {
        view.offsetLeftAndRight(offset);
    }
}
