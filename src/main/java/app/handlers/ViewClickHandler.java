/*
 * Handles button taps in MainActivity, one mode per button. The modes pick the letter icon's color
 * (premium only), hide the edit icons, open the URL field, copy the login or password, and toggle
 * password visibility. Mode 1 is an add or delete button that depends on context, and mode 0 is a
 * toolbar whose view tag chooses search, filter, selection mode or options. Most branches build a
 * dialog whose accept button is a DialogClickHandler in the matching mode, where the work is
 * finished.
 */
package app.handlers;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;


import com.jaldedex.gestorpasswords.Entrar;
import com.jaldedex.gestorpasswords.MainActivity;
import com.jaldedex.gestorpasswords.Opciones;
import com.jaldedex.gestorpasswords.Utils.CustomViews.SpinEditText;
import com.jaldedex.gestorpasswords.R;

import java.util.Vector;

import app.adapter.SimpleTextAdapter;
import app.alert.AlertBuilder;
import app.data.AppHelper;
import app.data.ColorDialog;
import app.data.DatabaseHelper;
import app.data.MaterialUtils;
import app.data.PassCrypto;
import app.dialog.AlertParams;
import app.model.Account;
import app.model.CategoryItem;

public final class ViewClickHandler implements View.OnClickListener {
    public final MainActivity activity;
    public final int mode;

