/*
 * Static helpers for comparing two objects and checking a named argument.
 */
package app.check;

public final class Checks {
    public static boolean equal(Object a, Object b) {
        return false;
    }

    public static void notNullArg(Object value, String name) {
    }
}
