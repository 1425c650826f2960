/*
 * Holds the old item holder of one change in a public field.
 */
package app.recycler;

public class ChangeRecord {
    public ItemHolder oldHolder;
}
