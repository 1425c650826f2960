/*
 * Test helpers that drive the app through its real screens under Robolectric. reset clears static
 * state; startLogin, firstRun, unlock, openMain and reopenMain walk from Login to MainActivity,
 * and openOptions goes on to Opciones; the dialog helpers type into the latest dialog and press
 * it. The database helpers write rows straight through DatabaseHelper.db and PassCrypto, so they
 * only work after firstRun or openMain has opened the database and set the master password. Every
 * UI step ends in idle() so posted main-looper work runs before the next check, and waitFor adds
 * polling for work on the app's own threads.
 */
package com.jaldedex.gestorpasswords;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import app.data.AppHelper;
import app.data.DatabaseHelper;
import app.data.PassCrypto;
import app.data.PrefsHolder;
import app.model.Account;

import com.jaldedex.gestorpasswords.Utils.CustomViews.Letra;

import device.AndroidKeyStoreProvider;
import device.FingerprintSensor;
import device.PlayBilling;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps for the tests: the app's statics survive between tests in one JVM, so each test starts from
 * reset(); the master password is made through Login's own first-run dialogs.
 */
public final class AppFixture {
    /**
     * Private: the class only holds static helpers.
     */
    private AppFixture() {}

    public static void reset() {
        AndroidKeyStoreProvider.install();
        FingerprintSensor.reset();
        // Premium is cleared on the billing side and in AppHelper's three flags, so neither a
        // purchase nor a pending state carries into the next test.
        PlayBilling.setPremiumPurchased(false);
        AppHelper.premium = false;
        AppHelper.premiumSet = false;
        AppHelper.premiumPending = false;
        AppHelper.enabled = false;
        AppHelper.items = null;
        AppHelper.letters = null;
        PassCrypto.password = null;
        PassCrypto.keyStore = null;
        // Only the static references are cleared; this method deletes no database file.
        DatabaseHelper.db = null;
        DatabaseHelper.instance = null;
        PrefsHolder.prefs = null;
        PrefsHolder.editor = null;
        MainActivity.showingDetail = false;
        MainActivity.searchQuery = null;
        Account.selectionMode = false;
        app.handlers.FileStore.currentDir = null;
        // Robolectric keeps the started activities app-wide: a restart leaves those of the earlier run behind.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Starts the launcher screen, Login. */
    public static Login startLogin() {
        // setup runs create, start, postCreate, resume and visible, so Login is fully on screen,
        // with any first-run dialog showing, when this returns.
        return Robolectric.buildActivity(Login.class).setup().get();
    }

    /** First run: Login's "create" dialog, then the two password fields; returns the Login activity. */
    public static Login firstRun(String pass) {
        Login login = startLogin();
        // Accepts the create prompt; its positive button opens the dialog with the two password
        // fields.
        acceptLatestDialog();
        // The same text twice, so the confirmation field matches the first.
        answerLatestDialog(pass, pass);
        return login;
    }

    /** Makes the master password and opens the main screen the way Login does. */
    public static MainActivity openMain(String pass) {
        Login login = firstRun(pass);
        // After a successful first run Login starts MainActivity; next builds it from that intent.
        return (MainActivity) next(login, MainActivity.class);
    }

    /** Types the password on Login's lock and presses it. */
    public static void unlock(Login login, String pass) {
        // The password goes into the field and the lock view's click runs the check, as a tap
        // would.
        login.editText.setText(pass);
        login.lockView.performClick();
        idle();
    }

    /** Starts Login anew, unlocks it and opens the main screen once Login has loaded the records on its own thread. */
    public static MainActivity reopenMain(String pass) throws InterruptedException {
        Login login = startLogin();
        unlock(login, pass);
        // peekNextStartedActivity leaves the intent queued, so next can still take it once it
        // appears.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return (MainActivity) next(login, MainActivity.class);
    }

    /** Idles the main looper until cond holds (work on the app's own threads), and asserts it does. */
    public static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // At most 500 rounds of idle and a 10 ms sleep, about 5 s plus idling time, before giving
        // up.
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        // Checked once more, so a condition met during the last sleep still passes; a timeout
        // fails the test here.
        assertTrue(cond.getAsBoolean());
    }

    /** Presses the main screen's tab with this tag. */
    public static void tab(MainActivity main, int tag) {
        // findViewWithTag compares with equals, so the boxed int matches a view tagged with the
        // same Integer; no match gives NullPointerException.
        main.tabBar.findViewWithTag(tag).performClick();
        idle();
    }

    /** The options screen as the main screen's tab 3 opens it. */
    public static Opciones openOptions(MainActivity main) {
        tab(main, 3);
        // Tab 3 must start Opciones; next builds the screen from the intent the main screen
        // started.
        return (Opciones) next(main, Opciones.class);
    }

