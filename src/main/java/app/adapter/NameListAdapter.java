/*
 * Shows the text of each CaseInsensitiveString in items on a recycled item_file row, inflating
 * through activity and caching the label in an ItemViewHolder tag.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jaldedex.gestorpasswords.R;

import java.util.List;
import java.util.Vector;

public final class NameListAdapter extends ArrayAdapter
{
    public Activity activity;

    /**
     * getView reads this rather than the constructor's list, so both must hold matching elements;
     * activity must also be assigned before the first row is drawn.
     */
    public Vector items;

    public NameListAdapter(Context context, int resource, List items)
    {
        super(context, resource, items);
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent)
    {
        // reuse views
        ItemViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ItemViewHolder();

            LayoutInflater inflater = activity.getLayoutInflater();
            view = inflater.inflate(R.layout.item_file, parent, false);
            viewHolder.label = (TextView) view.findViewById(R.id.labelName);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) view.getTag();
        }

        viewHolder.label.setText(((CaseInsensitiveString) this.items.get(position)).value);

        return view;
    }
}
