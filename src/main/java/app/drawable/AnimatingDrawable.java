/*
 * Platform DrawableContainer subclass with an update step that takes a schedule flag.
 */
package app.drawable;

import android.graphics.drawable.DrawableContainer;

public class AnimatingDrawable extends DrawableContainer {
    public void update(boolean schedule) {
    }
}
