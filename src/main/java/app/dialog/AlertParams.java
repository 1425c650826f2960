/*
 * Plain holder of dialog parts. AlertBuilder fills it through setters or direct field writes and
 * reads it once in create.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * What an AlertBuilder puts into the dialog it creates. Null parts are left out.
 */
public final class AlertParams {
    public CharSequence title;
    public CharSequence message;
    public View view;
    /**
     * True by default, so a built dialog is cancelable unless a caller sets this to false.
     */
    public boolean cancelable = true;
    public DialogInterface.OnCancelListener onCancelListener;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
}
