/*
 * Drives the Visor screen directly against a database prepared through AppFixture, with one record
 * named banco per test. open() builds Visor from the extras it needs, and answer() clicks a view
 * and fills in the dialog that opens. The tests read the widgets, the toasts and the stored
 * columns, which they decrypt with PassCrypto. They check that edits, categories and the logo are
 * saved and that bad names are refused.
 */
package com.jaldedex.gestorpasswords;

import android.content.Intent;
import android.database.Cursor;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.data.DatabaseHelper;
import app.data.PassCrypto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VisorTest {
    /**
     * Row id of the record added in setUp; every test opens Visor on it.
     */
    private long id;

    /** Visor has no route from the other screens: the database is opened through the app, then Visor gets its extras. */
    @Before
    public void setUp() {
        AppFixture.reset();
        AppFixture.openMain("abc");
        id = AppFixture.addRecord("banco", "ana", "secreto", null);
    }

    private Visor open() {
        // id is narrowed to int for EXTRA_ID; a row id above Integer.MAX_VALUE would wrap.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Visor.class)
                .putExtra(MainActivity.EXTRA_ID, (int) id).putExtra(MainActivity.EXTRA_TITLE, "banco")
                .putExtra(MainActivity.EXTRA_URL, "").putExtra(MainActivity.EXTRA_LOGO, R.drawable.banco)
                .putExtra(Login.EXTRA_AD_FREE, false);
        // setup() runs create, start and resume, so the views are filled in when the activity is
        // returned.
        return Robolectric.buildActivity(Visor.class, i).setup().get();
    }

    /** Opens the dialog behind the given view, types the text and accepts. */
    private void answer(Visor v, int viewId, String text) {
        // answerLatestDialog runs right after the click, so the clicked view must have opened a
        // dialog for the text to reach it.
        v.findViewById(viewId).performClick();
        AppFixture.answerLatestDialog(text);
    }

    @Test
    public void showsTheSavedRecord() {
        Visor v = open();
        assertEquals("banco", ((TextView) v.findViewById(R.id.txtTitulo)).getText().toString());
        assertEquals("ana", ((EditText) v.findViewById(R.id.editLogin)).getText().toString());
        EditText pass = v.findViewById(R.id.editPass);
        assertEquals("secreto", pass.getText().toString());
        // Text class with the password variation, so the field shows the password masked.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pass.getInputType());
    }

    @Test
    public void editingTheLoginSavesItEncrypted() {
        Visor v = open();
        // The menu button is found by its tag under the content view and is clicked before the
        // login button is used.
        v.findViewById(android.R.id.content).findViewWithTag(MainActivity.TAG_MENU_BUTTON).performClick();
        answer(v, R.id.botonLogin, "bea");
        assertEquals("bea", ((EditText) v.findViewById(R.id.editLogin)).getText().toString());
        // The stored login differs from the typed one yet decrypts to it, so the edit was saved
        // encrypted.
        assertNotEquals("bea", AppFixture.storedRecordField(id, "login"));
        assertEquals("bea", PassCrypto.decrypt(AppFixture.storedRecordField(id, "login"), null));
    }

    @Test
    public void aNewCategoryIsLinkedToTheRecordOnLeaving() {
        Visor v = open();
        answer(v, R.id.botonAddUrl, "Bancos");
        // The spinner is read after AppFixture.idle(), while the regcat link is checked only after
        // onBackPressed.
        AppFixture.idle();
        assertEquals("Bancos", ((Spinner) v.findViewById(R.id.spinerClass)).getSelectedItem());
        v.onBackPressed();
        // Looked up as lower-case "bancos" although it was typed as "Bancos".
        String cat = DatabaseHelper.findIdByName("categorias", "bancos", true);
        Cursor c = DatabaseHelper.db.query("regcat", new String[]{"idcat"}, "idreg=?", new String[]{"" + id}, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(cat, c.getString(0));
        c.close();
        assertEquals(MainActivity.class.getName(), shadowOf(v).getNextStartedActivity().getComponent().getClassName());
        // Opened again, the viewer shows the linked category.
        assertEquals("Bancos", ((Spinner) open().findViewById(R.id.spinerClass)).getSelectedItem());
    }

    @Test
    public void categoriesStoredAsTypedAreMatchedIgnoringCase() {
        // Ocio is linked to the record and Viajes is not, so the spinner opens on Ocio.
        AppFixture.addCategory("Ocio", id);
        long viajes = AppFixture.addCategory("Viajes");
        Visor v = open();
        Spinner spinner = v.findViewById(R.id.spinerClass);
        assertEquals("Ocio", spinner.getSelectedItem());
        // "ocio" differs from "Ocio" only in case and is still refused as a repeat.
        answer(v, R.id.botonAddUrl, "ocio");
        assertEquals(v.getString(R.string.errCatRep), ShadowToast.getTextOfLatestToast());
        // Index 2 has to be Viajes for the regcat row checked below to exist.
        spinner.setSelection(2);
        AppFixture.idle();
        v.onBackPressed();
        Cursor c = DatabaseHelper.db.query("regcat", null, "idreg=? AND idcat=?", new String[]{"" + id, "" + viajes}, null, null, null);
        assertEquals(1, c.getCount());
        c.close();
    }

    @Test
    public void aPickedLogoIsStoredAndBlankCellsDoNothing() {
        Visor v = open();
        // Kept to show that the blank cell leaves the foto column as it was.
        String before = AppFixture.storedRecordField(id, "foto");
        v.findViewById(R.id.imgTitu).performClick();
        android.view.View cells = AppFixture.latestDialog().getWindow().getDecorView();
        // The rows hold seven cells each; the last one of the last row has no logo.
        ViewGroup rows = (ViewGroup) cells.findViewById(R.drawable.chat).getParent().getParent();
        ViewGroup last = (ViewGroup) rows.getChildAt(rows.getChildCount() - 1);
        last.getChildAt(last.getChildCount() - 1).performClick();
        assertEquals(before, AppFixture.storedRecordField(id, "foto"));
        cells.findViewById(R.drawable.chat).performClick();
        // foto holds the drawable id as a decimal string, encrypted.
        assertEquals(String.valueOf(R.drawable.chat), PassCrypto.decrypt(AppFixture.storedRecordField(id, "foto"), null));
    }

    @Test
    public void emptyOrRepeatedNamesAreRefused() {
        Visor v = open();
        // An empty name gives errCatVac; then "bancos" is added and "Bancos" is refused.
        answer(v, R.id.botonAddUrl, "");
        assertEquals(v.getString(R.string.errCatVac), ShadowToast.getTextOfLatestToast());
        answer(v, R.id.botonAddUrl, "bancos");
        answer(v, R.id.botonAddUrl, "Bancos");
        assertEquals(v.getString(R.string.errCatRep), ShadowToast.getTextOfLatestToast());
        // One category in all, so the empty and repeated answers stored nothing.
        assertEquals(1, DatabaseHelper.db.query("categorias", null, null, null, null, null, null).getCount());
        v.findViewById(android.R.id.content).findViewWithTag(MainActivity.TAG_MENU_BUTTON).performClick();
        // A name of one space counts as empty, and the stored name stays banco.
        answer(v, R.id.botonTitu, " ");
        assertEquals(v.getString(R.string.nombreVac), ShadowToast.getTextOfLatestToast());
        assertEquals("banco", PassCrypto.decrypt(AppFixture.storedRecordField(id, "nombre"), null));
    }
}
