package androidx.biometric;

import android.content.DialogInterface;

import app.data.ColorDialog;

import com.jaldedex.gestorpasswords.Login;

/**
 * Dialog button dispatcher: 2 Login first run opens the create-password dialog, 3 ColorDialog accept.
 */
public final class t_2 implements DialogInterface.OnClickListener {
    public final int b;
    public final Object c;

    public t_2(int mode, Object c) {
        this.b = mode;
        this.c = c;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (b) {
            case 2:
                Login.createPasswordDialog((Login) c).show();
                break;
            case 3:
                ((ColorDialog) c).listener.onResult(ColorDialog.previewView.getColors());
                break;
            default:
                break;
        }
    }
}
