// Stand-in for androidx.biometric.FingerprintDialogFragment (AndroidX is not served here): only the members
// TaskRunner reads.
package androidx.biometric;

import android.content.Context;

import androidx.fragment.app.Fragment;

public class FingerprintDialogFragment extends Fragment {
    public BiometricViewModel mViewModel;

    public Context getContext() {
        return getActivity();
    }
}
