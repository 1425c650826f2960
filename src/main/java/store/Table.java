/*
 * Empty type with no members, beside Entry and Key in this package.
 */
package store;

public class Table {
}
