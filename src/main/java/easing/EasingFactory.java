/*
 * Two interpolator factories, from four bezier control values or from a Path; both always return
 * null.
 */
package easing;

import android.animation.TimeInterpolator;
import android.graphics.Path;

public final class EasingFactory {
    public static TimeInterpolator cubicBezier(float x1, float y1, float x2, float y2) {
        return null;
    }

    public static TimeInterpolator fromPath(Path path) {
        return null;
    }
}
