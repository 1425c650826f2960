/*
 * One click listener shared by two screens; the mode sets both the behaviour and the owner's type.
 * Mode 1 runs a premium purchase through a new billing object. On success it marks premium, tells
 * the user and closes the purchase screen; otherwise it only shows a failure toast. Mode 2 serves
 * both buttons of the password generator view, told apart by the clicked view's id.
 */
package app.handlers;

import android.view.View;

import app.data.AppHelper;

import com.jaldedex.gestorpasswords.Compras;
import com.jaldedex.gestorpasswords.R;
import com.jaldedex.gestorpasswords.Utils.CustomViews.EditGenPass;

import device.PlayBilling;

/**
 * Click dispatcher: 1 Compras' buy button, 2 EditGenPass "generate" and "clear".
 */
public final class ButtonClickHandler implements View.OnClickListener {
    public final int mode;
    public final Object owner;

    public ButtonClickHandler(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 1:
                // The billing service answers whether premium is owned after the purchase flow.
                Compras compras = (Compras) owner;
                if (new PlayBilling().buyPremium()) {
                    AppHelper.setPremium(true);
                    AppHelper.showToast(compras, "Premium activado");
                    compras.finish();
                } else {
                    AppHelper.showToast(compras, "Compra no realizada");
                }
                break;
            case 2:
                // "Generate" (btnGenSeguro) fills the password field; "clear" (btnClear) empties it.
                EditGenPass gen = (EditGenPass) owner;
                // Any id other than the generate button clears the field, so another button wired
                // to this handler would clear it too.
                gen.setText(v.getId() == R.id.btnGenSeguro ? gen.generatePassword() : "");
                break;
            default:
                break;
        }
    }
}
