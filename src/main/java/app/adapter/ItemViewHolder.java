/*
 * Caches the name text view of a recycled list row.
 */
package app.adapter;

import android.widget.TextView;

public final class ItemViewHolder {
    public TextView label;
}
