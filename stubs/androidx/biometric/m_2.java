// Stand-in for androidx.biometric.BiometricFragment.ShowPromptForAuthenticationRunnable (AndroidX is not served here).
package androidx.biometric;

public final class m_2 implements Runnable {
    private final n_2 fragment;

    public m_2(n_2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.Z();
    }
}
