/*
 * Builds, off the UI thread, the list the category editor shows for one category: every record
 * paired with whether it is linked to that category. run reads DatabaseHelper.db directly, so the
 * database must be open before it starts. The result travels through the activity's
 * originalCategories field, which is written before the UI-thread task is queued, so that task
 * finds the full list.
 */
package app.support;

import android.app.Dialog;
import android.database.Cursor;

import com.jaldedex.gestorpasswords.GestCategorias;

import app.compat.TaskRunner;
import app.data.DatabaseHelper;
import app.data.PassCrypto;
import app.model.RecordItem;

import java.util.Vector;

/**
 * Run on a thread: reads every record and whether regcat links it to the category, stores the rows
 * in the activity's originalCategories, then lets TaskRunner 18 show them on the UI thread.
 */
public final class CategoriesLoader extends DialogCallback implements Runnable {
    /**
     * The category whose links are counted; bound as the query's only ? argument.
     */
    public final String categoryId;

    // mode 3 is the category editor's load, the only one there is.
    public CategoriesLoader(GestCategorias activity, String categoryId, Dialog dialog, int mode) {
        // DialogCallback keeps the activity and the dialog; mode is accepted but not stored.
        super(activity, dialog);
        this.categoryId = categoryId;
    }

    @Override
    public final void run() {
        Vector<RecordItem> rows = new Vector<RecordItem>();
        // The correlated subquery counts the regcat rows joining each record to this category, so
        // every record appears exactly once even with no link; a record linked twice gives 2 and
        // still counts as linked.
        Cursor c = DatabaseHelper.db.rawQuery("SELECT id, nombre, (SELECT count(*) FROM regcat WHERE regcat.idreg = registros.id AND regcat.idcat = ?) FROM registros", new String[]{categoryId});
        while (c.moveToNext()) {
            // Column 1 is the encrypted name, decrypted with a null second argument; column 0 is
            // the id as text; a count above 0 sets both checked and wasChecked.
            rows.add(new RecordItem(PassCrypto.decrypt(c.getString(1), null), c.getString(0), c.getInt(2) > 0));
        }
        c.close();
        ((GestCategorias) activity).originalCategories = rows;
        // The vector is stored before the task is posted, and the post orders that write before
        // the task runs on the UI thread.
        activity.runOnUiThread(new TaskRunner(18, this));
    }
}
