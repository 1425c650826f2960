/*
 * Wraps a seek bar whose zero-based progress is offset by minimo, so callers read and write real
 * values: with minimo 1, setMaximo(6) stores max 5, and progress 5 reads back as 6.
 */
package com.jaldedex.gestorpasswords.Utils.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import listeners.Actualizador;

import ui.BaseSeekBar;

public class Barra extends BaseSeekBar {

    public int minimo;
    public TextView etiqueta;
    public Actualizador actualizador;

    public Barra(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public int getMaximosSimbolos() {
        return getMax() + minimo - 1;
    }
    public int getMinimo() {
        return minimo;
    }
    public int getProgreso() {
        return getProgress() + minimo;
    }
    public void setMaximo(int max) {
        setMax(max - minimo);
    }
    /**
     * Needs actualizador set first, and the stored max is not re-shifted, so call setMaximo
     * afterwards.
     */
    public void setMinimo(int min) {
        this.minimo = min;
        actualizador.actualizar();
    }
    public void setProgreso(int progreso) {
        setProgress(progreso - minimo);
    }
}
