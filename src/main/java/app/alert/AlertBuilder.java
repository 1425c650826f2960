/*
 * Gathers a dialog's title, message, custom view, buttons and cancel behaviour in an AlertParams,
 * then turns them into an AlertDialog2. The setters write straight into params and return the
 * builder so calls can be chained. create reads params once, so later changes to params do not
 * reach a dialog already created. Message and custom view go to the dialog's AlertController and
 * are applied when the dialog is first shown. Title, buttons and cancel settings go to the dialog
 * at once. show is create followed by showing the result.
 */
package app.alert;

import android.content.Context;
import android.content.DialogInterface;

import app.dialog.AlertParams;

/**
 * Collects the dialog's parts in params; create builds an AlertDialog2 from them.
 */
public final class AlertBuilder {
    public final Context context;
    public final AlertParams params = new AlertParams();

    public AlertBuilder(Context context) {
        this.context = context;
    }

    public final AlertBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        params.positiveText = text;
        params.positiveListener = listener;
        return this;
    }

    public final AlertBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        params.negativeText = text;
        params.negativeListener = listener;
        return this;
    }

    public final AlertDialog2 create() {
        // Theme id 0 makes the platform use the context's default alert dialog theme.
        AlertDialog2 dialog = new AlertDialog2(context, 0);
        AlertController alert = dialog.alert;
        // A null title skips setTitle, leaving the dialog without one.
        if (params.title != null) {
            dialog.setTitle(params.title);
        }
        alert.message = params.message;
        alert.customView = params.view;
        // A null listener only closes the dialog.
        if (params.positiveText != null) {
            alert.setButton(DialogInterface.BUTTON_POSITIVE, params.positiveText, params.positiveListener);
        }
        if (params.negativeText != null) {
            alert.setButton(DialogInterface.BUTTON_NEGATIVE, params.negativeText, params.negativeListener);
        }
        // cancelable starts true in AlertParams, so unless a caller clears it the back key cancels
        // the dialog and runs the cancel listener, which may be null.
        dialog.setCancelable(params.cancelable);
        dialog.setOnCancelListener(params.onCancelListener);
        return dialog;
    }

    public final AlertDialog2 show() {
        AlertDialog2 dialog = create();
        dialog.show();
        return dialog;
    }
}
