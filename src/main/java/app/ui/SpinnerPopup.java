/*
 * Pairs a PopupWindow with a ListView; dismiss forwards to the window and throws
 * NullPointerException if window was never assigned.
 */
package app.ui;

import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * The suggestion popup of a search field: its window and its list.
 */
public class SpinnerPopup {
    public PopupWindow window;
    public ListView list;

    public void dismiss() {
        window.dismiss();
    }
}
