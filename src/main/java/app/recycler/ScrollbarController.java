/*
 * Holds an int animation state and a ValueAnimator in public fields; it has no methods.
 */
package app.recycler;

import android.animation.ValueAnimator;

public class ScrollbarController {
    public int animationState;
    public ValueAnimator showHideAnimator;
}
