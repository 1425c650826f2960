/*
 * Holds an auto-scroller's running, reset and cancel flags, its ScrollState, a host view and a
 * ListView in public fields; shouldScroll always returns false.
 */
package app.scroll;

import android.view.View;
import android.widget.ListView;

public class ListAutoScroller {
    public boolean running;
    public boolean needsReset;
    public boolean needsCancel;
    public ScrollState scrollState;
    public View host;
    public ListView list;

    public boolean shouldScroll() {
        return false;
    }
}
