/*
 * An abstract base class for popup menus that display a MenuModel in a list. Subclasses supply the
 * anchor, gravity, offset, icon and dismiss settings, which MenuPopupHelper applies when it builds
 * a popup. Clicked list items go back to the menu model, which performs the item's action. Static
 * helpers measure how wide the list content needs to be and whether any visible item has an icon.
 * Setup, expand and collapse calls do nothing here.
 */
package menupopup;

import android.content.Context;
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

public abstract class BaseMenuPopup implements ShowableMenu, MenuView, AdapterView.OnItemClickListener {
    public abstract void addMenu(MenuModel menuModel);

    public abstract void setAnchorView(View view);

    public abstract void setForceShowIcon(boolean z2);

    public abstract void setGravity(int i);

    public abstract void setHorizontalOffset(int i);

    public abstract void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener);

    public abstract void setOverlapAnchor(boolean z2);

    public abstract void setVerticalOffset(int i);

    /**
     * MenuPopupHelper.showAt sets this to a square around the requested show point when it uses
     * offsets; otherwise it stays as before.
     */
    public Rect bounds;

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ListAdapter adapter = (ListAdapter) adapterView.getAdapter();
        // A list with headers or footers wraps its adapter in a HeaderViewListAdapter, which is
        // unwrapped to reach the ListMenuAdapter's menu. The item itself comes from the outer
        // adapter, so the position matches the list's own indexing.
        ListMenuAdapter itemData = (adapter instanceof HeaderViewListAdapter)
                ? (ListMenuAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter()
                : (ListMenuAdapter) adapter;
        // The last argument is 4 when this popup is a CascadingPopup and 0 otherwise.
        itemData.menu.performItemAction((MenuItem) adapter.getItem(position), this, (this instanceof CascadingPopup) ? 4 : 0);
    }

    /**
     * Measures each item with unconstrained specs and returns the largest width, capped at
     * maxWidth. For example, widths 120 and 300 with maxWidth 280 return 280 as soon as the second
     * item is measured. An empty adapter returns 0.
     */
    public static int measureContentWidth(ListAdapter adapter, Context context, int maxWidth) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int count = adapter.getCount();
        int maxWidth2 = 0;
        int itemType = 0;
        FrameLayout container = null;
        View lastView = null;

        for (int i = 0; i < count; i++) {
            int currentItemType = adapter.getItemViewType(i);
            // A recycled view is dropped when the view type changes, so getView never receives a
            // convert view of another type.
            if (currentItemType != itemType) {
                lastView = null;
                itemType = currentItemType;
            }

            // One FrameLayout, created on the first item, serves as the parent for every getView
            // call.
            if (container == null) {
                container = new FrameLayout(context);
            }

            lastView = adapter.getView(i, lastView, container);
            lastView.measure(widthSpec, heightSpec);

            int width = lastView.getMeasuredWidth();
            if (width >= maxWidth) {
                return maxWidth;
            }

            if (width > maxWidth2) {
                maxWidth2 = width;
            }
        }

        return maxWidth2;
    }

    /**
     * Returns true as soon as one visible item has an icon; hidden items with icons do not count,
     * and an empty menu gives false.
     */
    public static boolean hasIcons(MenuModel menuModel) {
        int count = menuModel.items.size();
        boolean hasIcons = false;
        for (int i = 0; i < count; i++) {
            MenuItem menuItem = menuModel.getItem(i);
            if (menuItem.isVisible() && menuItem.getIcon() != null) {
                hasIcons = true;
                break;
            }
        }
        return hasIcons;
    }

    @Override
    public final void init(Context context, MenuModel menuModel) {
    }

    @Override
    public final boolean collapseItem(MenuEntry menuItem) {
        return false;
    }

    @Override
    public final boolean expandItem(MenuEntry menuItem) {
        return false;
    }
}
