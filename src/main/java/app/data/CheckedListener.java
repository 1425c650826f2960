/*
 * Switch and checkbox listener whose int type picks what it serves: type 0 syncs the ColorDialog's
 * three seek bars to the preview's text or background color, and any other value toggles a
 * SpinEditText between its text field and its spinner. The target is cast to the matching class on
 * every change, so the type given to the constructor must agree with the object passed.
 */
package app.data;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaldedex.gestorpasswords.Utils.CustomViews.SpinEditText;

import app.model.CategoryItem;

public final class CheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final KeyEvent.Callback target;
    public final int type;

    public CheckedListener(KeyEvent.Callback callback, int type) {
        this.type = type;
        this.target = callback;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        KeyEvent.Callback callback = this.target;
        switch (this.type) {
            case 0:
                // Checked means the bars now edit the text color and unchecked the background
                // color; e.g. checked with text color 0xFF102030 sets the bars to 16, 32 and 48.
                int color = isChecked ? ColorDialog.previewView.getColorLetra() : ColorDialog.previewView.getColorFondo();
                ColorDialog colorDialog = (ColorDialog) callback;
                colorDialog.fondoSwitch.setText(isChecked ? "Letra" : "Fondo");
                int channel = 0;
                while (true) {
                    SeekBar[] seekBarArr = colorDialog.colorSeekBars;
                    if (channel >= seekBarArr.length) {
                        return;
                    }
                    // Index 0 takes red, 1 green and any higher index blue; setProgress calls each
                    // bar's change listener when the value differs.
                    seekBarArr[channel].setProgress(channel == 0 ? Color.red(color) : channel == 1 ? Color.green(color) : Color.blue(color));
                    channel++;
                }
            default:
                SpinEditText spinEditText = (SpinEditText) callback;
                // Once inicializado is set, checkNinguno is set to pendiente and a non-empty
                // valorOculto is shown as a toast, and the view swap below is skipped.
                if (spinEditText.inicializado) {
                    spinEditText.checkNinguno.setChecked(spinEditText.pendiente);
                    String valorOculto = spinEditText.valorOculto;
                    if (valorOculto == null || valorOculto.isEmpty()) {
                        return;
                    }
                    AppHelper.showToast(spinEditText.contexto, spinEditText.valorOculto);
                    return;
                }
                // Checked shows the spinner; unchecked shows the text field.
                spinEditText.editTexto.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                spinEditText.spinner.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                TextView textView = spinEditText.editTexto;
                int i = spinEditText.posicion;
                // A posicion of -1 means no spinner choice, so the text field is cleared;
                // otherwise it shows the name of the CategoryItem at that index of opciones.
                textView.setText(i == -1 ? "" : ((CategoryItem) spinEditText.opciones.get(i)).name);
                if (isChecked) {
                    return;
                }
                // Focus moves only when the text field has just become visible.
                spinEditText.editTexto.requestFocus();
                return;
        }
    }
}
