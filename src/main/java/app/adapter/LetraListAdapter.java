/*
 * Binds each Account in items to a recycled item_category row, showing its name, a badge with its
 * first character and a checkbox whose visibility follows the shared static Account.selectionMode.
 * getView also writes back to the Account: it clears selected outside selection mode and assigns
 * random badge colors when none are stored.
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

import app.model.Account;

import com.jaldedex.gestorpasswords.R;
import com.jaldedex.gestorpasswords.Utils.CustomViews.Letra;

import java.util.List;
import java.util.Vector;

/**
 * Rows show Account names with a lettered badge and an optional checkbox. activity and items
 * must be set before the first getView.
 */
public final class LetraListAdapter extends ArrayAdapter
{
    public Activity activity;

    /**
     * getView reads this instead of the list given to the constructor, so it must hold the same
     * elements in the same order as that list.
     */
    public Vector items;

    public LetraListAdapter(Context context, int resource, List items)
    {
        super(context, resource, items);
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent)
    {
        // reuse views
        LetraViewHolder viewHolder;
        if (view == null) {
            viewHolder = new LetraViewHolder();

            LayoutInflater inflater = activity.getLayoutInflater();
            view = inflater.inflate(R.layout.item_category, parent, false);
            viewHolder.letra = (Letra) view.findViewById(R.id.LetraView);
            viewHolder.label = (TextView) view.findViewById(R.id.categoryItemText);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.Checkbox);

            view.setTag(viewHolder);
        } else {
            viewHolder = (LetraViewHolder) view.getTag();
        }

        viewHolder.label.setText(((Account) this.items.get(position)).name);

        viewHolder.checkBox.setVisibility(
                Account.selectionMode ?
                        View.VISIBLE :
                        View.GONE
        );

        // Leaving selection mode drops each row's selection as it is redrawn, so reentering the
        // mode starts unchecked.
        if (!Account.selectionMode) {
            ((Account) this.items.get(position)).selected = false;
        }

        viewHolder.checkBox.setChecked(((Account) this.items.get(position)).selected);

        // Takes the first character of the name, so an empty name throws here.
        viewHolder.letra.setLetra(
                ((Account) this.items.get(position))
                        .name.substring(0, 1)
        );

        String colores = ((Account) this.items.get(position)).colors;
        // The new colors are stored back on the Account, so the row keeps the same badge colors on
        // later redraws.
        if (colores == null || colores.isEmpty() || !colores.contains("/")) {
            ((Account) this.items.get(position)).colors = Letra.getRndColors();
        }

        viewHolder.letra.setColors(((Account) this.items.get(position)).colors);

        return view;
    }
}
