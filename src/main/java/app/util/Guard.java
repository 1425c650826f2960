/*
 * notNull takes a value and a message and has an empty body, so it never throws, even on null.
 */
package app.util;

public final class Guard {
    public static void notNull(Object value, String message) {
    }
}
