/*
 * One public boolean, false until set; DrawableParams carries it.
 */
package overlay;

public class FlagHolder {
    public boolean enabled;
}
