/*
 * Implements both click and dialog-cancel listening for several screens. The mode number decides
 * which callback acts and what owner is. A cancel in mode 1 restores the main screen's title.
 * Clicks build the new-category dialog, check the typed password on the login screen, or move the
 * options file browser between folders through FileStore's shared state.
 */
package app.handlers;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import app.alert.AlertBuilder;
import app.data.AppHelper;
import app.data.PassCrypto;
import app.views.LockView;

import com.jaldedex.gestorpasswords.GestCategorias;
import com.jaldedex.gestorpasswords.Login;
import com.jaldedex.gestorpasswords.MainActivity;
import com.jaldedex.gestorpasswords.Opciones;
import com.jaldedex.gestorpasswords.R;

import java.io.File;

/**
 * Click and cancel dispatcher: 1 MainActivity search cancelled, 2 GestCategorias "+",
 * 3 Login lock tapped, 4 Opciones file-browser button.
 */
public final class ClickCancelHandler implements View.OnClickListener, DialogInterface.OnCancelListener {
    public final int mode;
    public final Object owner;

    public ClickCancelHandler(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (mode) {
            case 1:
                ((MainActivity) owner).updateTitle();
                break;
            // Only mode 1 reacts to a cancel, and mode 1 ignores clicks.
            default:
                break;
        }
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 2: {
                // One field for the new category's name; DialogClickHandler 0 adds it.
                GestCategorias g = (GestCategorias) owner;
                EditText editText = new EditText(g);
                AlertBuilder builder = new AlertBuilder(g);
                builder.params.title = g.getString(R.string.tituCreaCat);
                builder.params.view = editText;
                // Passes itself so DialogClickHandler can reach the category screen through this
                // handler's owner.
                builder.setPositiveButton(g.getString(R.string.aceptar), new DialogClickHandler(this, 0, editText));
                builder.setNegativeButton(g.getString(R.string.cancelar), null);
                builder.show();
                break;
            }
            case 3: {
                Login login = (Login) owner;
                LockView lock = login.lockView;
                // Blocked while the wait counts down.
                if (lock.disabled) break;
                String typed = login.editText.getText().toString();
                if (typed.isEmpty()) {
                    // The fingerprint mark on the lock: its handler starts a scan.
                    if (lock.modoHuella) lock.resultHandler.onResult(true, true);
                    break;
                }
                // The stored value's part before the first ';' is the password encrypted under itself.
                if (typed.equals(PassCrypto.decrypt(login.savedPass.split(";")[0], typed))) {
                    // The typed text is handed to PassCrypto only after it matched.
                    PassCrypto.setPassword(typed);
                    // LoadCompleteHandler opens the main screen once the records are loaded; a load the
                    // remembered key started (checkingStart false) does it too.
                    login.dialogShown = true;
                    if (login.checkingStart) login.startAuthCheck();
                } else {
                    // A mismatch empties the field, so a later tap on the lock with nothing typed
                    // takes the fingerprint branch above.
                    lock.fallo();
                    login.editText.setText("");
                    AppHelper.showToast(login, "Contraseña incorrecta");
                }
                break;
            }
            case 4: {
                // "<>" switches between the app's files folder and the storage root; "/\" goes up
                // one folder, back to "<>" on reaching either of them.
                Opciones op = (Opciones) owner;
                File filesDir = op.getFilesDir();
                // For example, while the files folder is shown "<>" loads the storage root; while
                // any other folder is shown it loads the files folder.
                if (op.navButton.getText().toString().equals("<>")) {
                    // File.equals compares abstract paths, not the folders on disk.
                    op.loadDirectory(filesDir.equals(FileStore.currentDir) ? FileStore.root : filesDir);
                } else {
                    op.loadDirectory(FileStore.currentDir.getParentFile());
                    // The check runs after loadDirectory, so it sees whatever currentDir holds
                    // once the new folder has been loaded.
                    if (filesDir.equals(FileStore.currentDir) || FileStore.root.equals(FileStore.currentDir)) {
                        op.navButton.setText("<>");
                    }
                }
                break;
            }
            default:
                break;
        }
    }
}
