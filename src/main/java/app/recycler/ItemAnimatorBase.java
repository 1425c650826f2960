/*
 * Abstract base of DefaultAnimator; it declares no members and only supplies the type.
 */
package app.recycler;

public abstract class ItemAnimatorBase {
}
