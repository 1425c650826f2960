/*
 * Reacts to a biometric availability result for the Login screen. Only when both flags are true
 * does it build a BiometricManager and turn its status code into a toast. Status 0 also sets
 * AppHelper.enabled and, if the screen holds a non-empty saved password, starts
 * PassCrypto.authenticate with the screen's biometric handler. Codes not listed leave the message
 * empty.
 */
package app.handlers;

import prompt.BiometricManager;
import app.biometric.BiometricCallback;
import app.data.AppHelper;
import app.data.PassCrypto;
import app.task.CallbackExecutor;

import com.jaldedex.gestorpasswords.Login;

public final class BiometricResultHandler implements BiometricCallback {
    public final Login login;

    public BiometricResultHandler(Login login) { this.login = login; }

    @Override
    public void onResult(boolean result,boolean msg) {
        if (result && msg) {
            Login l = this.login;
            String ms = "";
            // A fresh manager is built for each result, and its executor wraps the login screen
            // with mode 2.
            BiometricManager bm = new BiometricManager(new CallbackExecutor(l, 2));
            switch (bm.canAuthenticate(15)) {

                case 1:
                    ms = "sensores biométricos actualmente no disponibles";
                    break;
                case -1:
                    ms = "BIOMETRIC_STATUS_UNKNOWN";
                    break;
                case 15:
                    ms = "BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED";
                    break;
                case -2:
                    ms = "BIOMETRIC_ERROR_UNSUPPORTED";
                    break;
                case 0:
                    ms = "acceso biométrico activado";
                    AppHelper.enabled = true;
                    // A null or empty savedPass leaves biometrics enabled but starts no prompt.
                    if (l.savedPass != null && !l.savedPass.isEmpty()) {
                        PassCrypto.authenticate(l, l.dBioHandler);
                    }
                    break;
                case 11:
                    ms = "No se han asociado credenciales biométricas";
                    break;
                case 12:
                    ms = "dispositivo sin sensores biométricos";
                    break;
                default:ms="";break;
            }

            AppHelper.showToast(l, ms);
        }
    }
}
