/*
 * Receives biometric prompt outcomes and routes them by the mode chosen at construction. In mode 0
 * the owner must be a Login screen: errors and failures become toasts, and success hands control
 * to Login.checkBiometricPrompt. Any other mode treats the owner as a ViewHolder and, on success,
 * writes PassCrypto.password into its first view. The owner is cast again in each callback, so a
 * mode paired with the wrong owner type only throws ClassCastException when that callback fires.
 */
package app.handlers;

import androidx.biometric.BiometricPrompt;

import com.jaldedex.gestorpasswords.Login;

import app.data.AppHelper;
import app.data.PassCrypto;

public final class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {
    public final Object owner;
    public final int mode;

    public BiometricAuthCallback(int mode, Object owner) {
        super();
        this.mode = mode;
        this.owner = owner;
    }

    private final void onHelp(CharSequence s) {
        switch (mode) {
            default:
                break;
        }
    }

    private final void onReset() {
        switch (mode) {
            default:
                break;
        }
    }

    @Override
    public final void onAuthenticationError(CharSequence message) {
        switch (mode) {
            case 0:
                String errMsg = "Authentication error: " + message;
                AppHelper.showToast((Login) owner, errMsg);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onAuthenticationFailed() {
        switch (mode) {
            case 0:
                AppHelper.showToast((Login) owner, "Authentication failed");
                break;
            default:
                break;
        }
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        switch (mode) {
            // Non-zero modes ignore errors and failures and only react to success.
            default:
                ((ViewHolder) owner).views[0].setText(PassCrypto.password);
                break;
            case 0:
                Login.checkBiometricPrompt((Login) owner);
        }
    }
}
