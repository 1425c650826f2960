/*
 * Caches a row's letter badge, name label and checkbox between reuses.
 */
package app.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

import com.jaldedex.gestorpasswords.Utils.CustomViews.Letra;

public final class LetraViewHolder {
    public Letra letra;
    public TextView label;
    public CheckBox checkBox;
}
