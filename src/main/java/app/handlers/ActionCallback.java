/*
 * Serves as either a string-result callback or a load-finished callback. The mode chosen at
 * construction decides which owner type is expected and which method acts. The string path stores
 * the chosen colour string for the record on show: encrypted in the database first, then on the
 * shown account and on matching shared-list entries, then on the letter icon before the lists are
 * redrawn. The load path recovers the Opciones screen through the owner handler and shows a
 * confirmation toast; the restore mode first sets the vector update flag. A mode that reaches the
 * other method does nothing.
 */
package app.handlers;

import android.content.ContentValues;

import app.backup.LoadCallback;
import app.data.AppHelper;
import app.data.DatabaseHelper;
import app.data.PassCrypto;
import app.data.StringCallback;
import app.model.Account;

import com.jaldedex.gestorpasswords.MainActivity;
import com.jaldedex.gestorpasswords.Opciones;
import com.jaldedex.gestorpasswords.R;

/**
 * Result callback: 0 colour chosen for the shown record, 2 backup written, 4 restore done,
 * 5 password changed and data re-keyed. Each reports to the user.
 */
public final class ActionCallback implements StringCallback, LoadCallback {
    public final int mode;
    public final Object owner;

    public ActionCallback(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onResult(String colors) {
        switch (mode) {
            case 0:
                MainActivity m = ((ViewClickHandler) owner).activity;
                ContentValues values = new ContentValues();
                // Passes null as the second argument, as DialogConfirmListener does when saving
                // other columns.
                values.put("foto", PassCrypto.encrypt(colors, null));
                DatabaseHelper.db.update("registros", values, "id=?", new String[]{String.valueOf(m.screenState.account.id)});
                m.screenState.account.colors = colors;
                // The shared list may hold another object for the same row (category view).
                for (Object o : AppHelper.items) {
                    if (((Account) o).id == m.screenState.account.id) {
                        ((Account) o).colors = colors;
                    }
                }
                m.screenState.letterIcon.setColors(colors);
                m.refreshLists();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onLoaded() {
        switch (mode) {
            // Each case casts owner to the handler type that created this callback and takes the
            // screen from that handler's field. An owner of another type fails the cast.
            case 2: {
                Opciones opciones = (Opciones) ((SwitchItemClickListener) owner).target;
                AppHelper.showToast(opciones, opciones.getString(R.string.bkpHecho));
                break;
            }
            case 4: {
                Opciones opciones = (Opciones) ((ConfirmDialogHandler) owner).owner;
                Opciones.setVectorUpdateFlag(opciones);
                AppHelper.showToast(opciones, opciones.getString(R.string.restHecho));
                break;
            }
            case 5: {
                Opciones opciones = (Opciones) ((DialogClickHandler) owner).owner;
                AppHelper.showToast(opciones, opciones.getString(R.string.passCambiada));
                break;
            }
            default:
                break;
        }
    }
}
