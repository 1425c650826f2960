/*
 * Saves one edited field of a record when the edit dialog is accepted, using the screen, column
 * name and record id given at construction. The value comes from the generator view when the title
 * is the password one and from the plain field otherwise. It is then checked, normalised if it is
 * a URL, encrypted and written to that one column. A rename also updates the in-memory names and
 * rebuilds the letter index before the records are reloaded and the lists refreshed. Every
 * accepted edit ends by returning the detail to mode 0.
 */
package app.handlers;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.EditText;

import com.jaldedex.gestorpasswords.MainActivity;
import com.jaldedex.gestorpasswords.Utils.CustomViews.EditGenPass;
import com.jaldedex.gestorpasswords.R;

import app.data.AppHelper;
import app.data.DatabaseHelper;
import app.data.MaterialUtils;
import app.data.PassCrypto;
import app.model.Account;

/**
 * Accept button of the detail's edit dialog: saves the field, encrypted, into registros.column of
 * record id (a URL normalised as Entrar does), then refreshes the detail (and the lists when the
 * name changed).
 */
public final class DialogConfirmListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String title, column, id;
    public final EditGenPass genPass;
    public final EditText field;

    public DialogConfirmListener(MainActivity activity, String title, EditGenPass genPass, EditText field, String column, String id) {
        this.activity = activity;
        this.title = title;
        this.genPass = genPass;
        this.field = field;
        this.column = column;
        this.id = id;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The password title is the one that shows the generator instead of the EditText.
        String value = title.equals(activity.getString(R.string.modPass)) ? genPass.getTextToString() : field.getText().toString();
        boolean isName = column.equals("nombre");
        // A blank name is refused and nothing is written. Other columns can be saved empty.
        if (isName && value.trim().isEmpty()) {
            AppHelper.showToast(activity, activity.getString(R.string.errIntroServicio));
            return;
        }
        // A name another record holds (ignoring case) is refused, as Entrar and Visor do.
        String holder = isName ? DatabaseHelper.findIdByName("registros", value.trim(), true) : null;
        // Finding the record's own id is allowed, so a change of case only, such as mail to Mail,
        // still saves.
        if (holder != null && !holder.equals(id)) {
            AppHelper.showToast(activity, activity.getString(R.string.registroYaEntrado));
            return;
        }
        if (column.equals("url")) {
            value = MaterialUtils.normalizeUrl(value);
        }
        ContentValues values = new ContentValues();
        values.put(column, PassCrypto.encrypt(value, null));
        DatabaseHelper.db.update("registros", values, "id=?", new String[]{id});
        if (isName) {
            // The shown account and the shared list may hold different objects for the same row.
            activity.screenState.account.name = value;
            // The letter index is cleared and rebuilt from every account's name after the rename,
            // the new name included.
            AppHelper.letters.clear();
            for (Object o : AppHelper.items) {
                Account account = (Account) o;
                // Compared as strings because id holds the string form passed in at construction.
                if (String.valueOf(account.id).equals(id)) {
                    account.name = value;
                }
                MaterialUtils.addLetter(account.name);
            }
            activity.loadRecords();
            activity.refreshLists();
        }
        activity.showMode(0);
    }
}
