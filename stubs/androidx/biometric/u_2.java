// Stand-in for androidx.biometric.BiometricViewModel (AndroidX is not served here): only the members this app uses.
package androidx.biometric;

import com.google.android.gms.internal.play_billing.C_2;

import java.util.concurrent.Executor;

import prompt.BiometricManager;

public final class u_2 {
    /** the client's executor and callback */
    public Executor d;
    public C_2 e;
    /** prompt info and crypto object */
    public BiometricManager f;
    public Object g;
    /** negative text of the fingerprint dialog */
    public CharSequence k_3;
    /** awaiting result; delaying the prompt */
    public boolean n, p;

    /** setFingerprintDialogState: the fingerprint dialog is not drawn by this stand-in. */
    public void g(int state) {
    }

    /** setFingerprintDialogHelpMessage: as above. */
    public void f(CharSequence message) {
    }
}
