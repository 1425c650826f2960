/*
 * Empty type with no members, beside Entry and Table in this package.
 */
package store;

public class Key {
}
