/*
 * Runs when the Login screen's data has loaded. It logs the time elapsed since t0, sets
 * checkingStart and dismisses the prompt dialog if it is showing. It opens the main screen only if
 * dialogShown is already set.
 */
package app.handlers;

import android.app.Dialog;
import android.util.Log;

import com.jaldedex.gestorpasswords.Login;

import app.backup.LoadCallback;

public final class LoadCompleteHandler implements LoadCallback {
    public final Login login;
    public final double t0;

    public LoadCompleteHandler(Login login, double t0) { this.login = login; this.t0=t0; }

    @Override
    public final void onLoaded() {
        // With t0 taken from System.currentTimeMillis, the logged value is the load time in
        // milliseconds.
        Log.e("DATOS","CARGADOS en "+(System.currentTimeMillis()-t0));
        login.checkingStart = true;
        Dialog dialog = login.promptDialog;
        if (dialog != null) {
            if (dialog.isShowing()) {
                login.promptDialog.dismiss();
            }
        }

        if(login.dialogShown) {
            login.openMain();
        }
    }
}
