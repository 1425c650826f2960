/*
 * Holds a FlagHolder and a float elevation, null and 0 until set.
 */
package shape;

import overlay.FlagHolder;

public class DrawableParams {
    public FlagHolder flags;
    public float elevation;
}
