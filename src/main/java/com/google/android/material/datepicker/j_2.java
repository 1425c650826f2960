package com.google.android.material.datepicker;

import android.content.DialogInterface;
import android.view.View;

/**
 * Click and cancel dispatcher: 1 MainActivity search cancelled, 2 GestCategorias "+",
 * 3 Login lock tapped, 4 Opciones file-browser button.
 */
public final class j_2 implements View.OnClickListener, DialogInterface.OnCancelListener {
    public final int b;
    public final Object c;

    public j_2(int mode, Object c) {
        this.b = mode;
        this.c = c;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (b) {
            case 1:
                // MODE 1 (MAIN agent)
                ((com.jaldedex.gestorpasswords.MainActivity) c).updateTitle();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onClick(View v) {
        switch (b) {
            case 2:
                // MODE 2 (GESTCAT agent): one field for the new category's name; DialogClickHandler 0 adds it.
                com.jaldedex.gestorpasswords.GestCategorias g = (com.jaldedex.gestorpasswords.GestCategorias) c;
                android.widget.EditText editText = new android.widget.EditText(g);
                app.alert.AlertBuilder builder = new app.alert.AlertBuilder(g);
                builder.params.title = g.getString(com.jaldedex.gestorpasswords.R.string.tituCreaCat);
                builder.params.view = editText;
                builder.setPositiveButton(g.getString(2131820571), new app.handlers.DialogClickHandler(this, 0, editText));
                builder.setNegativeButton(g.getString(2131820591), null);
                builder.show();
                break;
            case 3:
                // MODE 3 (LOGIN agent)
            {
                com.jaldedex.gestorpasswords.Login login = (com.jaldedex.gestorpasswords.Login) c;
                app.views.LockView lock = login.lockView;
                // Blocked while the wait counts down.
                if (lock.disabled) break;
                String typed = login.editText.getText().toString();
                if (typed.isEmpty()) {
                    // The fingerprint mark on the lock: its handler starts a scan.
                    if (lock.modoHuella) lock.resultHandler.onResult(true, true);
                    break;
                }
                // The stored value's part before the first ';' is the password encrypted under itself.
                if (typed.equals(app.data.PassCrypto.decrypt(login.savedPass.split(";")[0], typed))) {
                    app.data.PassCrypto.setPassword(typed);
                    // LoadCompleteHandler opens the main screen once the records are loaded; a load the
                    // remembered key started (checkingStart false) does it too.
                    login.dialogShown = true;
                    if (login.checkingStart) login.startAuthCheck();
                } else {
                    lock.fallo();
                    login.editText.setText("");
                    app.data.AppHelper.showToast(login, "Contraseña incorrecta");
                }
            }
                break;
            case 4:
                // "<>" switches between the app's files folder and the storage root; "/\" goes up
                // one folder, back to "<>" on reaching either of them.
                com.jaldedex.gestorpasswords.Opciones op = (com.jaldedex.gestorpasswords.Opciones) c;
                java.io.File filesDir = op.getFilesDir();
                if (op.navButton.getText().toString().equals("<>")) {
                    op.loadDirectory(filesDir.equals(app.handlers.FileStore.currentDir) ? app.handlers.FileStore.root : filesDir);
                } else {
                    op.loadDirectory(app.handlers.FileStore.currentDir.getParentFile());
                    if (filesDir.equals(app.handlers.FileStore.currentDir) || app.handlers.FileStore.root.equals(app.handlers.FileStore.currentDir)) {
                        op.navButton.setText("<>");
                    }
                }
                break;
            default:
                break;
        }
    }
}
