/*
 * Robolectric tests of Entrar, the add-record form opened by the main screen's "+". They cover
 * validation, encrypted storage, URL normalisation, categories, the password generator and
 * premium-only options. Helpers set the form's fields directly, find buttons by their text in the
 * view tree and imitate a real spinner choice with a touch. Saved rows are read back from the
 * registros, categorias and regcat tables through DatabaseHelper.db, with each value decrypted.
 * The premium tests call PlayBilling.setPremiumPurchased before the first open(), so the form
 * starts with premium already settled.
 */
package com.jaldedex.gestorpasswords;

import android.app.AlertDialog;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jaldedex.gestorpasswords.Utils.CustomViews.EditGenPass;
import com.jaldedex.gestorpasswords.Utils.CustomViews.SpinEditText;

import app.adapter.CaseInsensitiveString;
import app.data.AppHelper;
import app.data.ColorDialog;
import app.data.DatabaseHelper;
import app.data.PassCrypto;
import app.model.Account;

import device.PlayBilling;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EntrarTest {

    /**
     * Created on the first open() of a test and then reused, so records saved from several forms
     * land in one list, which the items and letters checks rely on.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        AppFixture.reset();
    }

    /** The main screen's "+" opens Entrar. */
    private Entrar open() {
        // Each call clicks "+" again on the same main screen and takes the activity that click
        // started.
        if (main == null) main = AppFixture.openMain("abc");
        main.addButton.performClick();
        return (Entrar) AppFixture.next(main, Entrar.class);
    }

    /** The last button (in layout order) showing text: the form's "Limpiar" comes after the generator's. */
    private static Button button(View v, String text) {
        // The search is a depth-first walk in which a match in a child overwrites the parent's or
        // an earlier sibling's, so the last hit in layout order wins; it returns null when no
        // button shows the text.
        Button found = v instanceof Button && text.equals(((Button) v).getText().toString()) ? (Button) v : null;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) found = b;
            }
        return found;
    }

    private static Entrar fill(Entrar e, String service, String login, String pass, String url, String category) {
        e.servicios.setText(service);
        e.textDescripcion.setText(login);
        e.passGen.setText(pass);
        e.textUsuario.setText(url);
        // When category is null the category field is left as the form opened it; otherwise
        // checkNinguno is unticked before the text is set.
        if (category != null) {
            if (e.categorias.checkNinguno.isChecked()) e.categorias.checkNinguno.setChecked(false);
            e.categorias.setText(category);
        }
        return e;
    }

    /** Chooses row {@code pos} of the spinner the way a touch and a choice do. */
    private static void pick(SpinEditText s, int pos) {
        // The ACTION_DOWN touch comes before setSelection because a row selected without a touch
        // is not taken as a choice, as refusalsKeepTheScreenOpen shows.
        s.checkNinguno.setChecked(true);
        s.spinner.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        s.spinner.setSelection(pos);
        // Runs the queued selection callback before the caller reads the form.
        AppFixture.idle();
    }

    private static void save(Entrar e) {
        // The save button is the one showing "+"; idle() then runs the posted work so the row, the
        // toast and the finish are visible to the asserts.
        button(e.getWindow().getDecorView(), "+").performClick();
        AppFixture.idle();
    }

    /** Decrypted nombre, login, pass, url and the id of the record called name, or null. */
    private static String[] row(String name) {
        String id = DatabaseHelper.findIdByName("registros", name, true);
        if (id == null) return null;
        // The record is queried by id so the stored, still encrypted columns are read as they are.
        Cursor c = DatabaseHelper.db.query("registros", new String[]{"nombre", "login", "pass", "url"}, "id=?", new String[]{id}, null, null, null);
        c.moveToFirst();
        String[] r = new String[]{c.getString(0), c.getString(1), c.getString(2), c.getString(3), id};
        c.close();
        // Each non-null column must differ from its decryption, and the assignment inside the
        // assert replaces it with the plain value; null columns stay null.
        for (int i = 0; i < 4; i++)
            if (r[i] != null) assertNotEquals(r[i], r[i] = PassCrypto.decrypt(r[i], null)); // stored encrypted
        return r;
    }

    /**
     * Returns the first column of the first row, so sql must be a single-value query such as
     * count(*).
     */
    private static int count(String sql, String... args) {
        Cursor c = DatabaseHelper.db.rawQuery(sql, args);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void addRecordSavesEncryptedAndReturnsToTheList() {
        Entrar e = fill(open(), "Zeta", "yo@correo.es", "secreto1", "www.zeta.es", null);
        // The letter badge follows the first character of the service name as soon as it is set.
        assertEquals("Z", e.letra.getLetra());
        save(e);
        String[] r = row("Zeta");
        assertEquals("Zeta", r[0]);
        assertEquals("yo@correo.es", r[1]);
        assertEquals("secreto1", r[2]);
        assertEquals("https://www.zeta.es", r[3]);
        assertEquals(e.getString(R.string.registroGuardado), ShadowToast.getTextOfLatestToast());
        assertTrue(e.isFinishing());
        Entrar e2 = fill(open(), "", "a", "b", "", null);
        // With the typed name left empty, row 1 of the service spinner supplies the name, which
        // the list shows as Amazon.
        pick(e2.servicios, 1);
        assertEquals("A", e2.letra.getLetra());
        save(e2);
        // Items and letters are kept sorted, so Amazon, saved second, still comes before Zeta, and
        // each has its own letter heading.
        assertEquals("Amazon", ((Account) AppHelper.items.get(0)).name);
        assertEquals("Zeta", ((Account) AppHelper.items.get(1)).name);
        assertEquals("A", ((CaseInsensitiveString) AppHelper.letters.get(0)).value);
        assertEquals("Z", ((CaseInsensitiveString) AppHelper.letters.get(1)).value);
    }

    @Test
    public void generatorButtonsAndHint() {
        EditGenPass g = open().passGen;
        // The default length is 10, and the hint is a password already generated at that length.
        assertEquals(10, g.barraLargo.getProgreso());
        assertEquals(10, g.getHintPass().length());
        g.barraLargo.setProgreso(16);
        assertEquals("16", ((android.widget.TextView) g.findViewById(R.id.tvLargoPass)).getText().toString());
        assertEquals(16, g.getHintPass().length());
        String hint = g.getHintPass();
        g.checkNumeros.setChecked(false);
        // Changing a class regenerates the hint at once; with numbers off, the hint holds no
        // digit.
        assertNotEquals(hint, g.getHintPass());
        assertFalse(g.getHintPass().matches(".*[0-9].*"));
        // btnGenSeguro fills the field with a password of the current length, and btnClear empties
        // it.
        g.findViewById(R.id.btnGenSeguro).performClick();
        assertEquals(16, g.getTextToString().length());
        g.findViewById(R.id.btnClear).performClick();
        assertEquals("", g.getTextToString());
    }

    @Test
    public void refusalsKeepTheScreenOpen() {
        Entrar e = fill(open(), "", "yo", "", "", null);
        save(e);
        // With no service typed, the error goes on the service EditText and the screen stays open.
        assertEquals(e.getString(R.string.errIntroServicio), e.servicios.editTexto.getError().toString());
        // A service row reached without a touch (from the keyboard) is no choice: the hidden empty text is no name.
        e.servicios.checkNinguno.setChecked(true);
        e.servicios.spinner.setSelection(1);
        AppFixture.idle();
        save(e);
        assertEquals(e.getString(R.string.errIntroServicio), e.servicios.editTexto.getError().toString());
        // Neither refusal wrote a row.
        assertEquals(0, count("SELECT count(*) FROM registros"));
        e = fill(e, "Banco", "", "", "", null);
        save(e);
        // With a service given but the login empty, a different error goes on the login field.
        assertEquals(e.getString(R.string.loginVacio), e.textDescripcion.getError().toString());
        assertNull(row("Banco"));
        fill(e, "Banco", "yo", "", "", null);
        save(e);
        // An empty password is accepted, so this save succeeds and closes the form.
        assertTrue(e.isFinishing());
        // "banco " differs from the saved "Banco" only in case and a trailing space, yet it is
        // refused as already entered and nothing more is written.
        Entrar d = fill(open(), "banco ", "otro", "", "", null);
        save(d);
        assertEquals(d.getString(R.string.registroYaEntrado), d.servicios.editTexto.getError().toString());
        assertFalse(d.isFinishing());
        assertEquals(1, count("SELECT count(*) FROM registros"));
        String hint = d.passGen.getHintPass();
        // The form's clear button, found by its text, empties the fields, removes the error and
        // draws a new hint.
        button(d.getWindow().getDecorView(), d.getString(R.string.vc_entrar_respuesta)).performClick();
        assertEquals("", d.servicios.editTexto.getText().toString() + d.textDescripcion.getText());
        assertNull(d.servicios.editTexto.getError());
        assertNotEquals(hint, d.passGen.getHintPass());
    }

    @Test
    public void emptyPasswordTakesTheGeneratedHintAndUrlIsNormalised() {
        Entrar e = fill(open(), "Correo", "yo", "", "http//correo.", null);
        // Moving focus into and then out of the URL field triggers the normalisation before any
        // save.
        e.textUsuario.requestFocus();
        e.textDescripcion.requestFocus();
        assertEquals("https://correo.com", e.textUsuario.getText().toString());
        String hint = e.passGen.getHintPass();
        save(e);
        // An empty password field saves the hint shown at the time of the save.
        assertEquals(hint, row("Correo")[2]);
        assertEquals("https://correo.com", row("Correo")[3]);
        // Only a scheme typed at the start is dropped: letters of one inside the address stay.
        save(fill(open(), "Bin", "yo", "", "www.httpbin.org/a//b", null));
        assertEquals("https://www.httpbin.org/a//b", row("Bin")[3]);
    }

    @Test
    public void generatorHonoursLengthAndClasses() {
        // Premium is set before the form opens, because without it symbols are refused, as
        // generatorSettingsKeptOnLeavingSymbolsOnlyForPremium shows.
        PlayBilling.setPremiumPurchased(true);
        EditGenPass g = open().passGen;
        g.checkSimbolos.setChecked(true);
        // With length 4 and four classes, each class must supply exactly one character.
        check(g, 4, "[0-9]", "[A-Z]", "[a-z]", "[!#$%&/()=?'.;]");
        g.barraLargo.setProgreso(12);
        // barraSimbolos sets how many symbols appear: 3 of the 12 characters.
        g.barraSimbolos.setProgreso(3);
        assertEquals(3, g.getHintPass().replaceAll("[^!#$%&/()=?'.;]", "").length());
        g.checkLetras.setChecked(false);
        // Turning checkLetras off drops both upper and lower case, leaving digits and symbols.
        check(g, 30, "[0-9]", "[!#$%&/()=?'.;]");
        g.checkSimbolos.setChecked(false);
        g.checkLetras.setChecked(true);
        g.checkMayusculas.setChecked(false);
        check(g, 7, "[0-9]", "[a-z]");
        g.checkNumeros.setChecked(false);
        g.checkMinusculas.setChecked(false);
        g.checkSimbolos.setChecked(true);
        // With only symbols left, all five characters come from the symbol set.
        check(g, 5, "[!#$%&/()=?'.;]");
        // No class left and no symbol to draw from: nothing to generate.
        g.editSimbolos.setText("");
        g.findViewById(R.id.btnGenSeguro).performClick();
        assertEquals("", g.getTextToString());
    }

    /**
     * Generates 40 passwords at the given length. Each must contain every listed class and nothing
     * else: removing all matches of the classes must leave an empty string. Because generation is
     * random, the repeats make a missing or extra class likely to show up.
     */
    private static void check(EditGenPass g, int length, String... classes) {
        g.barraLargo.setProgreso(length);
        for (int n = 0; n < 40; n++) {
            String p = g.generatePassword();
            assertEquals(p, length, p.length());
            String rest = p;
            for (String c : classes) {
                assertTrue(p + " lacks " + c, p.matches(".*" + c + ".*"));
                rest = rest.replaceAll(c, "");
            }
            assertEquals(p, "", rest);
        }
    }

    @Test
    public void newCategoryIsCreatedAndLinkedThenReused() {
        // A new category name typed in the form creates a categorias row and links the record to
        // it through regcat.
        save(fill(open(), "Uno", "yo", "", "", "Trabajo"));
        String cat = DatabaseHelper.findIdByName("categorias", "Trabajo", true);
        assertEquals(1, count("SELECT count(*) FROM regcat WHERE idreg=? AND idcat=?", row("Uno")[4], cat));
        save(fill(open(), "Dos", "yo", "", "", "Trabajo"));
        // The second save reuses the existing Trabajo row instead of adding another.
        assertEquals(1, count("SELECT count(*) FROM categorias"));
        assertEquals(1, count("SELECT count(*) FROM regcat WHERE idreg=? AND idcat=?", row("Dos")[4], cat));
        save(fill(open(), "Tres", "yo", "", "", "Casa"));
        save(fill(open(), "Cuatro", "yo", "", "", "Ocio"));
        // With three categories already made, unticking checkNinguno is undone and a premium
        // notice toast is shown.
        Entrar e = fill(open(), "Cinco", "yo", "", "", null);
        e.categorias.checkNinguno.setChecked(false);
        assertTrue(e.categorias.checkNinguno.isChecked());
        assertEquals(e.getString(R.string.vc_entrar_option_label_premium), ShadowToast.getTextOfLatestToast());
        // Picking an existing category from the spinner still works, and it links the record
        // without creating a new row.
        pick(e.categorias, 1);
        save(e);
        assertEquals(3, count("SELECT count(*) FROM categorias"));
        assertEquals(1, count("SELECT count(*) FROM regcat WHERE idreg=? AND idcat=?", row("Cinco")[4],
                DatabaseHelper.findIdByName("categorias", "Casa", true)));
    }

    @Test
    public void generatorSettingsKeptOnLeavingSymbolsOnlyForPremium() {
        Entrar e = open();
        // Without premium, symbols cannot be ticked: the box springs back and a soloPremium toast
        // is shown.
        e.passGen.barraLargo.setProgreso(18);
        e.passGen.checkLetras.setChecked(false);
        e.passGen.checkSimbolos.setChecked(true);
        assertFalse(e.passGen.checkSimbolos.isChecked());
        assertEquals(e.getString(R.string.soloPremium), ShadowToast.getTextOfLatestToast());
        assertTrue(e.passGen.generatePassword().matches("[0-9]+"));
        // Leaving with back keeps the generator settings, so the next form opens with length 18
        // and only numbers.
        e.onBackPressed();
        EditGenPass g = open().passGen;
        assertEquals(18, g.barraLargo.getProgreso());
        // Unticking checkLetras also cleared both case boxes.
        assertFalse(g.checkLetras.isChecked() || g.checkMayusculas.isChecked() || g.checkMinusculas.isChecked());
        assertTrue(g.checkNumeros.isChecked());
        assertFalse(g.checkSimbolos.isChecked());
    }

    @Test
    public void colourDialogRefusedForNonPremium() {
        Entrar e = open();
        // Without premium, a click on the letter badge only shows a toast and opens no colour
        // dialog.
        e.letra.performClick();
        assertEquals(e.getString(R.string.soloPremium), ShadowToast.getTextOfLatestToast());
        assertFalse(AppFixture.latestDialog() instanceof ColorDialog);
    }

    @Test
    public void colourDialogForPremiumColoursTheLetter() {
        PlayBilling.setPremiumPurchased(true);
        Entrar e = open();
        e.letra.performClick();
        ColorDialog d = AppFixture.latestDialog();
        // Moves the first seek bar to whichever end it is not already at, so the colour changes
        // whatever it started as.
        d.colorSeekBars[0].setProgress(d.colorSeekBars[0].getProgress() == 0 ? 255 : 0);
        String before = e.letra.getColors();
        AppFixture.click(d, AlertDialog.BUTTON_POSITIVE);
        assertNotEquals(before, e.letra.getColors());
        // Accepting copies the static preview view's colours to the letter.
        assertEquals(ColorDialog.previewView.getColors(), e.letra.getColors());
    }
}
