package com.jaldedex.gestorpasswords;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import app.data.AppHelper;
import app.data.DatabaseHelper;
import app.data.PassCrypto;
import app.data.PrefsHolder;

import device.FingerprintSensor;
import device.PlayBilling;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        AppFixture.reset();
    }

    private static Login start() {
        return Robolectric.buildActivity(Login.class).setup().get();
    }

    /** Makes the master password; the main screen it opens is dropped, as the next start is a new one. */
    private static Login firstRun() {
        Login login = AppFixture.firstRun("clave1");
        shadowOf(login).clearNextStartedActivities();
        return login;
    }

    private static String stored(String column) {
        return DatabaseHelper.findFirstString("datosUsuario", column, null, null);
    }

    /** Idles the main looper until cond holds; Login loads the records on its own thread. */
    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            AppFixture.idle();
            Thread.sleep(10);
        }
        assertTrue(cond.getAsBoolean());
    }

    private static void unlock(Login login, String pass) {
        login.editText.setText(pass);
        login.lockView.performClick();
        AppFixture.idle();
    }

    @Test
    public void firstRunSavesThePasswordEncryptedAndOpensMain() {
        Login login = AppFixture.firstRun("clave1");
        String pass = stored("pass");
        assertFalse(pass.contains("clave1"));
        assertEquals("clave1", PassCrypto.decrypt(pass.split(";")[0], "clave1"));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void firstRunDialogRefusesEmptyShortAndMismatchedPasswords() {
        Login login = start();
        AppFixture.click((AlertDialog) AppFixture.latestDialog(), DialogInterface.BUTTON_POSITIVE);
        String[][] inputs = {{"", ""}, {"ab", "ab"}, {"abc", "abd"}};
        int[] reasons = {R.string.passVacia, R.string.errPassCorta, R.string.errPassDistintas};
        for (int i = 0; i < inputs.length; i++) {
            AlertDialog dialog = (AlertDialog) AppFixture.latestDialog();
            List<EditText> fields = AppFixture.editTexts(dialog.getWindow().getDecorView());
            fields.get(0).setText(inputs[i][0]);
            fields.get(1).setText(inputs[i][1]);
            AppFixture.click(dialog, DialogInterface.BUTTON_POSITIVE);
            assertEquals(login.getString(reasons[i]), ShadowToast.getTextOfLatestToast());
            assertNotSame(dialog, AppFixture.latestDialog());
            assertTrue(AppFixture.latestDialog().isShowing());
        }
        assertNull(stored("pass"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void unlockOpensMainWithTheDecryptedRecords() throws Exception {
        firstRun();
        ContentValues row = new ContentValues();
        row.put("nombre", PassCrypto.encrypt("Banco", null));
        row.put("login", PassCrypto.encrypt("ana", null));
        row.put("pass", PassCrypto.encrypt("secreta", null));
        DatabaseHelper.db.insert("registros", null, row);
        AppFixture.reset();
        Login login = start();
        unlock(login, "clave1");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = (MainActivity) AppFixture.next(login, MainActivity.class);
        assertEquals("Banco", main.getCurrentRecords().get(0).name);
        assertEquals(1, main.getCurrentRecords().size());
    }

    @Test
    public void wrongPasswordCountsAnAttempt() {
        firstRun();
        AppFixture.reset();
        Login login = start();
        unlock(login, "otra");
        assertEquals(1, login.lockView.intentos);
        assertEquals("Contraseña incorrecta", ShadowToast.getTextOfLatestToast());
        assertEquals("", login.editText.getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void countdownBlocksTheLockAndResumesAfterLeaving() {
        firstRun();
        AppFixture.reset();
        Login login = start();
        for (int i = 0; i < 3; i++) unlock(login, "otra");
        assertTrue(login.lockView.timerActive);
        unlock(login, "clave1");
        assertNull(shadowOf(login).getNextStartedActivity());
        login.onBackPressed();
        assertTrue(PrefsHolder.prefs.getInt("sp_secsPendientes", 0) > 0);
        Login again = start();
        assertEquals(3, again.lockView.intentos);
        assertTrue(again.lockView.disabled);
        int left = again.lockView.getSegundosPendientesEspera();
        assertTrue(left > 0 && left <= 30);
        again.lockView.timer.interrupt();
    }

    @Test
    public void rememberedKeyRecoversThePasswordAtTheNextStart() {
        firstRun();
        assertEquals(3, stored("pass").split(";").length);
        AppFixture.reset();
        start();
        assertEquals("clave1", PassCrypto.password);
    }

    @Test
    public void fingerprintReportsStatusAndAFailedScanSaysSoAndAGoodOneUnlocks() throws Exception {
        PlayBilling.setPremiumPurchased(true);
        FingerprintSensor.enrol();
        firstRun();
        assertEquals("acceso biométrico activado", ShadowToast.getTextOfLatestToast());
        AppFixture.reset();
        PlayBilling.setPremiumPurchased(true);
        FingerprintSensor.enrol();
        Login login = start();
        waitFor(() -> login.checkingStart);
        FingerprintSensor.scan(false);
        AppFixture.idle();
        assertEquals("Authentication failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).peekNextStartedActivity());
        FingerprintSensor.scan(true);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void premiumAtLoginIsSettledThroughBilling() {
        PlayBilling.setPremiumPurchased(true);
        firstRun();
        assertTrue(AppHelper.premium);
        assertEquals("dispositivo sin sensores biométricos", ShadowToast.getTextOfLatestToast());
        AppFixture.reset();
        PlayBilling.setPremiumPurchased(true);
        start();
        assertTrue(AppHelper.premium);
        assertEquals(0, Integer.parseInt(PassCrypto.decrypt(stored("cad"), null)) % 2);
    }

    @Test
    public void premiumStaysOffWithBillingUntouched() {
        firstRun();
        assertFalse(AppHelper.premium);
        AppFixture.reset();
        start();
        assertFalse(AppHelper.premium);
        assertNotEquals(0, Integer.parseInt(PassCrypto.decrypt(stored("cad"), null)) % 2);
    }

    @Test
    public void premiumReturnsToLoginAfterFiveMinutesAway() {
        PlayBilling.setPremiumPurchased(true);
        Login login = AppFixture.firstRun("clave1");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        main.pause().stop();
        assertTrue(PrefsHolder.prefs.contains("sp_horaSalida"));
        // Six minutes away: the exit time the stop wrote, moved back.
        String away = new SimpleDateFormat("yyy-MM-dd, HH,mm,ss", Locale.getDefault()).format(new Date(System.currentTimeMillis() - 6 * 60000));
        PrefsHolder.prefs.edit().putString("sp_horaSalida", away).commit();
        main.restart().start().resume();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertTrue(main.get().isFinishing());
    }
}
