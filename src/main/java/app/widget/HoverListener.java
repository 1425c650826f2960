/*
 * Callback with two calls, each taking a menu and one of its entries: one cancels callbacks, the
 * other enqueues after.
 */
package app.widget;

import app.menu.MenuEntry;
import app.menu.MenuModel;

public interface HoverListener {
    void cancelCallbacks(MenuModel menu, MenuEntry item);

    void enqueueAfter(MenuModel menu, MenuEntry item);
}
