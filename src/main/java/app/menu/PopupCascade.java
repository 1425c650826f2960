/*
 * Holds a platform Handler and a raw list of shown menus.
 */
package app.menu;

import android.os.Handler;

import java.util.ArrayList;

public class PopupCascade {
    public Handler handler;
    public ArrayList shownMenus;
}
