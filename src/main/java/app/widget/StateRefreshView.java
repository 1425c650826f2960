/*
 * Holds a pending object; drawableStateChanged has an empty body and leaves it as is.
 */
package app.widget;

public class StateRefreshView {
    public Object pending;

    public void drawableStateChanged() {
    }
}
