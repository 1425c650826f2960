/*
 * When the URL field (textUsuario) of the Entrar screen loses focus, its text is replaced by what
 * MaterialUtils.normalizeUrl returns, and gaining focus changes nothing.
 */
package app.handlers;

import android.view.View;
import android.widget.EditText;

import app.data.MaterialUtils;

import com.jaldedex.gestorpasswords.Entrar;

public final class EntrarFocusListener implements View.OnFocusChangeListener {
    public final Entrar entrar;

    public EntrarFocusListener(Entrar entrar) {
        this.entrar = entrar;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            EditText urlField = this.entrar.textUsuario; urlField.setText(MaterialUtils.normalizeUrl(urlField.getText().toString()));
        }
    }
}
