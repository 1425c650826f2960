// Stand-in for androidx.biometric.BiometricFragment (AndroidX is not served here): the prompt asks the
// fingerprint sensor stand-in (device.FingerprintSensor) for scans and reports each to the client's callback
// on the client's executor: success on a match, failure on a failed scan, an error when the sensor cannot scan.
package androidx.biometric;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.compat.BaseActivity;

import device.FingerprintSensor;

import prompt.BiometricManager;

public class BiometricFragment extends Fragment {
    public final Handler mHandler = new Handler(Looper.getMainLooper());
    public BiometricViewModel mViewModel;

    @Override
    public void onAttach(BaseActivity activity) {
        super.onAttach(activity);
        // The view model is the activity's, the one PassCrypto.authenticate gave the callback.
        mViewModel = (BiometricViewModel) new BiometricManager(activity).get(BiometricViewModel.class);
    }

    /** Only before API 28. */
    public boolean isManagingDeviceCredentialButton() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.P;
    }

    /** There is no device-credential screen here: the prompt reports the sensor's error. */
    public void launchConfirmCredentialActivity() {
        showPromptForAuthentication();
    }

    /**
     * Unlike AndroidX, no system prompt is shown, and errors reach the callback as a fixed message
     * with no error code.
     */
    public void showPromptForAuthentication() {
        final BiometricViewModel model = mViewModel;
        final int status = FingerprintSensor.status();
        if (status != 0) {
            final String error = status == 11 ? "No fingerprints enrolled." : "No fingerprint hardware.";
            model.mClientExecutor.execute(() -> model.mClientCallback.onAuthenticationError(error));
            return;
        }
        FingerprintSensor.listen(match -> model.mClientExecutor.execute(() -> {
            if (match) model.mClientCallback.onAuthenticationSucceeded(new BiometricPrompt.AuthenticationResult());
            else model.mClientCallback.onAuthenticationFailed();
        }));
    }
}
