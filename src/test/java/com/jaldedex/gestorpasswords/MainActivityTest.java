package com.jaldedex.gestorpasswords;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;


import app.adapter.CaseInsensitiveString;
import app.alert.AlertDialog2;
import app.data.AppHelper;
import app.data.ColorDialog;
import app.data.DatabaseHelper;
import app.data.PassCrypto;
import app.model.Account;

import com.jaldedex.gestorpasswords.Utils.CustomViews.Letra;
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
    static final String PASS = "clave";

    @Before
    public void setUp() {
        AppFixture.reset();
    }

    /** Stores a record the way Entrar leaves it: every column encrypted. */
    static long record(String name, String login, String pass, String url) {
        ContentValues cv = new ContentValues();
        cv.put("nombre", PassCrypto.encrypt(name, null));
        cv.put("login", PassCrypto.encrypt(login, null));
        cv.put("pass", PassCrypto.encrypt(pass, null));
        if (url != null) cv.put("url", PassCrypto.encrypt(url, null));
        cv.put("foto", PassCrypto.encrypt(Letra.getRndColors(), null));
        return DatabaseHelper.db.insert("registros", null, cv);
    }

    static long category(String name, long... records) {
        ContentValues cv = new ContentValues();
        cv.put("nombre", PassCrypto.encrypt(name, null));
        long id = DatabaseHelper.db.insert("categorias", null, cv);
        for (long r : records) {
            cv.clear();
            cv.put("idreg", r);
            cv.put("idcat", id);
            DatabaseHelper.db.insert("regcat", null, cv);
        }
        return id;
    }

    /** Master password made, then records stored, then the lock screen unlocks and loads them (TaskRunner 22). */
    static MainActivity mainWith(String... names) throws InterruptedException {
        AppFixture.openMain(PASS);
        for (String n : names) record(n, "user_" + n, "pw_" + n, null);
        return reopen();
    }

    static MainActivity reopen() throws InterruptedException {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.editText.setText(PASS);
        login.lockView.performClick();
        Intent next = null;
        for (int i = 0; i < 1000 && (next = shadowOf(login).getNextStartedActivity()) == null; i++) {
            Thread.sleep(5);
            AppFixture.idle();
        }
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Presses the latest dialog's button with this label (the app puts "Aceptar" on either side). */
    static void press(String label) {
        AlertDialog d = (AlertDialog) AppFixture.latestDialog();
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            Button b = d.getButton(which);
            if (b != null && label.contentEquals(b.getText())) {
                AppFixture.click(d, which);
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    static View dialogView() {
        return ((AlertDialog2) AppFixture.latestDialog()).alert.customView;
    }

    static void tab(MainActivity m, int tag) {
        m.tabBar.findViewWithTag(tag).performClick();
        AppFixture.idle();
    }

    static void tapRecord(MainActivity m, int i) {
        m.recordsList.performItemClick(null, i, i);
        AppFixture.idle();
    }

    static String title(MainActivity m) {
        return m.titleText.getText().toString();
    }

    static String names(MainActivity m) {
        StringBuilder sb = new StringBuilder();
        for (Account a : m.getCurrentRecords()) sb.append(a.name).append(',');
        return sb.toString();
    }

    static String stored(long id, String column) {
        return DatabaseHelper.findFirstString("registros", column, "id", String.valueOf(id));
    }

    @Test
    public void listIsSortedWithTitleCountAndLetterIndexThatScrolls() throws Exception {
        MainActivity m = mainWith("zeta", "Banco", "amazon", "Correo", "Dropbox", "Email", "banca");
        assertEquals("amazon,banca,Banco,Correo,Dropbox,Email,zeta,", names(m));
        assertEquals("Mostrando: Todo (7)", title(m));
        assertEquals(7, m.recordsList.getAdapter().getCount());
        // Six initials: past five, so the letter index shows.
        assertEquals(View.VISIBLE, m.categoriesList.getVisibility());
        assertEquals(6, m.categoriesList.getAdapter().getCount());
        m.categoriesList.performItemClick(null, 5, 5);
        assertEquals("Z", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(6, m.recordsList.getSelectedItemPosition());
    }

    @Test
    public void searchRefusesEmptyQueryShowsItInTitleAndBackClearsIt() throws Exception {
        MainActivity m = mainWith("Correo", "Banco", "Cuenta");
        tab(m, 0);
        press("Aceptar");
        assertEquals("Escribe algo para buscar", ShadowToast.getTextOfLatestToast());
        assertNull(MainActivity.searchQuery);
        tab(m, 0);
        AppFixture.editTexts(dialogView()).get(0).setText("CO");
        press("Aceptar");
        assertEquals("Banco,Correo,", names(m));
        assertEquals("Búsqueda: 'CO' (2)", title(m).trim());
        m.onBackPressed();
        assertNull(MainActivity.searchQuery);
        assertEquals("Mostrando: Todo (3)", title(m));
        assertEquals("Banco,Correo,Cuenta,", names(m));
    }

    @Test
    public void filterByCategoryAllWithoutAndOne() throws Exception {
        AppFixture.openMain(PASS);
        long banco = record("Banco", "ana", "x1", null);
        record("Correo", "ana", "x2", null);
        long cuenta = record("Cuenta", "ana", "x3", null);
        category("Trabajo", banco, cuenta);
        category("Ocio");
        MainActivity m = reopen();
        filter(m, 3); // Todas, Sin categoría, Ocio, Trabajo
        assertEquals("Mostrando: categoría 'Trabajo' (2)", title(m));
        assertEquals("Banco,Cuenta,", names(m));
        filter(m, 1);
        assertEquals("Mostrando: Sin categoría (1)", title(m));
        assertEquals("Correo,", names(m));
        filter(m, 0);
        assertEquals("Mostrando: Todo (3)", title(m));
        filter(m, 2);
        assertEquals("Mostrando: categoría 'Ocio' (0)", title(m));
        m.onBackPressed();
        assertEquals("Mostrando: Todo (3)", title(m));
    }

    static void filter(MainActivity m, int position) {
        tab(m, 1);
        ((Spinner) dialogView()).setSelection(position);
        press("Aceptar");
    }

    @Test
    public void recordDetailCopiesShowsOpensEditsAndLinksCategories() throws Exception {
        AppFixture.openMain(PASS);
        long banco = record("Banco", "ana", "secreto", "https://banco.es");
        record("Correo", "luis", "otra", null);
        category("Trabajo", banco);
        MainActivity m = reopen();
        tapRecord(m, 0);
        assertEquals(View.VISIBLE, m.screenState.detailLayout.getVisibility());
        assertEquals("Banco", m.screenState.nameText.getText().toString());
        assertEquals("ana", m.screenState.loginField.getText().toString());
        assertEquals("secreto", m.screenState.passField.getText().toString());
        assertEquals(129, m.screenState.passField.getInputType());
        assertEquals(1, m.screenState.categoryList.getAdapter().getCount());

        // Copy: the clipboard holds the value until the service's run 30 s later empties it.
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        m.screenState.loginField.performClick();
        assertEquals("Login copiado al portapapeles", ShadowToast.getTextOfLatestToast());
        assertEquals("ana", clip.getPrimaryClip().getItemAt(0).getText().toString());
        m.screenState.passField.performClick();
        assertEquals("secreto", clip.getPrimaryClip().getItemAt(0).getText().toString());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(Servicio.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(Servicio.class, service).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        assertEquals("secreto", clip.getPrimaryClip().getItemAt(0).getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // Show / hide the password.
        m.screenState.passwordIcon.performClick();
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
        edit(m.screenState.nameEdit, " ");
        assertEquals("Introduce un servicio", ShadowToast.getTextOfLatestToast());
        edit(m.screenState.nameEdit, "Zulu");
        assertEquals("Correo,Zulu,", names(m));
        assertEquals("Zulu", PassCrypto.decrypt(stored(banco, "nombre"), null));
        edit(m.screenState.passEdit, "nuevo123");
        assertEquals("nuevo123", m.screenState.passField.getText().toString());
        assertNotEquals("nuevo123", stored(banco, "pass"));
        assertEquals("nuevo123", PassCrypto.decrypt(stored(banco, "pass"), null));

        // Add a new category by name, then remove the first one.
        m.addButton.performClick();
        SpinEditText spin = (SpinEditText) dialogView();
        spin.checkNinguno.setChecked(false);
        spin.editTexto.setText("Viajes");
        press("Aceptar");
        assertEquals(2, m.screenState.categories.size());
        assertEquals("Viajes", m.screenState.categories.get(1).name);
        assertEquals(2, m.screenState.categoryList.getAdapter().getCount());
        m.screenState.categoryList.performItemClick(null, 0, 0);
        press("Aceptar");
        assertEquals(1, m.screenState.categories.size());
        assertEquals("Viajes", m.screenState.categories.get(0).name);
        assertEquals(2, DatabaseHelper.loadCategorias(-1).size());

        // Another record without URL shows none.
        m.onBackPressed();
        tapRecord(m, 0);
        assertEquals("Correo", m.screenState.nameText.getText().toString());
        assertEquals("", m.screenState.urlField.getText().toString());
    }

    static void edit(View icon, String value) {
        icon.performClick();
        AppFixture.editTexts(dialogView()).get(0).setText(value);
        press("Aceptar");
    }

    @Test
    public void deleteByLongPressAndBySelectionMode() throws Exception {
        MainActivity m = mainWith("zeta", "Banco", "amazon", "Correo", "Dropbox", "Email");
        assertEquals(View.VISIBLE, m.categoriesList.getVisibility());
        // Long-press the only Z record: its initial goes and five initials hide the index.
        m.recordsList.getOnItemLongClickListener().onItemLongClick(m.recordsList, null, 5, 5);
        AppFixture.idle();
        press("Aceptar");
        assertEquals("amazon,Banco,Correo,Dropbox,Email,", names(m));
        assertFalse(m.getCurrentCategories().contains(new CaseInsensitiveString("Z")));
        assertEquals(View.GONE, m.categoriesList.getVisibility());
        assertNull(DatabaseHelper.findIdByName("registros", "zeta", true));

        // Selection mode: "B" with nothing ticked leaves it; then tick two and delete them.
        tab(m, 2);
        assertEquals("B", m.addButton.getText().toString());
        m.addButton.performClick();
        assertEquals("No hay registros seleccionados", ShadowToast.getTextOfLatestToast());
        assertEquals("+", m.addButton.getText().toString());
        tab(m, 2);
        tapRecord(m, 0);
        tapRecord(m, 2);
        m.addButton.performClick();
        press("Aceptar");
        assertEquals("Banco,Dropbox,Email,", names(m));
        assertEquals("Mostrando: Todo (3)", title(m));
        assertFalse(m.selectionMode);
        assertNull(DatabaseHelper.findIdByName("registros", "Correo", true));
    }

    @Test
    public void premiumColourDialogStoresColours() throws Exception {
        PlayBilling.setPremiumPurchased(true);
        AppFixture.openMain(PASS);
        long id = record("Banco", "ana", "x", null);
        MainActivity m = reopen();
        tapRecord(m, 0);
        m.screenState.letterIcon.performClick();
        ColorDialog d = (ColorDialog) AppFixture.latestDialog();
        d.colorSeekBars[0].setProgress(10);
        d.colorSeekBars[1].setProgress(20);
        d.colorSeekBars[2].setProgress(30);
        d.fondoSwitch.setChecked(true);
        assertEquals("Letra", d.fondoSwitch.getText().toString());
        d.colorSeekBars[0].setProgress(200);
        d.colorSeekBars[1].setProgress(201);
        d.colorSeekBars[2].setProgress(202);
        String colours = android.graphics.Color.rgb(200, 201, 202) + "/" + android.graphics.Color.rgb(10, 20, 30);
        AppFixture.click(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals(colours, PassCrypto.decrypt(stored(id, "foto"), null));
        assertEquals(colours, m.screenState.letterIcon.getColors());
        assertEquals(colours, ((Account) AppHelper.items.get(0)).colors);
    }

    @Test
    public void backStepsOutAndAsksBeforeClosingAtTheRoot() throws Exception {
        MainActivity m = mainWith("Banco", "Correo");
        tab(m, 2);
        m.onBackPressed();
        assertFalse(m.selectionMode);
        assertEquals("+", m.addButton.getText().toString());
        tapRecord(m, 1);
        m.screenState.passwordIcon.performClick();
        m.onBackPressed();
        assertFalse(MainActivity.showingDetail);
        assertEquals(View.GONE, m.screenState.detailLayout.getVisibility());
        assertEquals(View.VISIBLE, m.recordsList.getVisibility());
        assertEquals(129, m.screenState.passField.getInputType());
        m.onBackPressed();
        assertEquals("¿Salir de la aplicación?", ((TextView) AppFixture.latestDialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(m.isFinishing());
        press("Aceptar");
        assertTrue(m.isFinishing());
        assertNull(DatabaseHelper.instance);
        assertNull(AppHelper.items);
    }
}
