/*
 * Handles long presses in three list screens, by mode, each time asking for confirmation before a
 * deletion. The default mode works on Opciones while its file browser is shown: it offers to
 * delete the pressed file from FileStore.files unless its path ends in backup.txt. Mode 1 offers
 * to delete a MainActivity record. Mode 0 offers to delete a GestCategorias category and reports
 * how many accounts use it. The confirmed action runs in SwitchDialogClickListener with the same
 * position.
 */
package app.handlers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;

import com.jaldedex.gestorpasswords.GestCategorias;
import com.jaldedex.gestorpasswords.MainActivity;
import com.jaldedex.gestorpasswords.Opciones;
import com.jaldedex.gestorpasswords.R;

import app.alert.AlertBuilder;
import app.data.AppHelper;
import app.data.DatabaseHelper;
import app.data.MaterialUtils;
import app.data.TimeoutActivity;
import app.dialog.AlertParams;
import app.text.StringFormatter;

public final class ItemLongClickHandler implements AdapterView.OnItemLongClickListener {
    public final TimeoutActivity owner;
    public final int mode;

    public ItemLongClickHandler(TimeoutActivity owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    /**
     * Always returns true: the long press is consumed, so no item click follows it; every branch
     * only opens a dialog or a toast.
     */
    @Override
    public final boolean onItemLongClick(final AdapterView<?> adapterView, View view, final int i, long l) {
        MainActivity m;
        boolean b = false;
        switch (mode) {
            default:
                // Outside the file browser a long press does nothing, but it is still consumed.
                Opciones op = (Opciones) owner;
                if (op.inFileBrowser) {
                    // the main backup file cannot be removed
                    if (!FileStore.files[i].toString().endsWith("backup.txt")) {
                        MaterialUtils.createConfirmDialog(op, op.getString(R.string.confirmar), op.getString(R.string.preguntaBorrar) + " " + FileStore.files[i].getName() + "?", new SwitchDialogClickListener(this, i, 3)).show();
                    } else {
                        AppHelper.showToast(op, op.getString(R.string.backupNoBorrable));
                    }
                }
                break;
            case 1:
                m = (MainActivity) owner;
                AlertBuilder builder = new AlertBuilder(m);
                AlertParams params = builder.params;
                params.message = StringFormatter.appendAll(new StringBuilder().append(m.getString(R.string.preguntaBorrar)), m.getCurrentRecords().get(i).name, "?");
                // Cancel sits on the positive button and accept on the negative one, so
                // SwitchDialogClickListener mode 1 runs only from the negative button.
                builder.setPositiveButton(m.getString(R.string.cancelar), null);
                builder.setNegativeButton(m.getString(R.string.aceptar), new SwitchDialogClickListener(this, i, 1));
                builder.show();
                break;
            case 0:
                GestCategorias g = (GestCategorias) owner;

                SQLiteDatabase db0 = DatabaseHelper.db;
                // Counts the regcat rows that link this category id; the cursor is closed once the
                // count has been put into the message.
                Cursor c0 = db0.query("regcat", new String[]{"id"}, "idcat=?", new String[]{String.valueOf(g.categories.get(i).id)}, null, null, null);

                // b picks the plural wording for any count other than 1: 0 or 3 get
                // registrosAsociados, and 1 gets registroAsociado.
                if (c0.getCount() > 1 || c0.getCount() == 0) {
                    b = true;
                }
                String frase = g.getString(R.string.preguntaBorrarCat1)+g.categories.get(i).name+g.getString(R.string.preguntaBorrarCat2)+c0.getCount();
                if (b) {
                    frase += g.getString(R.string.registrosAsociados);
                } else {
                    frase += g.getString(R.string.registroAsociado);
                }

                c0.close();
                MaterialUtils.createConfirmDialog(g, g.getString(R.string.confirmar), frase, new SwitchDialogClickListener(this, i, 0)).show();
                break;
        }
        return true;
    }
}
