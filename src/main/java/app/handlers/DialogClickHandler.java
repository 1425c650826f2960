/*
 * Handles the positive buttons of several input dialogs, switching on the mode given at
 * construction; the types of owner and extra change with the mode. The default mode changes the
 * master password from Opciones and starts a re-encryption BackupTask. Mode 0 adds a category in
 * GestCategorias, refusing empty names and case-insensitive duplicates. Mode 1 deletes a batch of
 * selected accounts. Mode 2 links a new or existing category to the account shown in MainActivity.
 * Modes 3 and 4 set the category filter or the search text and reload the lists.
 */
package app.handlers;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.jaldedex.gestorpasswords.GestCategorias;
import com.jaldedex.gestorpasswords.MainActivity;
import com.jaldedex.gestorpasswords.Opciones;
import com.jaldedex.gestorpasswords.Utils.CustomViews.SpinEditText;
import com.jaldedex.gestorpasswords.R;

import app.backup.BackupTask;
import app.data.AppHelper;
import app.data.DatabaseHelper;
import app.data.PassCrypto;
import app.model.Account;
import app.model.CategoryItem;

import java.util.Vector;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final Object owner,extra;
    public final int mode;

    public DialogClickHandler(Object owner, int mode, Object extra) {
        this.mode = mode;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int ii;
        MainActivity m;
        switch (mode) {
            default:
                // extra holds three fields in this order: current password, new password,
                // repetition.
                EditText[] editTexts = (EditText[]) extra;
                String current = editTexts[0].getText().toString();
                String neww = editTexts[1].getText().toString();
                String repeat = editTexts[2].getText().toString();
                // Checks run in a fixed order and only the first failure is reported: wrong
                // current password, new equal to current, mismatched repetition, then length under
                // 3.
                if (current.equals(PassCrypto.password)) {
                    if (!editTexts[0].getText().toString().equals(editTexts[1].getText().toString())) {
                        if (neww.equals(repeat)) {
                            if (neww.length() >= 3) {
                                // The new password is stored before BackupTask mode 0 runs;
                                // execute gets both the current and the new value, and
                                // ActionCallback mode 5 is the task's callback.
                                PassCrypto.savePassword((Opciones) owner, neww);
                                BackupTask backupTask = new BackupTask(0);
                                backupTask.callback = new ActionCallback(5, this);
                                if (backupTask.progressDialog == null) {
                                    backupTask.progressDialog = new AlertDialog.Builder((Opciones) owner).create();
                                    backupTask.progressDialog.setTitle(((Opciones) owner).getString(R.string.rekeyProgress));
                                    backupTask.progressDialog.setMessage("\r\n" + ((Opciones) owner).getString(R.string.reencriptando));
                                    backupTask.progressDialog.setCancelable(false);
                                    backupTask.progressDialog.setView(backupTask.progressView((Opciones) owner));
                                }
                                backupTask.progressDialog.show();
                                backupTask.execute(((Opciones) owner), current, neww);
                            } else {
                                // Reached for lengths 0 to 2: an empty entry gets the
                                // empty-password message, and "ab" gets the too-short one.
                                String msg = ((Opciones)owner).getString(neww.equals("") ? R.string.passVacia : R.string.errPassCorta);
                                AppHelper.showToast((Opciones) owner, msg);
                            }
                        } else {
                            AppHelper.showToast((Opciones) owner, ((Opciones)owner).getString(R.string.errPassDistintas));
                        }
                    } else {
                        AppHelper.showToast((Opciones) owner, ((Opciones)owner).getString(R.string.errPassIgual));
                    }
                } else {
                    AppHelper.showToast((Opciones) owner, ((Opciones)owner).getString(R.string.errPassActual));
                }
                break;
            case 0:

                EditText et = (EditText) extra;
                // In mode 0 the owner is a ClickCancelHandler whose own owner is the
                // GestCategorias screen; extra is the name field.
                GestCategorias gestor = (GestCategorias) ((ClickCancelHandler) owner).owner;
                if (!et.getText().toString().isEmpty()) {
                    // The comparison ignores case, so "Work" is refused when "work" exists, and
                    // the early return skips the insert.
                    for (ii = 0; ii < gestor.categories.size(); ii++) {
                        if (et.getText().toString().equalsIgnoreCase(gestor.categories.get(ii).name)) {
                            AppHelper.showToast(gestor, gestor.getString(R.string.errCatRep));
                            return;
                        }
                    }
                    ContentValues values = new ContentValues();
                    // Only the encrypted name is written to categorias; gestor.refresh(null) is
                    // then called to update the screen.
                    values.put("nombre", PassCrypto.encrypt(et.getText().toString(),null));
                    SQLiteDatabase db = DatabaseHelper.db;
                    db.insert("categorias", null, values);
                    values.clear();
                    gestor.refresh(null);
                } else {
                    AppHelper.showToast(gestor, gestor.getString(R.string.errCatVac));
                }
                break;
            case 1:
                // owner is the ViewClickHandler that opened the dialog. Each selected account is
                // deleted one at a time, then selection mode is switched off.
                Vector<Account> v = (Vector) extra;
                for (Account el : v) {
                    MainActivity.deleteRecord(((ViewClickHandler)owner).activity, el);
                }
                ((ViewClickHandler)owner).activity.setSelectionMode(false);
                break;
            case 2:
                SpinEditText spin = (SpinEditText) extra;
                CategoryItem item = spin.getSeleccion();
                m = (MainActivity) owner;
                boolean nuevo = true;

                // id -2 marks a category typed in by the user; skip it if the account already has it
                if (item != null) {
                    // The duplicate check looks only at the names of categories already attached
                    // to the shown account, in screenState.categories.
                    if (item.id == -2) {
                        for (ii = 0; ii < m.screenState.categories.size(); ii++) {
                            if (item.name.equals(m.screenState.categories.get(ii).name)) {
                                nuevo = false;
                            }
                        }
                    }
                }

                if (item != null && nuevo) {
                    ContentValues cv = new ContentValues();
                    String idCat;

                    if (item.id == -2) {
                        // When no row is found by name, the plain name is inserted first to obtain
                        // a row id, and that row is then overwritten with the encrypted name.
                        String _id = DatabaseHelper.findIdByName("categorias", item.name, true);
                        if (_id == null) {
                            cv.put("nombre", item.name);
                            DatabaseHelper.db.insert("categorias", null, cv);
                            cv.clear();
                            idCat = DatabaseHelper.findIdByName("categorias", item.name, false);
                            cv.put("nombre", PassCrypto.encrypt(item.name,null));
                            DatabaseHelper.db.update("categorias", cv, "id=?", new String[]{idCat});
                            cv.clear();
                        }
                        else {
                            idCat = _id;
                        }
                    } else {
                        // For a category picked from the list, the item's name field is what is
                        // stored as the category id.
                        idCat = item.name;
                    }

                    // The regcat row pairs the category id with the shown account's id;
                    // refreshDetailList then redraws the detail view.
                    cv.put("idcat", idCat);
                    cv.put("idreg", m.screenState.account.id);
                    DatabaseHelper.db.insert("regcat", null, cv);
                    cv.clear();
                    m.refreshDetailList();
                }
                break;
            case 3:
                Spinner selCategory = (Spinner) extra;
                int pos = selCategory.getSelectedItemPosition();
                m = (MainActivity) owner;
                // Positions 0 and 1 are the two entries ViewClickHandler inserts at the front of
                // selectedRecords and map to ids -1 and -2; any other position copies id and name
                // from that list.
                switch (pos) {
                    case 0:
                        m.currentCategory.id = -1;
                        break;
                    case 1:
                        m.currentCategory.id = -2;
                        break;
                    default:
                        m.currentCategory.id = MainActivity.selectedRecords.get(pos).id;
                        m.currentCategory.name = MainActivity.selectedRecords.get(pos).name;
                        Toast.makeText(m, "" + MainActivity.selectedRecords.get(pos).id, Toast.LENGTH_LONG).show();
                        break;
                }
                m.loadRecords();
                m.refreshLists();
                m.updateTitle();
                break;
            case 4:
                EditText et2 = (EditText) extra;
                m = (MainActivity) owner;
                if (!et2.getText().toString().isEmpty()) {
                    // An empty query is refused. Otherwise the text becomes the static search
                    // filter, then the title, records and lists are refreshed.
                    MainActivity.searchQuery = et2.getText().toString();
                    m.updateTitle();
                    m.loadRecords();
                    m.refreshLists();
                } else {
                    AppHelper.showToast(m, m.getString(R.string.busquedaVacia));
                }
                break;
        }
    }
}
