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
                break;
            case 2:
                // MODE 2 (ENTRAR agent)
                break;
            default:
                break;
        }
    }
}
