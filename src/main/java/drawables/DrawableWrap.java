/*
 * wrap returns the very drawable it is given, null included.
 */
package drawables;

import android.graphics.drawable.Drawable;

public final class DrawableWrap {
    public static Drawable wrap(Drawable drawable) {
        return drawable;
    }
}
