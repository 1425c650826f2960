/*
 * Runnable built from a Holder listener, a following menu info, an entry and a menu.
 */
package app.menu;

import app.compat.Holder;

public class HoverRunnable implements Runnable {
    public HoverRunnable(Holder listener, MenuInfo next, MenuEntry item, MenuModel menu) {
    }

    @Override
    public void run() {
    }
}
