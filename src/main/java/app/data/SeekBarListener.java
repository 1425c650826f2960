/*
 * Seek bar listener that, like CheckedListener, uses its int type to pick the target's class: type
 * 0 recolors the ColorDialog preview from the three bars, and any other value updates a Barra's
 * label and view. The touch callbacks do nothing for either type.
 */
package app.data;

import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.SeekBar;

import com.jaldedex.gestorpasswords.Utils.CustomViews.Barra;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final KeyEvent.Callback target;
    public final int type;

    public SeekBarListener(KeyEvent.Callback callback, int type) {
        this.type = type;
        this.target = callback;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        KeyEvent.Callback callback = this.target;
        switch (this.type) {
            case 0:
                ColorDialog colorDialog = (ColorDialog) callback;
                // The switch decides what the three bars now color: on sets the text color and off
                // sets the circle; e.g. bars at 255, 0 and 128 give Color.rgb 0xFFFF0080.
                if (colorDialog.fondoSwitch.isChecked()) {
                    ColorDialog.previewView.setTextColor(Color.rgb(colorDialog.colorSeekBars[0].getProgress(), colorDialog.colorSeekBars[1].getProgress(), colorDialog.colorSeekBars[2].getProgress()));
                    return;
                } else {
                    ColorDialog.previewView.setCircleColor(Color.rgb(colorDialog.colorSeekBars[0].getProgress(), colorDialog.colorSeekBars[1].getProgress(), colorDialog.colorSeekBars[2].getProgress()));
                    return;
                }
            default:
                Barra barra = (Barra) callback;
                // The label shows minimo plus the bar position, e.g. minimo 8 with progress 4
                // shows "12", and then actualizarVista runs on every change.
                barra.etiqueta.setText(String.valueOf(barra.minimo + progress));
                barra.actualizador.actualizarVista();
                return;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar sb) {
        switch (this.type) {
            case 0:
                return;
            default:
                return;
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (this.type) {
            case 0:
                return;
            default:
                return;
        }
    }
}
