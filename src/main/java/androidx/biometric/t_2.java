package androidx.biometric;

import android.content.DialogInterface;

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
                // MODE 2 (LOGIN agent)
                com.jaldedex.gestorpasswords.Login.createPasswordDialog((com.jaldedex.gestorpasswords.Login) c).show();
                break;
            case 3:
                // MODE 3 (MAIN agent)
                ((app.data.ColorDialog) c).listener.onResult(app.data.ColorDialog.previewView.getColors());
                break;
            default:
                break;
        }
    }
}
