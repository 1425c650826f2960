/*
 * Serves one of two row kinds chosen at construction: plain framework rows labelled with file
 * names, or item_selection rows whose checkboxes read and write RecordItem.checked. Rows are
 * recycled through per-kind holder objects kept in the view tag. Checkbox edits flow back through
 * a CheckChangeListener bound to the row's current position, which writes into the same data
 * Vector that getView reads.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import app.model.RecordItem;

import com.jaldedex.gestorpasswords.R;

import java.io.File;
import java.util.List;
import java.util.Vector;

/**
 * The constructor fixes the mode. An array gives viewType 0 with File names, and a List gives 1
 * with checkable RecordItems.
 */
public final class MultiModeAdapter extends ArrayAdapter
{
    public Activity activity;
    /**
     * Read as File[] in mode 0 and as a Vector of RecordItem otherwise. It must be set, along
     * with activity, before getView.
     */
    public Object data;
    /**
     * 0 when built from an array and 1 from a List; getView treats any value other than 0 as the
     * checkable mode.
     */
    public final int viewType;

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        FileViewHolder viewHolder;
        View rowView;
        switch (viewType) {
            case 0:
                rowView = view;
                if (view == null) {
                    viewHolder = new FileViewHolder();
                    LayoutInflater inflater = activity.getLayoutInflater();
                    rowView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
                    viewHolder.label = (TextView) rowView.findViewById(android.R.id.text1);
                    rowView.setTag(viewHolder);
                } else {
                    viewHolder = (FileViewHolder) view.getTag();
                }
                // getName keeps only the last path segment, so /a/b.txt shows as b.txt.
                viewHolder.label.setText(((File[]) data)[position].getName());
                return rowView;

            default:
                CheckableViewHolder checkViewHolder;
                // reuse views
                rowView = view;
                if (view == null)
                {
                    checkViewHolder = new CheckableViewHolder();

                    LayoutInflater inflater = activity.getLayoutInflater();
                    rowView = inflater.inflate(R.layout.item_selection, parent, false);
                    checkViewHolder.checkBox = (CheckBox) rowView.findViewById(R.id.checkbox);
                    checkViewHolder.label = (TextView) rowView.findViewById(R.id.selectonDialogLabel);

                    rowView.setTag(checkViewHolder);
                }
                else
                {
                    checkViewHolder = (CheckableViewHolder) view.getTag();
                }

                // recycled rows must update the item now shown, not the one they were created for
                checkViewHolder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(this, position));
                // The new listener is attached first, so the callback that setChecked may fire
                // writes this item's own value back instead of copying it into the row's previous
                // item.
                checkViewHolder.checkBox.setChecked(((RecordItem) ((Vector) data).get(position)).checked);
                checkViewHolder.label.setText(((RecordItem) ((Vector) data).get(position)).label);

                return rowView;
        }
    }

    /**
     * The List is handed to ArrayAdapter, which supplies the row count, but getView reads data, so
     * both must describe the same items.
     */
    public MultiModeAdapter(Context context, int resource, List items) {
        super(context, resource,
                items);
        this.viewType = 1;
    }

    public MultiModeAdapter(Context context, int resource, Object[] items) {
        super(context, resource, items);
        this.viewType = 0;
    }
}
