/*
 * Caches the text view of a spinner row between reuses.
 */
package app.adapter;

import android.widget.TextView;

public final class DropDownViewHolder {
    public TextView label;
}
