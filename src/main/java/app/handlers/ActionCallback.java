package app.handlers;

import app.backup.LoadCallback;
import app.data.StringCallback;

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
    public final void onResult(String str) {
        switch (mode) {
            case 0:
                // MODE 0 (MAIN agent)
                com.jaldedex.gestorpasswords.MainActivity m = ((ViewClickHandler) owner).activity;
                android.content.ContentValues values = new android.content.ContentValues();
                values.put("foto", app.data.PassCrypto.encrypt(str, null));
                app.data.DatabaseHelper.db.update("registros", values, "id=?", new String[]{String.valueOf(m.screenState.account.id)});
                m.screenState.account.colors = str;
                // The shared list may hold another object for the same row (category view).
                for (Object o : app.data.AppHelper.items) {
                    if (((app.model.Account) o).id == m.screenState.account.id) {
                        ((app.model.Account) o).colors = str;
                    }
                }
                m.screenState.letterIcon.setColors(str);
                m.refreshLists();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onLoaded() {
        switch (mode) {
            case 2:
                com.jaldedex.gestorpasswords.Opciones o2 = (com.jaldedex.gestorpasswords.Opciones) ((SwitchItemClickListener) owner).target;
                app.data.AppHelper.showToast(o2, o2.getString(com.jaldedex.gestorpasswords.R.string.bkpHecho));
                break;
            case 4:
                com.jaldedex.gestorpasswords.Opciones o4 = (com.jaldedex.gestorpasswords.Opciones) ((ConfirmDialogHandler) owner).owner;
                com.jaldedex.gestorpasswords.Opciones.setVectorUpdateFlag(o4);
                app.data.AppHelper.showToast(o4, o4.getString(com.jaldedex.gestorpasswords.R.string.restHecho));
                break;
            case 5:
                com.jaldedex.gestorpasswords.Opciones o5 = (com.jaldedex.gestorpasswords.Opciones) ((DialogClickHandler) owner).owner;
                app.data.AppHelper.showToast(o5, o5.getString(com.jaldedex.gestorpasswords.R.string.passCambiada));
                break;
            default:
                break;
        }
    }
}
