/*
 * Sets a drag state number and reports whether settling continues.
 */
package app.drag;

public class DragHelper {
    public void setDragState(int state) {
    }

    public boolean continueSettling() {
        return false;
    }
}
