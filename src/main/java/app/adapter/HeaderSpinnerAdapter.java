/*
 * Puts a header view at position 0 in front of a delegate spinner adapter, shifting every delegate
 * position up by one. Items, ids and views above position 0 are forwarded with pos - 1, while
 * observers, stable ids and emptiness come straight from the delegate. header, delegate and
 * context are not set by any constructor and must be assigned before the adapter is used.
 */
package app.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

public final class HeaderSpinnerAdapter implements SpinnerAdapter, ListAdapter
{
    public TextView header;
    public SpinnerAdapter delegate;
    public Context context;

    @Override
    public final int getCount() {
        int count = delegate.getCount();
        // An empty delegate gives 0 rather than 1, so the header is never shown alone; three
        // delegate items give a count of 4.
        return count == 0 ? 0 : count + 1;
    }

    @Override
    public final View getView(int pos, View convertView, ViewGroup parent) {
        if (pos == 0) {
            return header;
        } else {
            return delegate.getView(pos - 1, null, parent);
        }
    }

    @Override
    public final void registerDataSetObserver(DataSetObserver observer) {
        delegate.registerDataSetObserver(observer);
    }

    @Override
    public final void unregisterDataSetObserver(DataSetObserver observer) {
        delegate.unregisterDataSetObserver(observer);
    }

    @Override
    public final Object getItem(int pos) {
        if (pos == 0) {
            return null;
        } else {
            return delegate.getItem(pos - 1);
        }
    }

    @Override
    public final long getItemId(int pos) {
        if (pos < 1) {
            // Position 0 yields id -1.
            return pos - 1;
        } else {
            return delegate.getItemId(pos - 1);
        }
    }

    @Override
    public final boolean hasStableIds() {
        return delegate.hasStableIds();
    }

    @Override
    public final boolean isEmpty() {
        return delegate.isEmpty();
    }

    @Override
    public final boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public final boolean isEnabled(int position) {
        return position != 0;
    }

    @Override
    public final View getDropDownView(int pos, View convertView, ViewGroup parent) {
        // In the drop-down the header becomes an empty View, and isEnabled keeps it unselectable.
        if (pos == 0) {
            return new View(context);
        }

        return delegate.getView(pos - 1, null, parent);
    }

    @Override
    public final int getItemViewType(int pos) {
        return 0;
    }

    @Override
    public final int getViewTypeCount() {
        return 1;
    }
}
