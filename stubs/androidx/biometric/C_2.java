// Stand-in for androidx.biometric.FingerprintDialogFragment (AndroidX is not served here): only the members
// TaskRunner reads.
package androidx.biometric;

import android.content.Context;

import androidx.fragment.app.Fragment;

public class C_2 extends Fragment {
    public u_2 n0;

    /** getContext */
    public Context k() {
        return i();
    }
}
