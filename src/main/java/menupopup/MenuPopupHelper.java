/*
 * Builds, shows and dismisses a popup menu for a MenuModel anchored to a view. getPopup creates
 * the popup lazily, picking CascadingPopup when the display's smallest real side reaches a
 * dimension resource and StandardPopup otherwise. It then configures the popup from the helper's
 * stored menu, anchor, callback, icon and gravity settings. Because those settings are read only
 * at creation, changing them while a popup exists has no effect until dismiss clears it and the
 * next getPopup builds a new one. showAt adds offsets and touch bounds before showing. dismiss
 * drops the popup and notifies the outside listener.
 */
package menupopup;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class MenuPopupHelper {
    /**
     * Null until the first getPopup and again after each dismiss.
     */
    public BaseMenuPopup popup;
    public final boolean overflowOnly;

    public PresenterCallback presenterCallback;

    public final MenuModel menu;
    public View anchorView;
    public final int popupStyleAttr;
    public final int popupStyleRes;

    public final Context context;

    public PopupWindow.OnDismissListener dismissListener;

    /**
     * Registered as the dismiss listener of every popup getPopup builds, separate from the outside
     * dismissListener.
     */
    public final ViewHolder internalDismissListener = new ViewHolder(this);

    public int gravity = Gravity.START;
    public boolean forceShowIcon;

    public MenuPopupHelper(int popupStyleAttr, int popupStyleRes, Context context, View anchorView, MenuModel menu, boolean overflowOnly) {
        this.context = context;
        this.menu = menu;
        this.anchorView = anchorView;
        this.overflowOnly = overflowOnly;
        this.popupStyleAttr = popupStyleAttr;
        this.popupStyleRes = popupStyleRes;
    }

    /**
     * False while no popup has been built, without creating one.
     */
    public final boolean isShowing() {
        BaseMenuPopup popup = this.popup;
        return popup != null && popup.isShowing();
    }

    public void dismiss() {
        // Clearing the reference makes the next getPopup build a fresh popup with the current
        // settings.
        this.popup = null;
        PopupWindow.OnDismissListener onDismissListener = this.dismissListener;

        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    public final void showAt(int x, int y, boolean useOffsets, boolean overlapAnchor) {
        BaseMenuPopup popup = this.getPopup();
        popup.setOverlapAnchor(overlapAnchor);

        if (useOffsets) {
            // With right gravity the popup is aligned to the anchor's right edge
            if ((Gravity.getAbsoluteGravity(this.gravity, this.anchorView.getLayoutDirection()) & 7) == 5) {
                x -= this.anchorView.getWidth();
            }

            popup.setHorizontalOffset(x);
            popup.setVerticalOffset(y);

            // Despite its name, the value is 48dp in pixels. At density 2.0 it is 96px, so i is 48
            // and the bounds form a 96px square centered on (x, y).
            float density = 48.0F * this.context.getResources().getDisplayMetrics().density;
            int i = (int) (density / 2.0F);
            // this.popup is the same object getPopup returned above, so the bounds land on the
            // popup about to show.
            this.popup.bounds = new Rect(x - i, y - i, x + i, y + i);
        }

        popup.show();
    }

    public final BaseMenuPopup getPopup() {
        if (this.popup == null) {
            Context context = this.context;
            BaseMenuPopup menuPopup;

            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();

            Point point = new Point();
            // getRealSize reports the full display, including areas taken by system bars.
            display.getRealSize(point);

            // Cascading popups are only used when the smallest screen side is wide enough
            int minSize = Math.min(point.x, point.y);
            // The threshold comes from a dimension resource, so the popup chosen can differ with
            // screen size and configuration.
            int threshold = context.getResources().getDimensionPixelSize(2131165206);

            if (minSize >= threshold) {
                menuPopup = new CascadingPopup(this.context, this.anchorView, this.popupStyleAttr, this.popupStyleRes, this.overflowOnly);
            } else {
                menuPopup = new StandardPopup(this.popupStyleAttr, this.popupStyleRes, this.context, this.anchorView, this.menu, this.overflowOnly);
            }

            // The popup is stored in the field only after it is fully configured.
            menuPopup.addMenu(this.menu);
            menuPopup.setOnDismissListener(this.internalDismissListener);
            menuPopup.setAnchorView(this.anchorView);
            menuPopup.setCallback(this.presenterCallback);
            menuPopup.setForceShowIcon(this.forceShowIcon);
            menuPopup.setGravity(this.gravity);
            this.popup = menuPopup;
        }
        return this.popup;
    }
}