    /** Taps the list row at this position. */
    public static void tapItem(AdapterView<?> list, int position) {
        // Passes a null row view and the position as id, so a listener that reads the view gets
        // null.
        list.performItemClick(null, position, position);
        idle();
    }

    /** Builds the activity that {@code from} started last. */
    public static Activity next(Activity from, Class<? extends Activity> type) {
        // getNextStartedActivity removes the intent from the queue, so each started screen is
        // built once; with none queued it returns null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // setup runs the full start-up, so the new screen is resumed when returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void click(AlertDialog dialog, int which) {
        // getButton is null until the dialog has been shown, so these helpers expect a showing
        // dialog.
        dialog.getButton(which).performClick();
        idle();
    }

    /** Presses the positive button of the latest dialog. */
    public static void acceptLatestDialog() {
        // The positive button only, whatever else the dialog offers.
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
    }

    /** Types the texts into the latest dialog's fields in order and presses its positive button; returns that dialog. */
    public static AlertDialog answerLatestDialog(String... texts) {
        AlertDialog dialog = latestDialog();
        // Fields are collected depth-first from the decor view, so texts fill them in layout
        // order; more texts than fields throws IndexOutOfBoundsException.
        List<EditText> fields = editTexts(dialog.getWindow().getDecorView());
        for (int i = 0; i < texts.length; i++) fields.get(i).setText(texts[i]);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        return dialog;
    }

    public static String latestDialogMessage() {
        // Reads the platform message view, so it only works for dialogs given a message; without
        // one the lookup gives null and this throws.
        return ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    public static void idle() {
        // Runs what is queued on the main looper, including work posted while running, but not
        // delayed tasks due later.
        ShadowLooper.idleMainLooper();
    }

    public static List<EditText> editTexts(View root) {
        List<EditText> out = new ArrayList<>();
        // Recurses in child order; an EditText is not a ViewGroup, so each field is listed once.
        if (root instanceof EditText) out.add((EditText) root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(editTexts(((ViewGroup) root).getChildAt(i)));
        return out;
    }

    /** Saves a record the way Entrar leaves it (every column encrypted under the master password, letter
     *  colours drawn); a null url stores none. Returns its id. */
    public static long addRecord(String name, String login, String pass, String url) {
        ContentValues cv = new ContentValues();
        // Each column is encrypted the way the app does, with a null second argument, so the
        // master password must already be set.
        cv.put("nombre", PassCrypto.encrypt(name, null));
        cv.put("login", PassCrypto.encrypt(login, null));
        cv.put("pass", PassCrypto.encrypt(pass, null));
        // Without a url the column stays NULL rather than holding an empty string.
        if (url != null) cv.put("url", PassCrypto.encrypt(url, null));
        // foto holds Letra's random colours, encrypted like the other columns.
        cv.put("foto", PassCrypto.encrypt(Letra.getRndColors(), null));
        // insert returns the new row id, or -1 on failure without throwing.
        return DatabaseHelper.db.insert("registros", null, cv);
    }

    /** Saves a category (name encrypted) linked to these records; returns its id. */
    public static long addCategory(String name, long... records) {
        ContentValues cv = new ContentValues();
        cv.put("nombre", PassCrypto.encrypt(name, null));
        // With no records the category is left unlinked; each id given adds one regcat row,
        // duplicates included.
        long id = DatabaseHelper.db.insert("categorias", null, cv);
        for (long record : records) link(record, id);
        return id;
    }

    /** Links a record to a category (a regcat row). */
    public static void link(long record, long category) {
        ContentValues cv = new ContentValues();
        cv.put("idreg", record);
        cv.put("idcat", category);
        // Neither id is checked to exist; the row is written as given.
        DatabaseHelper.db.insert("regcat", null, cv);
    }

    /** The stored (encrypted) value of a datosUsuario column. */
    public static String storedUserData(String column) {
        return DatabaseHelper.findFirstString("datosUsuario", column, null, null);
    }

    /** The stored (encrypted) value of a column of the record with this id. */
    public static String storedRecordField(long id, String column) {
        return DatabaseHelper.findFirstString("registros", column, "id", String.valueOf(id));
    }

    /** The latest dialog, as the type the caller takes it for. */
    @SuppressWarnings("unchecked")
    public static <T extends Dialog> T latestDialog() {
        // The cast is unchecked, so a wrong type fails at the caller's assignment as
        // ClassCastException, and null means no dialog has been shown yet.
        return (T) ShadowDialog.getLatestDialog();
    }
}
