/*
 * Robolectric tests that drive the password list screen through the fixture and then read its
 * widgets, toasts, dialogs, clipboard and database. The tests cover sorting, the letter index,
 * search, the category filter, the record detail and its edits, deletion, premium colours and the
 * back key. Each test builds its state in a fixed order: it creates the master password, adds
 * records and categories, then reopens and unlocks. Only after that does it act through the static
 * helpers press, dialogView, filter and edit, which always work on the most recent dialog. The
 * static fields of MainActivity, AppHelper and DatabaseHelper outlive one activity, so every test
 * starts from AppFixture.reset().
 */
package com.jaldedex.gestorpasswords;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;


import app.adapter.CaseInsensitiveString;
import app.alert.AlertDialog2;
import app.data.AppHelper;
import app.data.ColorDialog;
import app.data.DatabaseHelper;
import app.data.PassCrypto;
import app.model.Account;

import com.jaldedex.gestorpasswords.Utils.CustomViews.SpinEditText;
import com.jaldedex.gestorpasswords.Utils.Servicio;

import device.PlayBilling;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Master password shared by every test that goes through mainWith.
     */
    static final String PASS = "clave";

    @Before
    public void setUp() {
        // Runs before each test, because the tests below read static state such as
        // MainActivity.searchQuery, MainActivity.showingDetail and AppHelper.items.
        AppFixture.reset();
    }

    /** Master password made, then records stored, then the lock screen unlocks and loads them (TaskRunner 22). */
    static MainActivity mainWith(String... names) throws InterruptedException {
        AppFixture.openMain(PASS);
        // Each record gets the login "user_" + name and the password "pw_" + name, and no URL (the
        // fourth argument is the URL, as in the detail test).
        for (String n : names) AppFixture.addRecord(n, "user_" + n, "pw_" + n, null);
        // Reopening is what makes the activity load and sort the records added above.
        return AppFixture.reopenMain(PASS);
    }

    /** Presses the latest dialog's button with this label (the app puts "Aceptar" on either side). */
    static void press(String label) {
        AlertDialog d = AppFixture.latestDialog();
        // Positive is checked before negative, so if both buttons carry the label, the positive
        // one is pressed.
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            Button b = d.getButton(which);
            // contentEquals compares the label against the button's CharSequence text without
            // converting it first.
            if (b != null && label.contentEquals(b.getText())) {
                AppFixture.click(d, which);
                return;
            }
        }
        // Fails loudly when no dialog button matches, so a wrong label cannot pass unnoticed.
        throw new AssertionError("no button " + label);
    }

    static View dialogView() {
        // Valid only while the latest dialog is an AlertDialog2; callers cast the result to
        // Spinner or SpinEditText, or search it for EditTexts.
        return ((AlertDialog2) AppFixture.latestDialog()).alert.customView;
    }

    static String title(MainActivity m) {
        return m.titleText.getText().toString();
    }

    static String names(MainActivity m) {
        StringBuilder sb = new StringBuilder();
        // Each name is followed by a comma, so the expected strings end in "," and an empty list
        // gives "".
        for (Account a : m.getCurrentRecords()) sb.append(a.name).append(',');
        return sb.toString();
    }

    @Test
    public void listIsSortedWithTitleCountAndLetterIndexThatScrolls() throws Exception {
        MainActivity m = mainWith("zeta", "Banco", "amazon", "Correo", "Dropbox", "Email", "banca");
        // Ordering ignores case: "banca" comes before "Banco", and "zeta" comes last despite its
        // lower-case initial.
        assertEquals("amazon,banca,Banco,Correo,Dropbox,Email,zeta,", names(m));
        assertEquals("Mostrando: Todo (7)", title(m));
        assertEquals(7, m.recordsList.getAdapter().getCount());
        // Six initials: past five, so the letter index shows.
        assertEquals(View.VISIBLE, m.categoriesList.getVisibility());
        // The six index rows are A, B, C, D, E and Z.
        assertEquals(6, m.categoriesList.getAdapter().getCount());
        // The rows leave room for the index beside them.
        assertEquals(AppHelper.toDp(50), ((RelativeLayout.LayoutParams) m.recordsList.getLayoutParams()).rightMargin);
        // Row 5 of the index is Z, the sixth initial.
        m.categoriesList.performItemClick(null, 5, 5);
        assertEquals("Z", ShadowToast.getTextOfLatestToast());
        // The scroll to the tapped letter happens later on the main looper, so 500 ms are let pass
        // before the check.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Position 6 is "zeta", the last of the seven sorted records.
        assertEquals(6, m.recordsList.getSelectedItemPosition());
    }

    @Test
    public void searchRefusesEmptyQueryShowsItInTitleAndBackClearsIt() throws Exception {
        MainActivity m = mainWith("Correo", "Banco", "Cuenta");
        // Tab 0 opens the search dialog; pressing Aceptar with its field left blank gives the
        // refusal toast below.
        AppFixture.tab(m, 0);
        press("Aceptar");
        assertEquals("Escribe algo para buscar", ShadowToast.getTextOfLatestToast());
        assertNull(MainActivity.searchQuery);
        AppFixture.tab(m, 0);
        AppFixture.editTexts(dialogView()).get(0).setText("CO");
        press("Aceptar");
        // Matching is a case-insensitive substring test: "CO" is found inside "Banco" and "Correo"
        // but not in "Cuenta".
        assertEquals("Banco,Correo,", names(m));
        // The title is compared after trim(), so surrounding spaces don't matter.
        assertEquals("Búsqueda: 'CO' (2)", title(m).trim());
        // Back clears the query and reloads the whole list.
        m.onBackPressed();
        assertNull(MainActivity.searchQuery);
        assertEquals("Mostrando: Todo (3)", title(m));
        assertEquals("Banco,Correo,Cuenta,", names(m));
    }

    @Test
    public void filterByCategoryAllWithoutAndOne() throws Exception {
        AppFixture.openMain(PASS);
        long banco = AppFixture.addRecord("Banco", "ana", "x1", null);
        AppFixture.addRecord("Correo", "ana", "x2", null);
        long cuenta = AppFixture.addRecord("Cuenta", "ana", "x3", null);
        AppFixture.addCategory("Trabajo", banco, cuenta);
        AppFixture.addCategory("Ocio");
        MainActivity m = AppFixture.reopenMain(PASS);
        // Position 3 is "Trabajo", which holds Banco and Cuenta.
        filter(m, 3); // Todas, Sin categoría, Ocio, Trabajo
        assertEquals("Mostrando: categoría 'Trabajo' (2)", title(m));
        assertEquals("Banco,Cuenta,", names(m));
        filter(m, 1);
        // Only Correo has no category.
        assertEquals("Mostrando: Sin categoría (1)", title(m));
        assertEquals("Correo,", names(m));
        filter(m, 0);
        assertEquals("Mostrando: Todo (3)", title(m));
        filter(m, 2);
        // "Ocio" exists but has no records, so its count is 0.
        assertEquals("Mostrando: categoría 'Ocio' (0)", title(m));
        // Back leaves the category filter and returns to the whole list.
        m.onBackPressed();
        assertEquals("Mostrando: Todo (3)", title(m));
    }

    static void filter(MainActivity m, int position) {
        // Tab 1 opens the category filter, whose custom view is a Spinner listing the positions
        // noted in the test above.
        AppFixture.tab(m, 1);
        ((Spinner) dialogView()).setSelection(position);
        press("Aceptar");
    }

    @Test
    public void recordDetailCopiesShowsOpensEditsAndLinksCategories() throws Exception {
        AppFixture.openMain(PASS);
        long banco = AppFixture.addRecord("Banco", "ana", "secreto", "https://banco.es");
        AppFixture.addRecord("Correo", "luis", "otra", null);
        AppFixture.addCategory("Trabajo", banco);
        MainActivity m = AppFixture.reopenMain(PASS);
        // Row 0 is Banco, the first name in sorted order.
        AppFixture.tapItem(m.recordsList, 0);
        assertEquals(View.VISIBLE, m.screenState.detailLayout.getVisibility());
        assertEquals("Banco", m.screenState.nameText.getText().toString());
        assertEquals("ana", m.screenState.loginField.getText().toString());
        assertEquals("secreto", m.screenState.passField.getText().toString());
        // 129 is InputType.TYPE_CLASS_TEXT combined with TYPE_TEXT_VARIATION_PASSWORD, so the
        // password starts masked.
        assertEquals(129, m.screenState.passField.getInputType());
        assertEquals(1, m.screenState.categoryList.getAdapter().getCount());

        // Copy: the clipboard holds the value until the service's run 30 s later empties it.
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each copy replaces the clip, so after the password is copied the login is gone.
        m.screenState.loginField.performClick();
        assertEquals("Login copiado al portapapeles", ShadowToast.getTextOfLatestToast());
        assertEquals("ana", clip.getPrimaryClip().getItemAt(0).getText().toString());
        m.screenState.passField.performClick();
        assertEquals("secreto", clip.getPrimaryClip().getItemAt(0).getText().toString());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(Servicio.class.getName(), service.getComponent().getClassName());
        // The shadow only records the started service, so the test builds it and runs its start
        // command by hand.
        Robolectric.buildService(Servicio.class, service).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        assertEquals("secreto", clip.getPrimaryClip().getItemAt(0).getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // Show / hide the password.
        m.screenState.passwordIcon.performClick();
        // Input type 1 is plain TYPE_CLASS_TEXT, which shows the password.
        assertEquals(1, m.screenState.passField.getInputType());
        m.screenState.passwordIcon.performClick();
        assertEquals(129, m.screenState.passField.getInputType());

        // Open the URL.
        m.screenState.editIcon.performClick();
        Intent view = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://banco.es", view.getDataString());

        // Colours are premium: a plain user gets the toast.
        m.screenState.letterIcon.performClick();
        assertEquals("Opción solo disponible en la versión premium", ShadowToast.getTextOfLatestToast());

        // Edit icons; the name (empty refused) and the password through the generator, saved encrypted.
        m.screenState.deleteIcon.performClick();
        assertEquals(View.VISIBLE, m.screenState.nameEdit.getVisibility());
        // A name of only a space is refused like an empty one.
        edit(m.screenState.nameEdit, " ");
        assertEquals("Introduce un servicio", ShadowToast.getTextOfLatestToast());
        edit(m.screenState.nameEdit, "Zulu");
        assertEquals("Correo,Zulu,", names(m));
        // The stored name is encrypted, so it is read back through PassCrypto.decrypt.
        assertEquals("Zulu", PassCrypto.decrypt(AppFixture.storedRecordField(banco, "nombre"), null));
        // Another record's name (any case) is refused; the record's own in another case is not.
        edit(m.screenState.nameEdit, "correo");
        assertEquals(m.getString(R.string.registroYaEntrado), ShadowToast.getTextOfLatestToast());
        edit(m.screenState.nameEdit, "ZULU");
        // Renaming to the record's own name in another case is accepted and re-sorts the list.
        assertEquals("Correo,ZULU,", names(m));
        // A URL is saved normalised.
        edit(m.screenState.urlEdit, "netflix.es");
        assertEquals("https://netflix.es", PassCrypto.decrypt(AppFixture.storedRecordField(banco, "url"), null));
        edit(m.screenState.passEdit, "nuevo123");
        assertEquals("nuevo123", m.screenState.passField.getText().toString());
        // The stored value differs from the plain text, yet it decrypts back to that text.
        assertNotEquals("nuevo123", AppFixture.storedRecordField(banco, "pass"));
        assertEquals("nuevo123", PassCrypto.decrypt(AppFixture.storedRecordField(banco, "pass"), null));

        // Add a new category by name, then remove the first one.
        m.addButton.performClick();
        SpinEditText spin = (SpinEditText) dialogView();
        // Unticking checkNinguno turns on the text field, so a new category can be typed instead
        // of chosen.
        spin.checkNinguno.setChecked(false);
        spin.editTexto.setText("Viajes");
        press("Aceptar");
        // The new category is appended after Trabajo.
        assertEquals(2, m.screenState.categories.size());
        assertEquals("Viajes", m.screenState.categories.get(1).name);
        assertEquals(2, m.screenState.categoryList.getAdapter().getCount());
        // Tapping category row 0 (Trabajo) asks whether to unlink it.
        m.screenState.categoryList.performItemClick(null, 0, 0);
        press("Aceptar");
        assertEquals(1, m.screenState.categories.size());
        assertEquals("Viajes", m.screenState.categories.get(0).name);
        // Both categories still exist in the database; only the record's link to Trabajo was
        // removed.
        assertEquals(2, DatabaseHelper.loadCategorias(-1).size());

        // Another record without URL shows none.
        m.onBackPressed();
        // Banco is now "ZULU", so row 0 is Correo.
        AppFixture.tapItem(m.recordsList, 0);
        assertEquals("Correo", m.screenState.nameText.getText().toString());
        assertEquals("", m.screenState.urlField.getText().toString());
    }

    static void edit(View icon, String value) {
        // The icon opens a dialog whose first EditText receives the value, and Aceptar applies it.
        icon.performClick();
        AppFixture.editTexts(dialogView()).get(0).setText(value);
        press("Aceptar");
    }

    @Test
    public void deleteByLongPressAndBySelectionMode() throws Exception {
        MainActivity m = mainWith("zeta", "Banco", "amazon", "Correo", "Dropbox", "Email");
        // The six records give six initials, so the index starts out visible.
        assertEquals(View.VISIBLE, m.categoriesList.getVisibility());
        // Long-press the only Z record: its initial goes and five initials hide the index.
        m.recordsList.getOnItemLongClickListener().onItemLongClick(m.recordsList, null, 5, 5);
        // The confirmation dialog is shown on the main looper, so the looper is idled before it is
        // pressed.
        AppFixture.idle();
        press("Aceptar");
        assertEquals("amazon,Banco,Correo,Dropbox,Email,", names(m));
        assertFalse(m.getCurrentCategories().contains(new CaseInsensitiveString("Z")));
        assertEquals(View.GONE, m.categoriesList.getVisibility());
        assertNull(DatabaseHelper.findIdByName("registros", "zeta", true));

        // Selection mode: "B" with nothing ticked leaves it; then tick two and delete them.
        AppFixture.tab(m, 2);
        // Tab 2 enters selection mode and relabels the add button "B".
        assertEquals("B", m.addButton.getText().toString());
        m.addButton.performClick();
        assertEquals("No hay registros seleccionados", ShadowToast.getTextOfLatestToast());
        // With nothing ticked, the button ends selection mode and reverts to "+".
        assertEquals("+", m.addButton.getText().toString());
        AppFixture.tab(m, 2);
        AppFixture.tapItem(m.recordsList, 0);
        // Ticks rows 0 and 2 of "amazon,Banco,Correo,Dropbox,Email", that is, amazon and Correo.
        AppFixture.tapItem(m.recordsList, 2);
        m.addButton.performClick();
        press("Aceptar");
        assertEquals("Banco,Dropbox,Email,", names(m));
        assertEquals("Mostrando: Todo (3)", title(m));
        assertFalse(m.selectionMode);
        assertNull(DatabaseHelper.findIdByName("registros", "Correo", true));
    }

    @Test
    public void premiumColourDialogStoresColours() throws Exception {
        // Premium is set before the main screen opens.
        PlayBilling.setPremiumPurchased(true);
        AppFixture.openMain(PASS);
        long id = AppFixture.addRecord("Banco", "ana", "x", null);
        MainActivity m = AppFixture.reopenMain(PASS);
        AppFixture.tapItem(m.recordsList, 0);
        m.screenState.letterIcon.performClick();
        ColorDialog d = AppFixture.latestDialog();
        d.colorSeekBars[0].setProgress(10);
        d.colorSeekBars[1].setProgress(20);
        d.colorSeekBars[2].setProgress(30);
        // The colours set before the switch are kept; after it is flipped, the same seek bars edit
        // the other colour.
        d.fondoSwitch.setChecked(true);
        assertEquals("Letra", d.fondoSwitch.getText().toString());
        d.colorSeekBars[0].setProgress(200);
        d.colorSeekBars[1].setProgress(201);
        d.colorSeekBars[2].setProgress(202);
        // The colours set after the switch come first in the stored "first/second" string, and the
        // earlier ones second.
        String colours = android.graphics.Color.rgb(200, 201, 202) + "/" + android.graphics.Color.rgb(10, 20, 30);
        AppFixture.click(d, DialogInterface.BUTTON_POSITIVE);
        // The colours are stored encrypted in the "foto" column, shown on the letter icon and kept
        // in the cached item list.
        assertEquals(colours, PassCrypto.decrypt(AppFixture.storedRecordField(id, "foto"), null));
        assertEquals(colours, m.screenState.letterIcon.getColors());
        assertEquals(colours, ((Account) AppHelper.items.get(0)).colors);
    }

    @Test
    public void backStepsOutAndAsksBeforeClosingAtTheRoot() throws Exception {
        MainActivity m = mainWith("Banco", "Correo");
        AppFixture.tab(m, 2);
        // The first back press only leaves selection mode.
        m.onBackPressed();
        assertFalse(m.selectionMode);
        assertEquals("+", m.addButton.getText().toString());
        AppFixture.tapItem(m.recordsList, 1);
        // The password is unmasked here so the test can check that leaving the detail masks it
        // again.
        m.screenState.passwordIcon.performClick();
        m.onBackPressed();
        assertFalse(MainActivity.showingDetail);
        assertEquals(View.GONE, m.screenState.detailLayout.getVisibility());
        assertEquals(View.VISIBLE, m.recordsList.getVisibility());
        // 129 shows that leaving the detail restored the masked input type.
        assertEquals(129, m.screenState.passField.getInputType());
        m.onBackPressed();
        assertEquals("¿Salir de la aplicación?", AppFixture.latestDialogMessage());
        // The exit question alone does not finish the activity; only Aceptar does.
        assertFalse(m.isFinishing());
        press("Aceptar");
        assertTrue(m.isFinishing());
        // Closing clears the static database helper and the cached records.
        assertNull(DatabaseHelper.instance);
        assertNull(AppHelper.items);
    }
}
