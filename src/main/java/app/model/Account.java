/*
 * One record of the main list, with id, name, colours, detail and row flags, plus static flags
 * shared by all records.
 */
package app.model;

/**
 * A record of the main list. Sorted by name, case-insensitively, as CaseInsensitiveString does.
 */
public final class Account implements Comparable {
    /**
     * One flag for every row: the list shows the checkboxes while it is set.
     */
    public static boolean selectionMode;
    public static boolean synced;
    public static boolean modified;

    public int id;
    public String name;
    public String colors;
    public boolean selected;
    public String detail;
    public boolean expanded;

    @Override
    public final int compareTo(Object other) {
        // Lower-casing both names makes Mail and mail compare equal. A null name on either side
        // throws.
        return name.toLowerCase().compareTo(((Account) other).name.toLowerCase());
    }
}
