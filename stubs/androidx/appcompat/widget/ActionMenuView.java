// Stand-in for androidx.appcompat.widget.ActionMenuView (AndroidX is not served here): only the members this app calls.
package androidx.appcompat.widget;

import app.widget.OverflowPresenter;

public class ActionMenuView {
    public OverflowPresenter mPresenter;
}
