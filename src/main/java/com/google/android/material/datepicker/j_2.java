package com.google.android.material.datepicker;

import android.content.DialogInterface;
import android.view.View;

/**
 * Click and cancel dispatcher: 1 MainActivity search cancelled, 2 GestCategorias "+",
 * 3 Login lock tapped, 4 Opciones file-browser button.
 */
public final class j_2 implements View.OnClickListener, DialogInterface.OnCancelListener {
    public final int b;
    public final Object c;

    public j_2(int mode, Object c) {
        this.b = mode;
        this.c = c;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (b) {
            case 1:
                // MODE 1 (MAIN agent)
                break;
            default:
                break;
        }
    }

    @Override
    public final void onClick(View v) {
        switch (b) {
            case 2:
                // MODE 2 (GESTCAT agent)
                break;
            case 3:
                // MODE 3 (LOGIN agent)
                break;
            case 4:
                // MODE 4 (OPCIONES agent)
                break;
            default:
                break;
        }
    }
}
