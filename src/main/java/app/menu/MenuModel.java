/*
 * Empty menu type referenced by MenuInfo and HoverRunnable.
 */
package app.menu;

public class MenuModel {
}