    public ViewClickHandler(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        MainActivity m = activity;
        switch (mode) {
            default:
                if (AppHelper.premium) {
                    // The icon letter is the first character of the name, upper-cased: "github"
                    // gives "G"; ActionCallback mode 0 receives the chosen colors.
                    String letter = m.screenState.nameText.getText().toString().substring(0, 1).toUpperCase();
                    ColorDialog cd = new ColorDialog(m, letter, m.screenState.letterIcon.getColors(), new ActionCallback(0, this));
                    cd.show();
                } else {
                    AppHelper.showToast(m, m.getString(R.string.soloPremium));
                }
                break;
            case 6:
                m.setEditIconsVisibility(false);
                break;
            case 5:
                String url = m.screenState.urlField.getText().toString();
                if (!url.isEmpty()) {
                    // Any failure to parse the URL or to start a viewer for it is only printed, so
                    // the tap then has no visible effect.
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        m.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 3:
                MainActivity.copyToClipboard(m, m.screenState.passField.getText().toString(), m.getString(R.string.passGuardada));
                break;
            case 4:
                // The input type is set from the old flag before the flag flips: a visible
                // password is masked again, and a hidden one is shown as plain text.
                m.screenState.passField.setInputType(m.screenState.passwordVisible ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT);
                m.screenState.passwordVisible = !m.screenState.passwordVisible;
                break;
            case 2:
                MainActivity.copyToClipboard(m, m.screenState.loginField.getText().toString(), m.getString(R.string.loginGuardada));
                break;
            case 1:
                // In selection mode the button deletes: checked accounts are gathered and
                // confirmed through DialogClickHandler mode 1, and with none checked selection
                // mode is simply left.
                if (m.selectionMode) {
                    Vector<Account> selected = new Vector<>();

                    for (Account del : m.getCurrentRecords()) {
                        if (del.selected) {
                            selected.add(del);
                        }
                    }

                    if (!selected.isEmpty()) {
                        MaterialUtils.createConfirmDialog(m, m.getString(R.string.confirmar), m.getString(R.string.preguntaBorrarSeleccion), new DialogClickHandler(this, 1, selected)).show();
                    } else {
                        AppHelper.showToast(m, m.getString(R.string.sinSeleccion));
                        m.setSelectionMode(false);
                    }
                } else {
                    // Outside selection mode the button adds: from the list it opens Entrar for a
                    // new account, and from the detail view it offers a category for the shown
                    // account.
                    if (!MainActivity.showingDetail) {
                        m.startActivity(new Intent(m, Entrar.class));
                    } else {
                        AlertBuilder builder = new AlertBuilder(m);
                        // Lists only the categories not yet linked to this account, with the
                        // account id written into the query text.
                        String query = "SELECT id, nombre FROM categorias WHERE id NOT IN (SELECT idcat FROM regcat WHERE idreg = " + m.screenState.account.id + " )";
                        Log.e("COMANDA", query);
                        Cursor q = DatabaseHelper.db.rawQuery(query, null);
                        Vector<CategoryItem> list = new Vector<>();
                        if (q.moveToFirst()) {
                            do {
                                int poss = -1;
                                // Rows with a null id or name are skipped, and names are decrypted
                                // before they are shown.
                                if (!q.isNull(0) && !q.isNull(1)) {
                                    poss = q.getInt(0);
                                    list.add(new CategoryItem(PassCrypto.decrypt(q.getString(1),null), poss));
                                }
                            } while (q.moveToNext());
                        }
                        q.close();
                        AlertParams params = builder.params;
                        params.title = m.getString(R.string.anadirCategoria);
                        // msg carries the number of offered categories, e.g. "v.size()=3", into
                        // the SpinEditText.
                        String msg = "v.size()=" + list.size();
                        SpinEditText spinEditText = new SpinEditText(m, true, m.getString(R.string.vc_entrar_label_categorias), msg, m.getString(R.string.anadirCategoria), list,true);
                        params.view = spinEditText;

                        builder.setPositiveButton(m.getString(R.string.cancelar), null);
                        // As elsewhere, accept is the negative button; DialogClickHandler mode 2
                        // reads the SpinEditText selection.
                        builder.setNegativeButton(m.getString(R.string.aceptar), new DialogClickHandler(m, 2, spinEditText));

                        builder.show();
                    }
                }
                break;
            case 0:
                // the tapped view's tag selects the action
                int tag = Integer.parseInt(String.valueOf(v.getTag()));
                if (tag == 0) {
                    // Search is offered only when the current list has records. Cancelling the
                    // dialog leads to ClickCancelHandler mode 1, and its cancel button to
                    // DialogDismissHandler mode 0.
                    if (!m.getCurrentRecords().isEmpty()) {
                        AlertBuilder builder = new AlertBuilder(m);
                        AlertParams params = builder.params;

                        params.title = m.getString(R.string.buscar);
                        params.onCancelListener = new ClickCancelHandler(1, m);
                        builder.setPositiveButton(m.getString(R.string.cancelar), new DialogDismissHandler(m, 0));


                        EditText et = new EditText(m);
                        et.setInputType(InputType.TYPE_CLASS_TEXT);
                        et.setHint(R.string.hintBuscar);
                        params.view = et;
                        builder.setNegativeButton(m.getString(R.string.aceptar), new DialogClickHandler(m, 4, et));
                        builder.show();
                    } else {
                        Toast.makeText(m, m.getString(R.string.sinRegistros), Toast.LENGTH_LONG).show();
                    }
                } else if (tag == 1) {
                    AlertBuilder builder4 = new AlertBuilder(m);
                    AlertParams params4 = builder4.params;
                    params4.title = m.getString(R.string.filtrar);
                    Spinner spinner = new Spinner(m);
                    // selectedRecords is replaced by a fresh list from loadCategorias(-1), and two
                    // entries are put at positions 0 and 1 so that DialogClickHandler mode 3 maps
                    // them to the all and no-category filters.
                    if (MainActivity.selectedRecords == null) {
                        MainActivity.selectedRecords = new Vector<>();
                    }
                    if (!MainActivity.selectedRecords.isEmpty()) {
                        MainActivity.selectedRecords.clear();
                    }
                    MainActivity.selectedRecords = DatabaseHelper.loadCategorias(-1);
                    MainActivity.selectedRecords.add(0, new CategoryItem(m.getString(R.string.todas), 0));
                    MainActivity.selectedRecords.add(1, new CategoryItem(m.getString(R.string.sinCategoria), 1));
                    SimpleTextAdapter adapter = new SimpleTextAdapter(m, MainActivity.selectedRecords);
                    spinner.setAdapter(adapter);
                    params4.view = spinner;
                    builder4.setPositiveButton(m.getString(R.string.cancelar), null);
                    builder4.setNegativeButton(m.getString(R.string.aceptar), new DialogClickHandler(m, 3, spinner));
                    builder4.show();
                } else if (tag == 2) {
                    m.setSelectionMode(!m.selectionMode);
                } else if (tag == 3) {
                    m.startActivity(new Intent(m, Opciones.class));
                }
                break;
        }
    }
}
