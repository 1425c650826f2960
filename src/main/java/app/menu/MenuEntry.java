/*
 * Empty type that HoverRunnable's constructor takes as a menu entry.
 */
package app.menu;

public class MenuEntry {
}
