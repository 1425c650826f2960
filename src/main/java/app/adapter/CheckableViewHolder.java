/*
 * Caches a selection row's checkbox and label between view reuses.
 */
package app.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

public final class CheckableViewHolder {
    public CheckBox checkBox;
    public TextView label;
}
