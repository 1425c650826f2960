/*
 * Empty type with no members, beside Key and Table in this package.
 */
package store;

public class Entry {
}
