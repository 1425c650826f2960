/*
 * A text watcher whose mode fixes both the type of target and the reaction to edits. Mode 0
 * expects an Entrar, 1 a Login, 2 an EditGenPass, and any other value a SpinEditText; a target of
 * another type fails the cast when the watcher fires. Modes 0 and 2 clear the field's error on
 * each edit. Mode 1 updates the fingerprint display after each change. The default mode clears the
 * error and sets the Entrar letter badge to the first character of the current selection.
 */
package app.handlers;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;

import app.spin.SpinTextListener;

import com.jaldedex.gestorpasswords.Entrar;
import com.jaldedex.gestorpasswords.Login;
import com.jaldedex.gestorpasswords.Utils.CustomViews.EditGenPass;
import com.jaldedex.gestorpasswords.Utils.CustomViews.SpinEditText;

import app.model.CategoryItem;

public final class ModeTextWatcher implements TextWatcher {
    public final int mode;
    public final KeyEvent.Callback target;

    public ModeTextWatcher(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.mode) {
            case 0:
                break;
            case 1:
                Login login = (Login) this.target;
                // setMostrarHuella gets true only while the password text is empty and the lock
                // view is not disabled, so typing a character turns it off.
                login.lockView.setMostrarHuella(login.editText.getText().toString().isEmpty()
                        && !login.lockView.disabled);
                break;
            default:
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        switch (this.mode) {
            case 0:
                ((Entrar) this.target).textDescripcion.setError(null);
                break;
            case 1:
                break;
            case 2:
                ((EditGenPass) this.target).setError(null);
                break;
            default:
                SpinEditText spinEditText = (SpinEditText) this.target;
                spinEditText.setError(null);
                SpinTextListener spinListener = spinEditText.textWatcher;
                // A SpinEditText with no textWatcher only has its error cleared.
                if (spinListener != null) {
                    CategoryItem item = spinEditText.getSeleccion();
                    String value;
                    if (item == null) {
                        value = "";
                    } else {
                        value = spinEditText.getSeleccion().name;
                    }
                    // Show the first letter of the selected name
                    if (value == null || value.length() == 0) {
                        value = "";
                    } else {
                        value = value.substring(0, 1);
                    }
                    ((EntrarSpinListener) spinListener).entrar.letra.setLetra(value);
                }
        }
    }
}
