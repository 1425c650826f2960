/*
 * Robolectric tests that drive the options list and its file browser through the fixture. They
 * cover changing the master password, backing up, restoring, importing, sharing, premium gating
 * and the waiting preference. BackupTask's executor is swapped for a list, so background work is
 * held until run() drains it; this lets a test see a progress dialog before the work finishes.
 * Results are read from toasts, dialogs, files under getFilesDir() and the database, where names()
 * decrypts records with a chosen password. Every test opens the screen through open(), which
 * unlocks the main screen with "clave1" first.
 */
package com.jaldedex.gestorpasswords;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import app.data.DatabaseHelper;
import app.data.PassCrypto;
import app.data.PrefsHolder;
import app.handlers.FileStore;
import com.jaldedex.gestorpasswords.Utils.Permiso;

import device.FingerprintSensor;
import device.PlayBilling;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpcionesTest {
    /**
     * Background runnables handed to the overridden AsyncTask executor; they run only when run()
     * drains this list.
     */
    private final List<Runnable> tasks = new ArrayList<>();
    private Opciones op;

    @Before
    public void setUp() {
        // Resets the shared static state (prefs, database helper, password) before each test.
        AppFixture.reset();
        // BackupTask's background work waits here until run() lets it go, so its progress dialog can be seen.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
    }

    /** Opens the options screen as the main screen's tab 3 does; premium comes from the billing stand-in. */
    private void open(boolean premium) {
        // Premium must be set before the screen opens, since rows 3 and 4 and the list labels
        // depend on it.
        PlayBilling.setPremiumPurchased(premium);
        // Every test starts unlocked with the master password "clave1".
        op = AppFixture.openOptions(AppFixture.openMain("clave1"));
    }

    private void row(int position) {
        AppFixture.tapItem(op.listView, position);
    }

    private String label(int position) {
        // Row labels are the adapter items turned into strings, so they can be compared with
        // string resources.
        return String.valueOf(op.listView.getAdapter().getItem(position));
    }

    private void run() {
        while (!tasks.isEmpty()) tasks.remove(0).run();
        AppFixture.idle();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Names of all records, decrypted with the given password. */
    private static List<String> names(String pass) {
        List<String> out = new ArrayList<>();
        // Rows are read in id order, so index 0 is the first record added.
        Cursor c = DatabaseHelper.db.query("registros", new String[]{"nombre"}, null, null, null, null, "id");
        while (c.moveToNext()) out.add(PassCrypto.decrypt(c.getString(0), pass));
        c.close();
        return out;
    }

    private File file(String name, String content) throws IOException {
        // Files go in getFilesDir(), the folder the browser opens first, so tapFile can find them.
        File f = new File(op.getFilesDir(), name);
        try (FileWriter w = new FileWriter(f)) { w.write(content); }
        return f;
    }

    private String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()));
    }

    /** Taps the browser row showing the file with this name. */
    private void tapFile(String name) {
        // The position in FileStore.files equals the browser row position; if no file has the
        // name, nothing is tapped.
        for (int i = 0; i < FileStore.files.length; i++)
            if (FileStore.files[i].getName().equals(name)) {
                row(i);
                return;
            }
    }

    /** Row 1: confirm, the info dialog, then the system picker answers with this file. */
    private void pick(Uri uri) {
        row(1);
        // The import question comes first, then an info dialog, and only then the system picker.
        assertEquals(op.getString(R.string.preguntaImportarExterna), AppFixture.latestDialogMessage());
        AppFixture.acceptLatestDialog();
        assertEquals(op.getString(R.string.mbkpr), AppFixture.latestDialogMessage());
        AppFixture.acceptLatestDialog();
        Intent picker = shadowOf(op).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // Answers the picker with RESULT_OK and the given URI, as the system would.
        shadowOf(op).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        AppFixture.idle();
    }

    private void changePassword(String current, String neww, String repeat) {
        row(0);
        // The three strings fill the dialog's fields in order: current password, new password,
        // repeat.
        AppFixture.answerLatestDialog(current, neww, repeat);
    }

    @Test
    public void changePasswordReKeysDataAndBackupWithProgress() throws IOException {
        open(false);
        AppFixture.addRecord("gmail", "yo", "secreto", null);
        // A backup is made first so that the password change has a backup.txt to re-key.
        row(2);
        run();
        changePassword("clave1", "nueva9", "nueva9");
        AlertDialog progress = AppFixture.latestDialog();
        // The change runs as a queued task, so its progress dialog stays up until run() drains the
        // list.
        assertTrue(progress.isShowing());
        run();
        assertFalse(progress.isShowing());
        assertEquals(op.getString(R.string.passCambiada), toast());
        assertEquals("nueva9", PassCrypto.password);
        // The record and the backup's header open only with the new password.
        assertEquals("gmail", names("nueva9").get(0));
        // Under the old password the same record decrypts to "".
        assertEquals("", names("clave1").get(0));
        // Splitting on "!!ap!ap!" gives the header segment first, then one segment per record.
        String[] backup = read(new File(op.getFilesDir(), "backup.txt")).split("!!ap!ap!");
        // The header's first field is 12 characters long, the length of date strings like
        // "010120241230" built in a later test.
        assertEquals(12, PassCrypto.decrypt(backup[0].split(";")[0], "nueva9").length());
        assertEquals("", PassCrypto.decrypt(backup[0].split(";")[0], "clave1"));
        // Field 1 of a record segment is its name; field 0 is its id, as in the file written by
        // backupUnderAnotherPasswordAsksForIt.
        assertEquals("gmail", PassCrypto.decrypt(backup[1].split(";")[1], "nueva9"));
    }

    @Test
    public void passwordChangeRefusalsInOrder() {
        open(false);
        // Each later attempt passes the rules that the earlier ones broke, so every toast shows
        // the next check in order: wrong current, unchanged, mismatch, too short, empty.
        changePassword("otra", "nueva9", "nueva9");
        assertEquals(op.getString(R.string.errPassActual), toast());
        changePassword("clave1", "clave1", "clave1");
        assertEquals(op.getString(R.string.errPassIgual), toast());
        changePassword("clave1", "nueva9", "nueva8");
        assertEquals(op.getString(R.string.errPassDistintas), toast());
        changePassword("clave1", "ab", "ab");
        assertEquals(op.getString(R.string.errPassCorta), toast());
        changePassword("clave1", "", "");
        assertEquals(op.getString(R.string.passVacia), toast());
        // No refused attempt queues any work, and the master password is left unchanged.
        assertTrue(tasks.isEmpty());
        assertEquals("clave1", PassCrypto.password);
    }

    @Test
    public void fingerprintButtonFillsTheCurrentPassword() {
        // A fingerprint is enrolled before the screen opens, and the screen is opened with
        // premium.
        FingerprintSensor.enrol();
        open(true);
        row(0);
        List<EditText> f = AppFixture.editTexts(AppFixture.latestDialog().getWindow().getDecorView());
        ((android.view.ViewGroup) f.get(0).getParent()).getChildAt(1).performClick();
        AppFixture.idle();
        FingerprintSensor.scan(true);
        AppFixture.idle();
        // A successful scan fills in the current master password.
        assertEquals("clave1", f.get(0).getText().toString());
    }

    @Test
    public void backupAsksBeforeOverwritingAndIsShared() throws IOException {
        open(false);
        row(2);
        // With no records there is nothing to save, so no backup is written.
        assertEquals(op.getString(R.string.nadaQueGuardar), toast());
        AppFixture.addRecord("gmail", "yo", "secreto", null);
        row(2);
        // The first backup shows a progress dialog while its task waits in the list.
        assertTrue(AppFixture.latestDialog().isShowing());
        run();
        assertEquals(op.getString(R.string.bkpHecho), toast());
        File backup = new File(op.getFilesDir(), "backup.txt");
        String first = read(backup);
        row(2);
        // Once backup.txt exists, another backup asks before overwriting it.
        assertEquals(op.getString(R.string.preguntaSobrescribir), AppFixture.latestDialogMessage());
        AppFixture.acceptLatestDialog();
        run();
        // The second write produced different file contents.
        assertFalse(first.equals(read(backup)));
        // Row 6 shares it through the Permiso provider.
        row(6);
        AppFixture.acceptLatestDialog();
        Intent chooser = shadowOf(op).getNextStartedActivity();
        // The started activity is a chooser; the send intent is inside it under EXTRA_INTENT, and
        // the file URI under EXTRA_STREAM.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Registers the Permiso provider under the URI's authority so the resolver can open it.
        Robolectric.setupContentProvider(Permiso.class, uri.getAuthority());
        // The "\\A" delimiter makes the Scanner return the whole stream as one token.
        assertEquals(read(backup), new Scanner(op.getContentResolver().openInputStream(uri)).useDelimiter("\\A").next());
    }

    @Test
    public void backupRestoredIntoEmptiedDatabase() {
        open(true);
        AppFixture.addRecord("gmail", "yo", "secreto", null);
        // The record's stored colours are saved before the backup so they can be compared after
        // the restore.
        String colours = PassCrypto.decrypt(AppFixture.storedRecordField(1, "foto"), null);
        long cat = AppFixture.addCategory("trabajo", 1);
        row(2);
        run();
        // Emptying all three tables makes anything found afterwards come from the backup.
        for (String t : new String[]{"registros", "categorias", "regcat"}) DatabaseHelper.db.delete(t, null, null);
        row(3);
        tapFile("backup.txt");
        assertTrue(AppFixture.latestDialogMessage().startsWith(op.getString(R.string.preguntaRestaurar)));
        AppFixture.acceptLatestDialog();
        run();
        assertEquals(op.getString(R.string.restHecho), toast());
        assertEquals("gmail", names(null).get(0));
        assertEquals(colours, PassCrypto.decrypt(AppFixture.storedRecordField(1, "foto"), null));
        assertEquals("trabajo", PassCrypto.decrypt(DatabaseHelper.findFirstString("categorias", "nombre", "id", String.valueOf(cat)), null));
        // The link between record 1 and the category is restored too.
        assertEquals(1, DatabaseHelper.db.query("regcat", null, "idreg=1 AND idcat=" + cat, null, null, null, null).getCount());
        // A restore also sets the sp_actualizarVector preference.
        assertTrue(PrefsHolder.prefs.getBoolean("sp_actualizarVector", false));
    }

    @Test
    public void backupUnderAnotherPasswordAsksForIt() throws IOException {
        open(true);
        String o = "otra55";
        String date = "010120241230";
        // Built in the same layout as a backup, but encrypted with "otra55": a date header, then a
        // record with id 7, name, login, password and two empty fields, then closing separators.
        file("vieja.txt", PassCrypto.encrypt(date, o) + ";!!ap!ap!" + PassCrypto.encrypt("7", o) + ";" + PassCrypto.encrypt("banco", o) + ";"
                + PassCrypto.encrypt("yo", o) + ";" + PassCrypto.encrypt("pin", o) + ";" + PassCrypto.encrypt("", o) + ";" + PassCrypto.encrypt("", o) + ";!!ap!ap!!!ap!ap!");
        row(3);
        tapFile("vieja.txt");
        AlertDialog ask = AppFixture.latestDialog();
        assertEquals(op.getString(R.string.passBackup), AppFixture.latestDialogMessage());
        AppFixture.click(ask, DialogInterface.BUTTON_POSITIVE);
        // Accepting opens a second dialog, which takes the backup's password.
        assertTrue(AppFixture.latestDialog() != ask);
        AppFixture.answerLatestDialog(o);
        // The confirmation shows the header "010120241230" as "01/01/2024 12:30".
        assertTrue(AppFixture.latestDialogMessage().contains("01/01/2024 12:30"));
        AppFixture.acceptLatestDialog();
        run();
        // Restoring under another password leaves the master password unchanged.
        assertEquals("clave1", PassCrypto.password);
        // The record is stored again under the current key, so names(null) reads it.
        assertEquals("banco", names(null).get(0));
    }

    @Test
    public void restoreCodes() throws IOException {
        open(true);
        // A picked file that cannot be opened leaves no copy to restore.
        pick(Uri.fromFile(new File(op.getCacheDir(), "no.txt")));
        // "fnf", "vacio" and "corrupto" appear as raw codes in the toast.
        assertEquals("fnf", toast());
        String header = PassCrypto.encrypt("010120241230", null);
        file("a_vacio.txt", "");
        file("b_corrupto.txt", "sin separadores");
        // Old format: one separator, records without ids (name, login, password, category, url, photo).
        file("c_antiguo.txt", header + ";!!ap!ap!" + PassCrypto.encrypt("viejo", null) + ";" + PassCrypto.encrypt("yo", null) + ";"
                + PassCrypto.encrypt("pw", null) + ";;" + PassCrypto.encrypt("", null) + ";" + PassCrypto.encrypt("", null) + ";");
        row(3);
        tapFile("a_vacio.txt");
        assertEquals("vacio", toast());
        tapFile("b_corrupto.txt");
        assertEquals("corrupto", toast());
        // The old format still leads to the confirmation, and is restored.
        tapFile("c_antiguo.txt");
        assertTrue(AppFixture.latestDialogMessage().contains("01/01/2024 12:30"));
        AppFixture.acceptLatestDialog();
        run();
        assertEquals("viejo", names(null).get(0));
    }

    @Test
    public void importCountsExistingNames() throws IOException {
        open(true);
        AppFixture.addRecord("gmail", "yo", "secreto", null);
        file("vacia.txt", "");
        // "a;b;" has too few fields for a record, so it counts as corrupt.
        file("mala.txt", "a;b;");
        // Plain lines of name;login;password; the empty password on the last line is accepted.
        file("lista.txt", "gmail;yo;x;\nbanco;ella;pin;\ncorreo;luis;;");
        row(4);
        tapFile("vacia.txt");
        assertEquals("vacio", toast());
        tapFile("mala.txt");
        assertEquals("corrupto", toast());
        tapFile("lista.txt");
        assertEquals(op.getString(R.string.impTitle), String.valueOf(shadowOf(AppFixture.<AlertDialog>latestDialog()).getTitle()));
        AppFixture.acceptLatestDialog();
        run();
        // "gmail" already exists, so the report counts 1 existing name and that line is skipped.
        assertTrue(AppFixture.latestDialogMessage().contains(op.getString(R.string.importar_alerta2) + "1"));
        assertEquals(3, names(null).size());
        assertEquals("banco", names(null).get(1));
        // Only banco and correo are added, after the existing gmail.
        assertEquals("correo", names(null).get(2));
    }

    @Test
    public void fileBrowserNavigatesAndDeletesButNeverBackup() throws IOException {
        open(true);
        AppFixture.addRecord("gmail", "yo", "secreto", null);
        // The backup is made first so that backup.txt is in the listing.
        row(2);
        run();
        new File(op.getFilesDir(), "sub").mkdir();
        file("x.txt", "x");
        row(3);
        // Opening the browser asks for WRITE_EXTERNAL_STORAGE.
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", shadowOf(op).getLastRequestedPermission().requestedPermissions[0]);
        // At the app's files folder the path label shows the almICloud text instead of a path.
        assertEquals(op.getString(R.string.almICloud), op.pathLabel.getText().toString());
        TextView first = (TextView) op.listView.getAdapter().getView(0, null, op.listView);
        assertEquals(FileStore.files[0].getName(), first.getText().toString());
        tapFile("sub");
        assertEquals(new File(op.getFilesDir(), "sub").getPath(), op.pathLabel.getText().toString());
        op.navButton.performClick();
        assertEquals(op.getFilesDir(), FileStore.currentDir);
        // Back at the files folder, the button reads "<>".
        assertEquals("<>", op.navButton.getText().toString());
        int b = java.util.Arrays.asList(FileStore.files).indexOf(new File(op.getFilesDir(), "backup.txt"));
        op.listView.getOnItemLongClickListener().onItemLongClick(op.listView, null, b, b);
        AppFixture.idle();
        // Long-pressing backup.txt refuses with a toast and asks nothing.
        assertEquals(op.getString(R.string.backupNoBorrable), toast());
        assertTrue(new File(op.getFilesDir(), "backup.txt").exists());
        int x = java.util.Arrays.asList(FileStore.files).indexOf(new File(op.getFilesDir(), "x.txt"));
        op.listView.getOnItemLongClickListener().onItemLongClick(op.listView, null, x, x);
        AppFixture.acceptLatestDialog();
        assertFalse(new File(op.getFilesDir(), "x.txt").exists());
        // After a deletion the adapter is rebuilt from the new FileStore.files.
        assertEquals(FileStore.files.length, op.listView.getAdapter().getCount());
        // Granting the permission opens the storage root; "<>" goes back to the app's files.
        FileStore.root.mkdirs();
        // 0 is PackageManager.PERMISSION_GRANTED.
        op.onRequestPermissionsResult(0, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new int[]{0});
        assertEquals(FileStore.root, FileStore.currentDir);
        op.navButton.performClick();
        assertEquals(op.getFilesDir(), FileStore.currentDir);
        op.onBackPressed();
        // Back leaves the browser and shows the options list again.
        assertFalse(op.inFileBrowser);
        assertEquals(op.getString(R.string.bkpopt), label(0));
    }

    @Test
    public void restoreAndImportOfferThePurchaseWithoutPremium() {
        open(false);
        // Without premium, row 8 offers the purchase.
        assertEquals(op.getString(R.string.donaropt), label(8));
        row(4);
        // Without premium, rows 3 and 4 never open the browser; they show the premium-only message
        // instead.
        assertFalse(op.inFileBrowser);
        assertTrue(AppFixture.latestDialogMessage().startsWith(op.getString(R.string.soloPremium)));
        row(3);
        assertFalse(op.inFileBrowser);
        AppFixture.acceptLatestDialog();
        // Accepting the offer opens the Compras screen.
        assertEquals(Compras.class.getName(), shadowOf(op).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void waitingToggleAndItsLabel() {
        open(false);
        assertEquals(op.getString(R.string.optEspera), label(7));
        // Row 7 toggles the sp_espera preference; its label and a toast show the new state.
        row(7);
        assertEquals(op.getString(R.string.opXDesactivado), label(7));
        assertEquals(op.getString(R.string.esperaDesactivada), toast());
        assertFalse(PrefsHolder.prefs.getBoolean("sp_espera", true));
        row(7);
        assertEquals(op.getString(R.string.optEspera), label(7));
        assertTrue(PrefsHolder.prefs.getBoolean("sp_espera", false));
    }

    @Test
    public void rowOneRestoresABackupPickedInTheSystemPicker() throws IOException {
        open(false);
        AppFixture.addRecord("gmail", "yo", "secreto", null);
        row(2);
        run();
        File picked = new File(op.getCacheDir(), "elegida.txt");
        // A copy in the cache folder plays the role of the file picked in the system picker.
        Files.copy(new File(op.getFilesDir(), "backup.txt").toPath(), picked.toPath());
        pick(Uri.fromFile(picked));
        assertTrue(AppFixture.latestDialogMessage().startsWith(op.getString(R.string.preguntaRestaurar)));
        // The picked file is copied byte for byte into backupImportado.txt before the restore
        // question is shown.
        assertEquals(read(picked), read(new File(op.getFilesDir(), "backupImportado.txt")));
        // A later pick that cannot be opened restores nothing, not the earlier copy.
        pick(Uri.fromFile(new File(op.getCacheDir(), "no.txt")));
        assertEquals("fnf", toast());
    }
}
