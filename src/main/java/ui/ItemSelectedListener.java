/*
 * Turns the spinner row into SpinEditText.posicion and, when a listener is attached, mirrors the
 * chosen option's first character onto Entrar's letter view. The type argument is not stored, and
 * onNothingSelected leaves posicion as it was.
 */
package ui;

import android.view.View;
import android.widget.AdapterView;

import com.jaldedex.gestorpasswords.Utils.CustomViews.SpinEditText;

import app.handlers.EntrarSpinListener;

/**
 * Type 1 handles a SpinEditText's spinner: row 0 is the header, so row n is option n - 1 and the
 * header gives posicion -1 (nothing chosen).
 */
public final class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final SpinEditText target;

    public ItemSelectedListener(int type, SpinEditText target) {
        this.target = target;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        SpinEditText spinEditText = this.target;
        spinEditText.posicion = position - 1;
        // As ModeTextWatcher does for typed text: the chosen name's initial goes on Entrar's letter.
        if (spinEditText.listener != null) {
            // The header row gives an empty string and so does an empty name, both clearing the
            // letter; the listener is then cast to EntrarSpinListener, so any other listener type
            // set here throws ClassCastException.
            String value = spinEditText.posicion == -1 ? "" : spinEditText.opciones.get(spinEditText.posicion).name;
            ((EntrarSpinListener) spinEditText.listener).entrar.letra.setLetra(value.isEmpty() ? "" : value.substring(0, 1));
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
