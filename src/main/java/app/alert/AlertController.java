/*
 * Holds one AlertDialog2's message and custom view until that dialog's onCreate applies them, and
 * passes button setup straight through to the dialog. It keeps a reference to its dialog so both
 * sides can reach each other.
 */
package app.alert;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

/**
 * The parts of one AlertDialog2. message and customView are put into the dialog when it is first
 * shown; buttons go to it at once.
 */
public final class AlertController {
    public final AlertDialog2 dialog;
    /**
     * Read only in AlertDialog2.onCreate, so setting it after the dialog has been created does not
     * change the dialog.
     */
    public CharSequence message;
    /**
     * The message's view, known once the dialog has been shown.
     */
    public TextView messageView;
    public View customView;
    public int customViewLayoutResId;
    public boolean customViewSpacingSpecified;

    public AlertController(AlertDialog2 dialog) {
        this.dialog = dialog;
    }

    /**
     * Delegates at once to the platform setButton, so the button is present whether or not the
     * dialog has been shown yet.
     */
    public final void setButton(int which, CharSequence text, DialogInterface.OnClickListener listener) {
        dialog.setButton(which, text, listener);
    }
}
