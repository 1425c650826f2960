/*
 * Color picker dialog with a Letra preview above three 0 to 255 seek bars and a switch. Each bar
 * uses SeekBarListener type 0 and the switch uses CheckedListener type 0, and together they move
 * the bars and recolor the preview. The switch chooses whether the bars edit the background (off)
 * or the text (on). The preview sits in a static field, so the listeners reach it through the
 * class and each new dialog replaces it. The positive button goes to DialogButtonHandler with code
 * 3.
 */
package app.data;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;

import app.handlers.DialogButtonHandler;

import com.jaldedex.gestorpasswords.R;
import com.jaldedex.gestorpasswords.Utils.CustomViews.Letra;

import app.alert.AlertController;
import app.alert.AlertDialog2;

public final class ColorDialog extends AlertDialog2 {
    /**
     * Static and reassigned by every constructor call; the listeners read it, so only the latest
     * dialog's preview is updated.
     */
    public static Letra previewView;
    public final SeekBar[] colorSeekBars = new SeekBar[3];
    public final StringCallback listener;
    public final Switch fondoSwitch;

    public ColorDialog(Context context, String letter, String colors, StringCallback stringCallback) {
        super(context, 0);
        this.listener = stringCallback;
        previewView = new Letra(context);
        previewView.setLetra(letter);
        previewView.setColors(colors);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 7, against weight 1 for each bar, gives the preview 7 of the 10
        // weight shares of the height left after the switch.
        previewView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0, 7.0f));
        linearLayout.addView(previewView);
        for (int i = 0; i < this.colorSeekBars.length; i++) {
            this.colorSeekBars[i] = new SeekBar(context);
            this.colorSeekBars[i].setMax(255);
            int colorFondo = previewView.getColorFondo();
            // The bars start on the background color because the switch starts unchecked: index 0
            // gets red, 1 green and 2 blue.
            this.colorSeekBars[i].setProgress(i == 0 ? Color.red(colorFondo) : i == 1 ? Color.green(colorFondo) : Color.blue(colorFondo));
            this.colorSeekBars[i].setIndeterminate(false);
            this.colorSeekBars[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
            // The listener is attached after setProgress, so the starting values don't trigger a
            // repaint.
            this.colorSeekBars[i].setOnSeekBarChangeListener(new SeekBarListener(this, 0));
            linearLayout.addView(this.colorSeekBars[i]);
        }
        this.fondoSwitch = new Switch(context);
        this.fondoSwitch.setText("Fondo");
        this.fondoSwitch.setOnCheckedChangeListener(new CheckedListener(this, 0));
        linearLayout.addView(this.fondoSwitch);
        AlertController alertController = this.alert;
        // The layout becomes the dialog's custom view, with layout resource id 0 and no custom
        // spacing.
        alertController.customView = linearLayout;
        alertController.customViewLayoutResId = 0;
        alertController.customViewSpacingSpecified = false;
        // The negative button has no click handler.
        alertController.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancelar), null);
        alertController.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.aceptar), new DialogButtonHandler(3, this));
    }
}
