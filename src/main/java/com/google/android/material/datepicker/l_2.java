package com.google.android.material.datepicker;

import android.view.View;

/**
 * Click dispatcher: 1 Compras' buy button, 2 EditGenPass "generate" and "clear".
 */
public final class l_2 implements View.OnClickListener {
    public final int b;
    public final Object c;

    public l_2(int mode, Object c) {
        this.b = mode;
        this.c = c;
    }

    @Override
    public final void onClick(View v) {
        switch (b) {
            case 1:
                // MODE 1 (LOGIN agent: Compras)
            {
                // The billing service answers whether premium is owned after the purchase flow.
                com.jaldedex.gestorpasswords.Compras compras = (com.jaldedex.gestorpasswords.Compras) c;
                if (new device.PlayBilling().buyPremium()) {
                    app.data.AppHelper.setPremium(true);
                    app.data.AppHelper.showToast(compras, "Premium activado");
                    compras.finish();
                } else {
                    app.data.AppHelper.showToast(compras, "Compra no realizada");
                }
            }
                break;
            case 2:
                // "Generate" (btnGenSeguro) fills the password field; "clear" (btnClear) empties it.
                com.jaldedex.gestorpasswords.Utils.CustomViews.EditGenPass gen = (com.jaldedex.gestorpasswords.Utils.CustomViews.EditGenPass) c;
                gen.setText(v.getId() == com.jaldedex.gestorpasswords.R.id.btnGenSeguro ? gen.generatePassword() : "");
                break;
            default:
                break;
        }
    }
}
