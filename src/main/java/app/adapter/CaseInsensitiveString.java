/*
 * Wraps a String so ordering ignores case through a lower-cased comparison, while equality and
 * hashing both use the upper-cased form so they agree with each other.
 */
package app.adapter;

public final class CaseInsensitiveString implements Comparable {
    public final String value;

    public CaseInsensitiveString(String value) {
        this.value = value;
    }

    @Override
    public final int compareTo(Object a) {
        // Casts the argument, so comparing with any other type throws ClassCastException.
        return value.toLowerCase().compareTo(((CaseInsensitiveString) a).value.toLowerCase());
    }

    @Override
    public final boolean equals(Object obj) {
        return obj != null
                && CaseInsensitiveString.class == obj.getClass()
                && ((CaseInsensitiveString) obj).value.toUpperCase().equals(value.toUpperCase());
    }

    @Override
    public final int hashCode() {
        // Equal in any case, so the hash is taken from the same upper-cased form.
        return value.toUpperCase().hashCode();
    }

}
