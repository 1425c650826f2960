/*
 * Base for background work that must end on an activity: subclasses get the activity to post back
 * to and the dialog shown while they run, both fixed at construction and never replaced.
 */
package app.support;

import android.app.Activity;
import android.app.Dialog;

/**
 * Work that ends on the UI thread with TaskRunner 18: it closes the progress dialog and fills the
 * activity's list.
 */
public abstract class DialogCallback {
    public final Activity activity;
    public final Dialog dialog;

    protected DialogCallback(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
}
