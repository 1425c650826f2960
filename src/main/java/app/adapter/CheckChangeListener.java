package app.adapter;

import android.widget.CompoundButton;

import app.model.RecordItem;

import java.util.Vector;

/**
 * Writes a checkbox's state back into the RecordItem at the bound position in the adapter's
 * data Vector.
 */
public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener
{
    public final MultiModeAdapter adapter;
    public final int position;

    public CheckChangeListener(MultiModeAdapter adapter,
                               int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        ((RecordItem) ((Vector) adapter.data).get(position)).checked = isChecked;
    }

}
