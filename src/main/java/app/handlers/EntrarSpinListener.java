/*
 * Holds the Entrar screen for spinner callbacks; ModeTextWatcher casts a SpinEditText's
 * textWatcher to this type to reach the letter badge.
 */
package app.handlers;

import app.spin.SpinSelectListener;
import app.spin.SpinTextListener;

import com.jaldedex.gestorpasswords.Entrar;

public final class EntrarSpinListener implements SpinTextListener, SpinSelectListener {
    public final Entrar entrar;

    public EntrarSpinListener(Entrar entrar) {
        this.entrar = entrar;
    }
}
