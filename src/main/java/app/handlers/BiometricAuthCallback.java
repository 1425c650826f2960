package app.handlers;

import androidx.biometric.q_2;

import com.jaldedex.gestorpasswords.Login;
import com.google.android.gms.internal.play_billing.C_2;

import app.data.AppHelper;
import app.data.PassCrypto;

/**
 * Biometric prompt callback. Mode 0 reports to the login screen; any other mode expects a
 * ViewHolder as owner.
 */
public final class BiometricAuthCallback extends C_2 {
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
    public final void D(CharSequence message) {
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
    public final void E() {
        switch (mode) {
            case 0:
                AppHelper.showToast((Login) owner, "Authentication failed");
                break;
            default:
                break;
        }
    }

    @Override
    public final void F(q_2 result) {
        switch (mode) {
            default:
                ((ViewHolder) owner).views[0].setText(PassCrypto.password);
                break;
            case 0:
                Login.checkBiometricPrompt((Login) owner);
        }
    }
}
