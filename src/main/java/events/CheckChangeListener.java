/*
 * Keeps EditGenPass's generator in step after a class box is ticked or unticked: it may veto the
 * box, may cascade letters onto the case boxes, then refreshes the bars and shows a fresh sample
 * password as the field's hint. All state lives in the EditGenPass; this listener only reads and
 * writes its views. The type argument is not stored, so every instance behaves the same.
 */
package events;

import android.widget.CompoundButton;

import com.jaldedex.gestorpasswords.R;
import com.jaldedex.gestorpasswords.Utils.CustomViews.EditGenPass;

import app.data.AppHelper;

/**
 * Type 1 handles EditGenPass's class boxes: letters on or off turns upper and lower case with it,
 * symbols are premium only, then the symbol bar's range and the hint are refreshed.
 */
public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final EditGenPass editGenPass;

    public CheckChangeListener(EditGenPass editGenPass, int type) {
        this.editGenPass = editGenPass;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        EditGenPass g = this.editGenPass;
        // Only ticking is vetoed, so unticking symbols always works without premium.
        if (buttonView == g.checkSimbolos && isChecked && !AppHelper.premium) {
            // setChecked(false) fires this listener again with isChecked false, which passes the
            // veto and refreshes the bars and hint; the return then keeps a second refresh from
            // running.
            buttonView.setChecked(false);
            AppHelper.showToast(g.getContext(), g.getContext().getString(R.string.soloPremium));
            return;
        }
        if (buttonView == g.checkLetras) {
            // generatePassword reads the case boxes directly, so they follow the letters box.
            g.checkMayusculas.setEnabled(isChecked);
            g.checkMinusculas.setEnabled(isChecked);
            g.checkMayusculas.setChecked(isChecked);
            g.checkMinusculas.setChecked(isChecked);
        }
        // Bars are refreshed before generating, so the sample uses the new limits.
        g.actualizarBarras();
        g.editPass.setHint(g.generatePassword());
    }
}
