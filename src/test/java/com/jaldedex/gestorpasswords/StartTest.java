/*
 * Checks that on a first run, after AppFixture.reset(), Login opens a dialog whose positive button
 * reads "Aceptar" while the datosUsuario table holds no row yet.
 */
package com.jaldedex.gestorpasswords;

import android.app.AlertDialog;
import android.database.Cursor;

import app.data.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        AppFixture.reset();
    }

    @Test
    public void firstRunOffersToCreateTheMasterPassword() {
        AppFixture.startLogin();
        AlertDialog dialog = AppFixture.latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Aceptar", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        Cursor c = DatabaseHelper.db.query("datosUsuario", new String[]{"pass"}, null, null, null, null, null);
        // moveToFirst is false only on an empty result, so no pass value has been stored.
        assertFalse(c.moveToFirst());
        c.close();
    }
}
