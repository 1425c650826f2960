// Stand-in for androidx.fragment.app.DialogFragment (AndroidX is not served here): only the members this app calls.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

public class DialogFragment {
    public boolean mShowsDialog;
    public Dialog mDialog;
    public DialogInterface.OnDismissListener mOnDismissListener;

    /**
     * Null here; AndroidX returns the view or throws IllegalStateException.
     */
    public View requireView() {
        return null;
    }
}
