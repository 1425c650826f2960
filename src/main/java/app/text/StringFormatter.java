/*
 * Three static text helpers: concat forwards to appendAll, which writes into the caller's builder,
 * and format joins a prefix with an int.
 */
package app.text;

/**
 * String building helpers.
 */
public final class StringFormatter {
    /**
     * Appends a and b to sb and returns the whole text.
     */
    public static String appendAll(StringBuilder sb, String a, String b) {
        // The builder is changed in place, so reused text stays: with sb holding "x",
        // appendAll(sb, "a", "b") returns "xab"; a null string appends "null".
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    public static String concat(StringBuilder sb, String a, String b) {
        return appendAll(sb, a, b);
    }

    public static String format(String prefix, int value) {
        // format("Item ", 3) gives "Item 3".
        return prefix + value;
    }
}
