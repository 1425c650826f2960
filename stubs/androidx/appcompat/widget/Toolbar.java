// Stand-in for androidx.appcompat.widget.Toolbar (AndroidX is not served here): only the members this app calls.
package androidx.appcompat.widget;

public class Toolbar {
    public ActionMenuView mMenuView;
}
