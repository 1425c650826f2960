/*
 * Holds DrawableParams; refresh has an empty body and reads none of them.
 */
package shape;

public class DrawableHolder {
    public DrawableParams params;

    public void refresh() {
    }
}
