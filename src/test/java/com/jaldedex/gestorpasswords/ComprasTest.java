/*
 * Robolectric tests of the Compras purchase screen. Each test creates the master password, opens
 * the main screen, builds Compras and then clicks its buy button. The screen's root layout is read
 * by position: child 1 is a ScrollView holding one CheckBox per feature, and child 2 is the buy
 * button, so reordering the layout breaks these lookups. PlayBilling.setPremiumPurchased controls
 * what the billing step reports. The result is read from the static AppHelper.premium flag and
 * from the stored cad user data.
 */
package com.jaldedex.gestorpasswords;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.data.AppHelper;
import app.data.PassCrypto;

import device.PlayBilling;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ComprasTest {

    @Before
    public void setUp() {
        // Runs before every test so each one starts from AppFixture's reset state rather than from
        // what an earlier test left.
        AppFixture.reset();
    }

    /** The purchase screen as the options list opens it, after the master password is made. */
    private static Compras open() {
        AppFixture.openMain("clave1");
        return Robolectric.buildActivity(Compras.class).setup().get();
    }

    private static LinearLayout screen(Compras compras) {
        // android.R.id.content holds the activity's content view; its first child is the screen's
        // top LinearLayout.
        return (LinearLayout) ((ViewGroup) compras.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void listsTheFeaturesAndBuyingUnpaidLeavesPremiumOff() {
        Compras compras = open();
        LinearLayout main = screen(compras);
        LinearLayout checks = (LinearLayout) ((ScrollView) main.getChildAt(1)).getChildAt(0);
        String[] features = compras.getResources().getStringArray(R.array.compras_premium);
        assertTrue(features.length >= 6);
        assertEquals(features.length, checks.getChildCount());
        for (int i = 0; i < features.length; i++) {
            CheckBox cb = (CheckBox) checks.getChildAt(i);
            assertEquals(features[i], cb.getText().toString());
            // Only the first six features come ticked and any later ones stay unticked, which is
            // why the array must hold at least six.
            assertEquals(i < 6, cb.isChecked());
        }
        ((Button) main.getChildAt(2)).performClick();
        // Billing is untouched here, so the purchase fails: a toast appears, premium stays off and
        // the screen stays open for another try.
        assertEquals("Compra no realizada", ShadowToast.getTextOfLatestToast());
        assertFalse(AppHelper.premium);
        assertFalse(compras.isFinishing());
    }

    @Test
    public void anOwnedPurchaseTurnsPremiumOnAndIsKept() {
        Compras compras = open();
        // Set after the screen has opened, so only the billing step of the click sees the owned
        // purchase.
        PlayBilling.setPremiumPurchased(true);
        LinearLayout main = screen(compras);
        ((Button) main.getChildAt(2)).performClick();
        // An owned purchase turns the flag on and finishes the screen.
        assertTrue(AppHelper.premium);
        assertTrue(compras.isFinishing());
        String cad = AppFixture.storedUserData("cad");
        // The kept state is checked through the stored cad value, which must decrypt with a null
        // key to an even integer; LoginTest expects an odd one when premium stays off.
        assertEquals(0, Integer.parseInt(PassCrypto.decrypt(cad, null)) % 2);
    }
}
