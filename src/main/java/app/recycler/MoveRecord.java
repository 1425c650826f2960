/*
 * Holds the item holder of one move in its public holder field.
 */
package app.recycler;

public class MoveRecord {
    public ItemHolder holder;
}
