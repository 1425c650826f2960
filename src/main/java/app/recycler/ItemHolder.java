/*
 * Wraps one list item's view in its public itemView field.
 */
package app.recycler;

import android.view.View;

public class ItemHolder {
    public View itemView;
}
