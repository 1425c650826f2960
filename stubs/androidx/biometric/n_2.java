// Stand-in for androidx.biometric.BiometricFragment (AndroidX is not served here): the prompt asks the
// fingerprint sensor stand-in (device.FingerprintSensor) for scans and reports each to the client's callback
// on the client's executor: F on a match, E on a failed scan, D when the sensor cannot scan.
package androidx.biometric;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.compat.BaseActivity;

import device.FingerprintSensor;

import prompt.BiometricManager;

public class n_2 extends Fragment {
    public final Handler V = new Handler(Looper.getMainLooper());
    public u_2 W;

    @Override
    public void onAttach(BaseActivity activity) {
        super.onAttach(activity);
        // The view model is the activity's, the one PassCrypto.authenticate gave the callback.
        W = (u_2) new BiometricManager(activity).get(u_2.class);
    }

    /** isUsingFingerprintDialog: only before API 28. */
    public boolean S() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.P;
    }

    /** The fingerprint dialog with no usable sensor: the prompt reports the sensor's error. */
    public void U() {
        Z();
    }

    /** showPromptForAuthentication */
    public void Z() {
        final u_2 model = W;
        final int status = FingerprintSensor.status();
        if (status != 0) {
            final String error = status == 11 ? "No fingerprints enrolled." : "No fingerprint hardware.";
            model.d.execute(() -> model.e.D(error));
            return;
        }
        FingerprintSensor.listen(match -> model.d.execute(() -> {
            if (match) model.e.F(new q_2());
            else model.e.E();
        }));
    }
}
