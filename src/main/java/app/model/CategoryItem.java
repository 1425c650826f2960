/*
 * Name and id pair whose ordering ignores capitalisation.
 */
package app.model;

/**
 * A category (or a service choice): name and id. Sorted by name, case-insensitively.
 */
public final class CategoryItem implements Comparable {
    public String name;
    public int id;

    public CategoryItem(String name, int id) {
        this.name = name;
        this.id = id;
    }

    @Override
    public final int compareTo(Object other) {
        // Casts the other object, so comparing with something that is not a CategoryItem throws
        // ClassCastException.
        return name.toLowerCase().compareTo(((CategoryItem) other).name.toLowerCase());
    }
}
