/*
 * Runs the action confirmed in a dialog, with mode choosing the action and index pointing into the
 * list the action works on. Mode 0 removes a category and all its links, then refreshes
 * GestCategorias. Mode 1 hands an account from MainActivity to deleteRecord. Mode 2 unlinks one
 * category from the account on the detail screen. Any other mode deletes an entry of
 * FileStore.files. Modes 0, 1 and the default expect an ItemLongClickHandler as target, and mode 2
 * expects an ItemClickHandler.
 */
package app.handlers;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import app.data.DatabaseHelper;

import com.jaldedex.gestorpasswords.GestCategorias;
import com.jaldedex.gestorpasswords.MainActivity;
import com.jaldedex.gestorpasswords.Opciones;

import app.model.Account;
import app.model.CategoryItem;

public final class SwitchDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;

    /**
     * A position in the list read when the dialog is confirmed, so that list must not change while
     * the dialog is open.
     */
    public final int index;

    public final Object target;

    public SwitchDialogClickListener(Object target, int index, int mode) {
        this.mode = mode;
        this.target = target;
        this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Object target = this.target;
        int index = this.index;
        switch (this.mode) {
            case 0:
                SQLiteDatabase db = DatabaseHelper.db;
                GestCategorias owner = (GestCategorias) ((ItemLongClickHandler) target).owner;
                // The link rows go before the category row, so no "regcat" row is left pointing at
                // the removed id. The list is refreshed only after both deletes.
                db.delete("regcat", "idcat=?", new String[]{String.valueOf(owner.categories.get(index).id)});
                DatabaseHelper.db.delete("categorias", "id=?", new String[]{String.valueOf(owner.categories.get(index).id)});
                owner.refresh(null);
                return;
            case 1:
                ItemLongClickHandler holder = (ItemLongClickHandler) target;
                MainActivity activity = (MainActivity) holder.owner;
                Account record = activity.getCurrentRecords().get(index);
                MainActivity.deleteRecord(activity, record);
                return;
            case 2:
                SQLiteDatabase database = DatabaseHelper.db;
                ItemClickHandler handler = (ItemClickHandler) target;
                CategoryItem category = handler.activity.screenState.categories.get(index);
                String tempId = String.valueOf(category.id);
                String accountId = String.valueOf(handler.activity.screenState.account.id);
                // Only the one link for this category and account is removed, and both the record
                // and the category stay in their tables.
                database.delete("regcat", "idcat=? AND idreg=?", new String[]{tempId, accountId});
                handler.activity.refreshDetailList();
                return;
            default:
                // Opciones is refreshed only when File.delete reports success.
                if (FileStore.files[index].delete()) {
                    ((Opciones) ((ItemLongClickHandler) target).owner).updateView();
                }
        }
    }
}
