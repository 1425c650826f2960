/*
 * A PopupWindow subclass adding public fields for a ListView and a ListAdapter; it sets neither,
 * so both stay null until a caller assigns them.
 */
package app.ui;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A drop-down list popup: its list and the adapter it shows.
 */
public class DropdownPopup extends PopupWindow {
    public ListView listView;
    public ListAdapter listAdapter;
}
