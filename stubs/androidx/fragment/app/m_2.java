// Stand-in for androidx.fragment.app.DialogFragment (AndroidX is not served here): only the members this app calls.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

public class m_2 {
    public boolean c0;
    public Dialog g0;
    public DialogInterface.OnDismissListener Y_3;

    public View K() {
        return null;
    }
}
