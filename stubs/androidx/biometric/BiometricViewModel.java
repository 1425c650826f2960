// Stand-in for androidx.biometric.BiometricViewModel (AndroidX is not served here): only the members this app uses.
package androidx.biometric;

import java.util.concurrent.Executor;

import prompt.BiometricManager;

public final class BiometricViewModel {
    public Executor mClientExecutor;
    public BiometricPrompt.AuthenticationCallback mClientCallback;
    public BiometricManager mPromptInfo;
    public Object mCryptoObject;
    public CharSequence mNegativeButtonTextOverride;
    public boolean mIsAwaitingResult, mIsDelayingPrompt;

    /** The fingerprint dialog is not drawn by this stand-in. */
    public void setFingerprintDialogState(int state) {
    }

    /** As above. */
    public void setFingerprintDialogHelpMessage(CharSequence message) {
    }
}
