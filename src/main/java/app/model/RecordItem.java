/*
 * Holds one record row for the category editor: its decrypted label, its id, the checkbox state
 * now and the link state it was loaded with.
 */
package app.model;

/**
 * A record row of the category editor: checked is the box now, wasChecked the link in the
 * database. Sorted by label, case-insensitively.
 */
public final class RecordItem implements Comparable {
    public final String label;
    public final String id;
    public boolean checked;
    public final boolean wasChecked;

    public RecordItem(String label, String id, boolean linked) {
        this.label = label;
        this.id = id;
        this.checked = linked;
        // Both flags start from the same value, so a row differs from its stored link only after
        // checked is changed.
        this.wasChecked = linked;
    }

    @Override
    public final int compareTo(Object other) {
        // Compares lower-cased labels, so "apple" sorts before "Banana"; a null label or an
        // argument that is not a RecordItem throws.
        return label.toLowerCase().compareTo(((RecordItem) other).label.toLowerCase());
    }
}
