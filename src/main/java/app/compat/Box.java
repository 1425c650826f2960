/*
 * Holds one ApiHandle as a final, publicly readable owner field.
 */
package app.compat;

public final class Box {
    public final ApiHandle owner;

    public Box(ApiHandle owner) {
        this.owner = owner;
    }
}
