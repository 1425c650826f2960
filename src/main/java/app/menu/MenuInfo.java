/*
 * Links a menu info to its MenuModel through one public field.
 */
package app.menu;

public class MenuInfo {
    public MenuModel menu;
}
