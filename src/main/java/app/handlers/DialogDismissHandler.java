/*
 * Handles a dialog button for MainActivity by mode. Mode 0 only refreshes the title. Any other
 * mode closes the database helper and drops DatabaseHelper.instance, then clears and nulls
 * AppHelper.items and letters and finishes the activity, so later readers of those statics find
 * them null.
 */
package app.handlers;

import android.content.DialogInterface;

import com.jaldedex.gestorpasswords.MainActivity;

import app.data.AppHelper;
import app.data.DatabaseHelper;

public final class DialogDismissHandler implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int mode;

    public DialogDismissHandler(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
        default:
            DatabaseHelper.instance.close();
            DatabaseHelper.instance = null;
            AppHelper.items.clear();
            AppHelper.letters.clear();
            AppHelper.items = null;
            AppHelper.letters = null;

            activity.finish();
            break;
            case 0:
                activity.updateTitle();
                break;
        }
    }
}
