/*
 * Robolectric tests of Login. They cover first-run password creation and its dialog checks,
 * unlocking, the failed-attempt countdown that survives leaving, the remembered key, fingerprint
 * unlocking, premium settled through billing, and the return to Login after time away. Most tests
 * run firstRun, call AppFixture.reset and start Login again, so the second start sees only what
 * was stored. After each reset the PlayBilling and FingerprintSensor fakes are set again before
 * Login starts.
 */
package com.jaldedex.gestorpasswords;

import android.app.AlertDialog;
import android.content.Intent;

import app.data.AppHelper;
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
import java.util.Locale;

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
        // Each test starts from AppFixture's reset state.
        AppFixture.reset();
    }

    @Test
    public void firstRunSavesThePasswordEncryptedAndOpensMain() {
        Login login = AppFixture.firstRun("clave1");
        // The stored pass value is split on ";"; its first part decrypts with the password itself
        // as the key, and the plain text never appears in it.
        String pass = AppFixture.storedUserData("pass");
        assertFalse(pass.contains("clave1"));
        assertEquals("clave1", PassCrypto.decrypt(pass.split(";")[0], "clave1"));
        // A successful first run starts MainActivity and finishes Login.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void firstRunSavesThePasswordWhenTheKeystoreCannotBeLoaded() throws Exception {
        // A keystore that failed to load gives no cipher: only the remembered part is dropped.
        PassCrypto.keyStore = java.security.KeyStore.getInstance("AndroidKeyStore");
        Login login = AppFixture.firstRun("clave1");
        // With the keystore unusable, the whole stored value decrypts as it is, with no ";" parts
        // split off.
        assertEquals("clave1", PassCrypto.decrypt(AppFixture.storedUserData("pass"), "clave1"));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstRunDialogRefusesEmptyShortAndMismatchedPasswords() {
        Login login = AppFixture.startLogin();
        // Accepts the opening dialog to reach the password entry.
        AppFixture.acceptLatestDialog();
        // Each pair is a typed password and its repeat, matched by index to its refusal: empty,
        // two characters too short, and "abc"/"abd" that differ.
        String[][] inputs = {{"", ""}, {"ab", "ab"}, {"abc", "abd"}};
        int[] reasons = {R.string.passVacia, R.string.errPassCorta, R.string.errPassDistintas};
        for (int i = 0; i < inputs.length; i++) {
            AlertDialog dialog = AppFixture.answerLatestDialog(inputs[i]);
            assertEquals(login.getString(reasons[i]), ShadowToast.getTextOfLatestToast());
            // Each refusal replaces the dialog with a new one that is showing, so the user can
            // type again.
            assertNotSame(dialog, AppFixture.latestDialog());
            assertTrue(AppFixture.latestDialog().isShowing());
        }
        // After the refusals nothing is stored and no screen is started.
        assertNull(AppFixture.storedUserData("pass"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void unlockOpensMainWithTheDecryptedRecords() throws Exception {
        AppFixture.firstRun("clave1");
        AppFixture.addRecord("Banco", "ana", "secreta", null);
        // After the reset the record comes from storage, opened with the same password.
        AppFixture.reset();
        MainActivity main = AppFixture.reopenMain("clave1");
        assertEquals("Banco", main.getCurrentRecords().get(0).name);
        assertEquals(1, main.getCurrentRecords().size());
    }

    @Test
    public void wrongPasswordCountsAnAttempt() {
        AppFixture.firstRun("clave1");
        AppFixture.reset();
        Login login = AppFixture.startLogin();
        AppFixture.unlock(login, "otra");
        // One wrong try counts one attempt, shows a toast, clears the field and starts nothing.
        assertEquals(1, login.lockView.intentos);
        assertEquals("Contraseña incorrecta", ShadowToast.getTextOfLatestToast());
        assertEquals("", login.editText.getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void countdownBlocksTheLockAndResumesAfterLeaving() {
        AppFixture.firstRun("clave1");
        AppFixture.reset();
        Login login = AppFixture.startLogin();
        // Three wrong tries start the countdown.
        for (int i = 0; i < 3; i++) AppFixture.unlock(login, "otra");
        assertTrue(login.lockView.timerActive);
        // While the countdown runs, even the right password does not unlock.
        AppFixture.unlock(login, "clave1");
        assertNull(shadowOf(login).getNextStartedActivity());
        // Leaving stores the seconds still to wait in sp_secsPendientes.
        login.onBackPressed();
        assertTrue(PrefsHolder.prefs.getInt("sp_secsPendientes", 0) > 0);
        Login again = AppFixture.startLogin();
        // A new Login restores the attempt count and starts disabled, with 1 to 30 seconds left.
        assertEquals(3, again.lockView.intentos);
        assertTrue(again.lockView.disabled);
        int left = again.lockView.getSegundosPendientesEspera();
        assertTrue(left > 0 && left <= 30);
        // Interrupts the countdown timer that the restored lock left running.
        again.lockView.timer.interrupt();
    }

    @Test
    public void rememberedKeyRecoversThePasswordAtTheNextStart() {
        AppFixture.firstRun("clave1");
        // With a working keystore the stored value has three ";"-separated parts, which lets the
        // next start recover the password without typing it.
        assertEquals(3, AppFixture.storedUserData("pass").split(";").length);
        AppFixture.reset();
        AppFixture.startLogin();
        // PassCrypto.password is filled as Login starts, before any unlock.
        assertEquals("clave1", PassCrypto.password);
    }

    @Test
    public void fingerprintReportsStatusAndAFailedScanSaysSoAndAGoodOneUnlocks() throws Exception {
        PlayBilling.setPremiumPurchased(true);
        FingerprintSensor.enrol();
        AppFixture.firstRun("clave1");
        // With premium on and a fingerprint enrolled, the first run reports biometric access as
        // active.
        assertEquals("acceso biométrico activado", ShadowToast.getTextOfLatestToast());
        AppFixture.reset();
        PlayBilling.setPremiumPurchased(true);
        FingerprintSensor.enrol();
        Login login = AppFixture.startLogin();
        // Waits until Login has begun listening for a scan.
        AppFixture.waitFor(() -> login.checkingStart);
        FingerprintSensor.scan(false);
        AppFixture.idle();
        // A failed scan shows the failure toast and opens nothing; the good scan after it opens
        // MainActivity.
        assertEquals("Authentication failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).peekNextStartedActivity());
        FingerprintSensor.scan(true);
        AppFixture.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void premiumAtLoginIsSettledThroughBilling() {
        PlayBilling.setPremiumPurchased(true);
        AppFixture.firstRun("clave1");
        assertTrue(AppHelper.premium);
        // Premium with no fingerprint enrolled reports that the device has no biometric sensors.
        assertEquals("dispositivo sin sensores biométricos", ShadowToast.getTextOfLatestToast());
        AppFixture.reset();
        PlayBilling.setPremiumPurchased(true);
        AppFixture.startLogin();
        assertTrue(AppHelper.premium);
        // After a start with premium, the stored cad value decrypts with a null key to an even
        // integer; without billing, the next test expects an odd one.
        assertEquals(0, Integer.parseInt(PassCrypto.decrypt(AppFixture.storedUserData("cad"), null)) % 2);
    }

    @Test
    public void premiumStaysOffWithBillingUntouched() {
        AppFixture.firstRun("clave1");
        assertFalse(AppHelper.premium);
        AppFixture.reset();
        AppFixture.startLogin();
        assertFalse(AppHelper.premium);
        assertNotEquals(0, Integer.parseInt(PassCrypto.decrypt(AppFixture.storedUserData("cad"), null)) % 2);
    }

    @Test
    public void premiumReturnsToLoginAfterFiveMinutesAway() {
        PlayBilling.setPremiumPurchased(true);
        Login login = AppFixture.firstRun("clave1");
        // Builds the main screen from the intent that Login started.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        // Stopping the main screen writes the exit time to sp_horaSalida.
        main.pause().stop();
        assertTrue(PrefsHolder.prefs.contains("sp_horaSalida"));
        // Six minutes away: the exit time the stop wrote, moved back.
        String away = new SimpleDateFormat("yyy-MM-dd, HH,mm,ss", Locale.getDefault()).format(new Date(System.currentTimeMillis() - 6 * 60000));
        PrefsHolder.prefs.edit().putString("sp_horaSalida", away).commit();
        // Coming back after that time starts Login and finishes the main screen.
        main.restart().start().resume();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertTrue(main.get().isFinishing());
    }
}
