/*
 * Handles the clicks on the Entrar screen, and the constructor's mode picks one of three actions.
 * In mode 0, premium users get a color dialog for the letter badge. In mode 1, the form is reset
 * and the service and category options are reloaded. Any other mode validates the form and saves
 * it. Saving encrypts the fields into a new "registros" row, mirrors it as an Account in the
 * shared AppHelper lists, and can link a category through "regcat". After saving, the screen
 * closes.
 */
package app.handlers;

import android.content.ContentValues;
import android.view.View;

import app.compat.Holder;
import app.data.AppHelper;
import app.data.ColorDialog;
import app.data.DatabaseHelper;
import app.data.MaterialUtils;
import app.data.PassCrypto;

import com.jaldedex.gestorpasswords.Entrar;
import com.jaldedex.gestorpasswords.R;
import com.jaldedex.gestorpasswords.Utils.CustomViews.EditGenPass;
import com.jaldedex.gestorpasswords.Utils.CustomViews.SpinEditText;

import app.model.Account;
import app.model.CategoryItem;

import java.util.Collections;

public final class EntrarClickListener implements View.OnClickListener {
    /**
     * Fixed at construction: 0 opens the color dialog, 1 resets the form, and any other value runs
     * the save branch.
     */
    public final int mode;

    public final Entrar entrar;

