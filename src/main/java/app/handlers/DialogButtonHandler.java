/*
 * Dialog button listener whose mode picks the owner type. Mode 2 builds and shows the login
 * screen's create-password dialog; mode 3 hands the preview's current colours to the colour
 * dialog's listener.
 */
package app.handlers;

import android.content.DialogInterface;

import app.data.ColorDialog;

import com.jaldedex.gestorpasswords.Login;

/**
 * Dialog button dispatcher: 2 Login first run opens the create-password dialog, 3 ColorDialog accept.
 */
public final class DialogButtonHandler implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object owner;

    public DialogButtonHandler(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 2:
                Login.createPasswordDialog((Login) owner).show();
                break;
            case 3:
                ((ColorDialog) owner).listener.onResult(ColorDialog.previewView.getColors());
                break;
            default:
                break;
        }
    }
}
