/*
 * Caches the file-name text view of a recycled row.
 */
package app.adapter;

import android.widget.TextView;

public final class FileViewHolder {
    public TextView label;
}
