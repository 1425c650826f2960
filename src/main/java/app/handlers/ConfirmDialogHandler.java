/*
 * Handles the positive button of three confirmation dialogs, chosen by mode. Mode 0 is the
 * first-password setup on Login: the trimmed entry must be non-empty, at least 3 characters long
 * and equal to its confirmation. Otherwise a toast gives the reason and the dialog is built again;
 * on success the password is saved and the main screen opened. Mode 1 restores a backup file in a
 * BackupTask behind a progress dialog. Any other mode passes a security text and a file to
 * Opciones.restoreBackup.
 */
package app.handlers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.jaldedex.gestorpasswords.Login;
import com.jaldedex.gestorpasswords.Opciones;
import com.jaldedex.gestorpasswords.R;

import java.io.File;

import app.backup.BackupTask;
import app.data.AppHelper;
import app.data.PassCrypto;
import app.compat.BaseActivity;

public final class ConfirmDialogHandler implements DialogInterface.OnClickListener {
    public final BaseActivity owner;
    public final Object first,second;
    public final int mode;

    public ConfirmDialogHandler(BaseActivity owner, Object first, Object second, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            default:

                // In the default mode first is the EditText and second is the backup File.
                String securityText = ((EditText) first).getText().toString();
                // An empty security text does not start the restore. Opciones.backupDate is cleared and
                // the same prompt is shown again for the same file.
                if (!securityText.isEmpty()) {
                    ((Opciones) owner).restoreBackup((File) second, ((EditText) first).getText().toString());
                } else {
                    AppHelper.showToast(((Opciones) owner),"el texto no puede estar vacio");
                    Opciones.backupDate = null;
                    ((Opciones) owner).createPasswordDialog((File) second).show();
                }
                break;
            case 0:
                EditText popup = (EditText) first;
                // Both fields are trimmed, so surrounding spaces are neither stored nor counted: "
                // ab " becomes "ab", length 2, and is rejected as too short.
                String password = popup.getText().toString().trim();
                String password_c = ((EditText) second).getText().toString().trim();
                if (!password.isEmpty()) {
                    if (password.length() >= 3) {
                        if (password_c.equals(password)) {
                            PassCrypto.savePassword((Login) owner, password);
                            ((Login) owner).openMain();
                        } else {
                            AppHelper.showToast((Login) owner, ((Login) owner).getString(R.string.errPassDistintas));
                            // Every rejection shows the setup dialog again, so the user stays on
                            // this step until a valid password is saved.
                            Login.createPasswordDialog((Login) owner).show();
                        }
                    } else {
                        AppHelper.showToast((Login) owner, ((Login) owner).getString(R.string.errPassCorta));
                        Login.createPasswordDialog((Login) owner).show();
                    }
                } else {
                    AppHelper.showToast((Login) owner, ((Login) owner).getString(R.string.passVacia));
                    Login.createPasswordDialog((Login) owner).show();
                }
                break;
            case 1:
                // In mode 1 first is the backup File and second is the string passed to execute;
                // ActionCallback mode 4, bound to this handler, receives the task's callback.
                BackupTask backupTask2 = new BackupTask(3);
                backupTask2.callback = new ActionCallback(4, this);
                Context context = (Opciones) owner;
                // The dialog is built only if the task has none yet: it is titled with
                // R.string.restaurando, holds the task's own progress view and cannot be
                // cancelled, so the user waits for the restore.
                if (backupTask2.progressDialog == null) {
                    backupTask2.progressDialog = new AlertDialog.Builder(context).create();
                    backupTask2.progressDialog.setTitle(context.getString(R.string.restaurando));
                    backupTask2.progressDialog.setMessage("");
                    backupTask2.progressDialog.setCancelable(false);
                    backupTask2.progressDialog.setView(backupTask2.progressView(context));
                }
                backupTask2.progressDialog.show();
                backupTask2.execute(context,(File) first, (String) second);
                break;
        }
    }
}
