/*
 * Click listener that starts fingerprint authentication from the options screen. It wraps the
 * change-password fields in a ViewHolder and passes them to a mode 1 BiometricAuthCallback.
 */
package app.handlers;

import android.view.View;
import android.widget.EditText;

import com.jaldedex.gestorpasswords.Opciones;

import app.data.PassCrypto;

/**
 * Fingerprint button of the change-password dialog: a successful scan fills the current-password
 * field.
 */
public final class ModeClickHandler implements View.OnClickListener {
    public final Opciones opciones;
    public final EditText[] fields;

    public ModeClickHandler(Opciones opciones, EditText[] fields) {
        this.opciones = opciones;
        this.fields = fields;
    }

    @Override
    public final void onClick(View v) {
        // The array is passed as it is, so its first element is the field the scan fills.
        PassCrypto.authenticate(opciones, new BiometricAuthCallback(1, new ViewHolder(fields)));
    }
}