    public EntrarClickListener(Entrar entrar, int mode) {
        this.mode = mode;
        this.entrar = entrar;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                if (AppHelper.premium) {
                    Entrar entrar = this.entrar;
                    // Without a chosen letter, the dialog previews "A" so it always has a
                    // character to color.
                    String letterText = entrar.letra.getLetra() == null ? "A" : entrar.letra.getLetra();
                    // The dialog starts from the badge's current colors, and the Holder passes
                    // this listener to it.
                    new ColorDialog(entrar, letterText, entrar.letra.getColors(), new Holder(29, this)).show();
                } else {
                    AppHelper.showToast(this.entrar, this.entrar.getString(R.string.soloPremium));
                }
                break;
            case 1:
                EditGenPass generator = entrar.passGen;
                // The freshly generated password goes into the hint, not the text, and the save
                // branch stores the hint when the field is left empty.
                generator.editPass.setHint(generator.generatePassword());
                entrar.servicios.setText("");
                entrar.textDescripcion.setText("");

                entrar.passGen.setText("");
                entrar.textUsuario.setText("");

                entrar.servicios.setError(null);
                entrar.textDescripcion.setError(null);

                SpinEditText serviceSpinner = entrar.servicios;
                // Reloading the options makes a service or category created by an earlier save
                // appear in the lists.
                serviceSpinner.opciones = Entrar.loadServices();
                serviceSpinner.actualizarVista();
                serviceSpinner.editTexto.setText("");

                SpinEditText categorySpinner = entrar.categorias;
                categorySpinner.opciones = DatabaseHelper.loadCategorias(-1);
                categorySpinner.actualizarVista();
                categorySpinner.editTexto.setText("");
                break;
            default:
                Entrar ent = this.entrar;
                CategoryItem seleccion = ent.servicios.getSeleccion();
                Account accItem;
                CategoryItem categoriaSel;
                // The save goes ahead only when a service is selected, the login field is
                // non-empty, and no existing record carries the selection's trimmed name.
                boolean nombreLibre = true;
                boolean accountIsOkay = false;
                if (seleccion != null && !ent.textDescripcion.getText().toString().equals("")) {
                    // A record with the same name must not exist yet
                    if (DatabaseHelper.findIdByName("registros", seleccion.name.trim(), true) != null) {
                        nombreLibre = false;
                    }
                    accountIsOkay = nombreLibre;
                }
                // Both errors can be shown at once, and the service field requests focus last, so
                // it keeps the focus when both checks fail.
                if (!accountIsOkay) {
                    if (ent.textDescripcion.getText().toString().isEmpty()) {
                        ent.textDescripcion.setError(ent.getString(R.string.loginVacio));
                        ent.textDescripcion.requestFocus();
                    }
                    if (seleccion == null || !nombreLibre) {
                        String error;
                        // An empty selection gets the "enter a service" message, and a taken name
                        // gets the "already entered" message.
                        if (nombreLibre) {
                            error = ent.getString(R.string.errIntroServicio);
                        } else {
                            error = ent.getString(R.string.registroYaEntrado);
                        }
                        ent.servicios.setError(error);
                        ent.servicios.editTexto.requestFocus();
                    }
                } else {
                    accItem = new Account();
                    categoriaSel = ent.categorias.getSeleccion();

                    ContentValues cv = new ContentValues();
                    String registroNombre = ent.servicios.getSeleccion().name;

                    accItem.name = registroNombre;
                    cv.put("nombre", registroNombre);
                    // The login is taken from textDescripcion, the same field the empty check
                    // above guards.
                    cv.put("login", PassCrypto.encrypt(ent.textDescripcion.getText().toString(), null));

                    // An empty password field stores the generated hint, so every saved record has
                    // a password.
                    if (ent.passGen.getTextToString().isEmpty()) {
                        cv.put("pass", PassCrypto.encrypt(ent.passGen.getHintPass(), null));
                    } else {
                        cv.put("pass", PassCrypto.encrypt(ent.passGen.getTextToString(), null));
                    }

                    accItem.colors = ent.letra.getColors();
                    cv.put("foto", PassCrypto.encrypt(ent.letra.getColors(), null));

                    // The url column is written only when the field has text, and the value is
                    // normalized first, as the focus listener does.
                    if (!ent.textUsuario.getText().toString().isEmpty()) {
                        cv.put("url", PassCrypto.encrypt(MaterialUtils.normalizeUrl(ent.textUsuario.getText().toString()), null));
                    }

                    DatabaseHelper.db.insert("registros", null, cv);
                    cv.clear();

                    // Every successful save clears the shared synced flag.
                    Account.synced = false;
                    // The id is looked up by the plain name written just above; the same id string
                    // later serves as the update's where argument and as idreg in the link table.
                    String idReg = DatabaseHelper.findIdByName("registros", registroNombre, false);
                    accItem.id = Integer.parseInt(idReg);

                    AppHelper.items.add(accItem);

                    MaterialUtils.addLetter(accItem.name);
                    // Both shared lists are re-sorted after each insert, so their order holds
                    // without insert-at-position logic.
                    Collections.sort(AppHelper.items);
                    Collections.sort(AppHelper.letters);

                    // The name is stored in plain text first to look up its id, then encrypted
                    cv.put("nombre", PassCrypto.encrypt(registroNombre, null));
                    DatabaseHelper.db.update("registros", cv, "id=?", new String[]{idReg});
                    cv.clear();
                    if (categoriaSel != null) {
                        String idCat;
                        // For a category whose id is -1, its name string is used directly as the
                        // link id. Otherwise a new "categorias" row follows the same plain-insert,
                        // id-lookup, encrypt-update steps as the record.
                        if (categoriaSel.id == -1) {
                            idCat = categoriaSel.name;
                        } else {
                            cv.put("nombre", categoriaSel.name);
                            DatabaseHelper.db.insert("categorias", null, cv);
                            cv.clear();
                            idCat = DatabaseHelper.findIdByName("categorias", categoriaSel.name, false);
                            cv.put("nombre", PassCrypto.encrypt(categoriaSel.name, null));
                            DatabaseHelper.db.update("categorias", cv, "id=?", new String[]{idCat});
                            cv.clear();
                        }

                        // A single link row joins the new record to the chosen category; without a
                        // selected category no link is written.
                        cv.put("idreg", idReg);
                        cv.put("idcat", idCat);
                        DatabaseHelper.db.insert("regcat", null, cv);
                        cv.clear();
                    }
                    AppHelper.showToast(ent, ent.getString(R.string.registroGuardado));
                    // Leaving the screen only after the toast means the user sees the confirmation
                    // on the previous screen.
                    ent.onBackPressed();
                }
                break;
        }
    }
}
