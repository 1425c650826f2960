/*
 * Binds a Vector of CategoryItem to framework single-line rows through two identical bodies that
 * inflate a row on first use and afterwards reuse the DropDownViewHolder stored in its tag.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.model.CategoryItem;

import java.util.Vector;

/**
 * Shows each CategoryItem's name in the closed spinner and in its drop-down, using the same
 * framework row layout.
 */
public final class SimpleTextAdapter extends ArrayAdapter {
    public final Activity activity;
    public final Vector items;

    public SimpleTextAdapter(Activity activity, Vector items) {
        // The same Vector goes to ArrayAdapter, which sizes the list, and into items, which both
        // view methods index, so the two stay in step.
        super(activity, android.R.layout.simple_list_item_1, items);
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final View getDropDownView(int position, View view, ViewGroup parent) {
        View rowView = view;
        DropDownViewHolder viewHolder;
        // A null view means there is no row to recycle, so one is inflated and its text view
        // cached; otherwise the holder stored on the recycled row is reused.
        if (view == null) {
            viewHolder = new DropDownViewHolder();
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            viewHolder.label = (TextView) rowView.findViewById(android.R.id.text1);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (DropDownViewHolder) view.getTag();
        }
        // Items must be CategoryItem instances.
        viewHolder.label.setText(((CategoryItem) items.get(position)).name);
        return rowView;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        View rowView = view;
        DropDownViewHolder viewHolder;
        // Same inflate-or-reuse step as the drop-down, so the closed spinner shows the same row.
        if (view == null) {
            viewHolder = new DropDownViewHolder();
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            viewHolder.label = (TextView) rowView.findViewById(android.R.id.text1);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (DropDownViewHolder) view.getTag();
        }
        viewHolder.label.setText(((CategoryItem) items.get(position)).name);
        return rowView;
    }
}
