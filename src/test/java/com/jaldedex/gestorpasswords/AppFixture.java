package com.jaldedex.gestorpasswords;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.data.AppHelper;
import app.data.DatabaseHelper;
import app.data.PassCrypto;
import app.data.PrefsHolder;
import app.model.Account;

import device.AndroidKeyStoreProvider;
import device.FingerprintSensor;
import device.PlayBilling;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps for the tests: the app's statics survive between tests in one JVM, so each test starts from
 * reset(); the master password is made through Login's own first-run dialogs.
 */
public final class AppFixture {
    private AppFixture() {}

    public static void reset() {
        AndroidKeyStoreProvider.install();
        FingerprintSensor.reset();
        PlayBilling.setPremiumPurchased(false);
        AppHelper.premium = false;
        AppHelper.premiumSet = false;
        AppHelper.premiumPending = false;
        AppHelper.enabled = false;
        AppHelper.items = null;
        AppHelper.letters = null;
        PassCrypto.password = null;
        PassCrypto.keyStore = null;
        DatabaseHelper.db = null;
        DatabaseHelper.instance = null;
        PrefsHolder.prefs = null;
        PrefsHolder.editor = null;
        MainActivity.showingDetail = false;
        MainActivity.searchQuery = null;
        Account.selectionMode = false;
        app.handlers.FileStore.currentDir = null;
    }

    /** First run: Login's "create" dialog, then the two password fields; returns the Login activity. */
    public static Login firstRun(String pass) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        click((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        AlertDialog create = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> fields = editTexts(create.getWindow().getDecorView());
        fields.get(0).setText(pass);
        fields.get(1).setText(pass);
        click(create, DialogInterface.BUTTON_POSITIVE);
        return login;
    }

    /** Makes the master password and opens the main screen the way Login does. */
    public static MainActivity openMain(String pass) {
        Login login = firstRun(pass);
        return (MainActivity) next(login, MainActivity.class);
    }

    /** Builds the activity that {@code from} started last. */
    public static Activity next(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    public static List<EditText> editTexts(View root) {
        List<EditText> out = new ArrayList<>();
        if (root instanceof EditText) out.add((EditText) root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(editTexts(((ViewGroup) root).getChildAt(i)));
        return out;
    }

    /** Saves a record the way Entrar stores it (fields encrypted under the master password); returns its id. */
    public static long addRecord(String name, String login, String pass) {
        android.content.ContentValues cv = new android.content.ContentValues();
        cv.put("nombre", PassCrypto.encrypt(name, null));
        cv.put("login", PassCrypto.encrypt(login, null));
        cv.put("pass", PassCrypto.encrypt(pass, null));
        return DatabaseHelper.db.insert("registros", null, cv);
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
