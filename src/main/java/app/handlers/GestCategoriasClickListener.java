/*
 * Applies the confirmed dialog's check marks to the links between the selected category and the
 * records. Each record whose checked state differs from wasChecked gets a "regcat" row inserted
 * (newly checked) or deleted (newly unchecked). Unchanged records cause no database writes.
 */
package app.handlers;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import app.data.DatabaseHelper;

import com.jaldedex.gestorpasswords.GestCategorias;

import app.model.CategoryItem;
import app.model.RecordItem;

public final class GestCategoriasClickListener implements DialogInterface.OnClickListener {
    public final GestCategorias activity;

    public GestCategoriasClickListener(GestCategorias activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        GestCategorias self = this.activity;
        CategoryItem selected = self.selectedItem;
        // With no selected category the dialog closes without any change.
        if (selected != null) {
            // The id is turned into a string once, because ContentValues and the delete arguments
            // both take it as text.
            String categoryId = String.valueOf(selected.id);
            // Only records whose check state changed touch the link table
            for (RecordItem recordItem : self.originalCategories) {
                boolean recordChecked = recordItem.wasChecked;
                boolean widgetChecked = recordItem.checked;
                if (recordChecked != widgetChecked) {
                    String recordId = recordItem.id;
                    // For example, a record with wasChecked false and checked true gets a new link
                    // row, and the reverse case removes only the row for this category and record
                    // pair.
                    if (widgetChecked) {
                        ContentValues cv = new ContentValues();
                        SQLiteDatabase db = DatabaseHelper.db;
                        cv.put("idcat", categoryId);
                        cv.put("idreg", recordId);
                        db.insert("regcat", null, cv);
                        cv.clear();
                    } else {
                        DatabaseHelper.db.delete("regcat",
                                "idreg=? AND idcat=? ",
                                new String[]{recordId, categoryId});
                    }
                }
            }
        }
    }
}
