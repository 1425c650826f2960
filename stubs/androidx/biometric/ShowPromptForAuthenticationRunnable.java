// Stand-in for androidx.biometric.BiometricFragment.ShowPromptForAuthenticationRunnable (AndroidX is not served here).
package androidx.biometric;

public final class ShowPromptForAuthenticationRunnable implements Runnable {
    /**
     * A strong reference, unlike AndroidX's weak one, whose run skips a fragment that is already
     * gone.
     */
    private final BiometricFragment fragment;

    public ShowPromptForAuthenticationRunnable(BiometricFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showPromptForAuthentication();
    }
}
