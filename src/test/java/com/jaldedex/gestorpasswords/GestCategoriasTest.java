/*
 * Robolectric tests of GestCategorias, the category manager reached from row 5 of the Opciones
 * list. The list first shows category names. Tapping a category loads every record behind a
 * progress dialog and swaps in a MultiModeAdapter of rows ticked from regcat; back from that mode
 * asks before saving, and only the changed links are written. Helpers read the shown names and
 * checkboxes through the adapter's getView. links() lists regcat rows in id order so the tests can
 * tell kept rows from rewritten ones.
 */
package com.jaldedex.gestorpasswords;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.TextView;

import app.adapter.MultiModeAdapter;
import app.data.DatabaseHelper;
import app.data.PassCrypto;
import app.model.RecordItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GestCategoriasTest {

    @Before
    public void setUp() {
        AppFixture.reset();
    }

    /** Main screen, tab 3 (Opciones), then the categories row, the way the user reaches the manager. */
    private GestCategorias open() {
        Opciones op = AppFixture.openOptions(AppFixture.openMain("abc"));
        // Row 5 of the options list is the categories entry.
        AppFixture.tapItem(op.listView, 5);
        return (GestCategorias) AppFixture.next(op, GestCategorias.class);
    }

    /** "+", the name typed in the dialog, accept. */
    private void add(GestCategorias g, String name) {
        g.addButton.performClick();
        // Types the name into the latest dialog and accepts it.
        AppFixture.answerLatestDialog(name);
    }

    private List<String> shown(GestCategorias g) {
        List<String> out = new ArrayList<>();
        // Builds each row view afresh and reads android.R.id.text1, as the list shows it.
        for (int i = 0; i < g.lv.getAdapter().getCount(); i++)
            out.add(((TextView) g.lv.getAdapter().getView(i, null, g.lv).findViewById(android.R.id.text1)).getText().toString());
        return out;
    }

    /** Taps category i and waits for CategoriesLoader's thread and TaskRunner 18 to fill the ticks. */
    private Dialog tap(GestCategorias g, int i) throws InterruptedException {
        g.lv.performItemClick(null, i, i);
        Dialog progress = AppFixture.latestDialog();
        // The progress dialog is already up right after the tap, before loading finishes.
        assertTrue(progress.isShowing());
        // Loading counts as done once the adapter has been swapped for a MultiModeAdapter.
        AppFixture.waitFor(() -> g.lv.getAdapter() instanceof MultiModeAdapter);
        return progress;
    }

    private CheckBox box(GestCategorias g, int i) {
        // Each call builds a fresh row view; clicking its checkbox updates the item behind the
        // row, and the next call reads that state back.
        return (CheckBox) g.lv.getAdapter().getView(i, null, g.lv).findViewById(R.id.checkbox);
    }

    /** regcat rows as "id:idreg:idcat". */
    private List<String> links() {
        List<String> out = new ArrayList<>();
        // Ordered by id, so a kept link keeps its place and a newly inserted one comes last.
        Cursor c = DatabaseHelper.db.rawQuery("SELECT id, idreg, idcat FROM regcat ORDER BY id", null);
        while (c.moveToNext()) out.add(c.getLong(0) + ":" + c.getLong(1) + ":" + c.getLong(2));
        c.close();
        return out;
    }

    @Test
    public void listsAndAddsCategoriesStoredEncrypted() {
        GestCategorias g = open();
        assertEquals("Categorías", g.tituloLabel.getText().toString());
        // A fresh start has no categories.
        assertEquals(0, g.lv.getAdapter().getCount());
        add(g, "Bancos");
        add(g, "Correo");
        assertEquals(List.of("Bancos", "Correo"), shown(g));
        Cursor c = DatabaseHelper.db.query("categorias", new String[]{"nombre"}, null, null, null, null, "id");
        c.moveToFirst();
        // The stored name is ciphertext that decrypts with a null key to the typed name.
        assertNotEquals("Bancos", c.getString(0));
        assertEquals("Bancos", PassCrypto.decrypt(c.getString(0), null));
        c.close();
    }

    @Test
    public void addRefusesEmptyAndDuplicateNames() {
        GestCategorias g = open();
        add(g, "Bancos");
        add(g, "");
        assertEquals(g.getString(R.string.errCatVac), ShadowToast.getTextOfLatestToast());
        // "BANCOS" matches "Bancos" ignoring case, so it is refused as a duplicate.
        add(g, "BANCOS");
        assertEquals(g.getString(R.string.errCatRep), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Bancos"), shown(g));
        // The refusals added no row.
        assertEquals(1, DatabaseHelper.db.query("categorias", null, null, null, null, null, null).getCount());
    }

    @Test
    public void deleteCountsLinkedRecordsAndRemovesTheLinks() {
        GestCategorias g = open();
        add(g, "Bancos");
        add(g, "Correo");
        long a = AppFixture.addRecord("alpha", "u", "p", null), b = AppFixture.addRecord("beta", "u", "p", null);
        // Ids are taken from g.categories in list order: 0 is Bancos and 1 is Correo.
        int bancos = g.categories.get(0).id, correo = g.categories.get(1).id;
        AppFixture.link(a, bancos);
        AppFixture.link(b, bancos);
        AppFixture.link(a, correo);

        // A long press starts deletion; the message counts the category's linked records, using
        // the singular for 1 and the plural for 2.
        g.lv.getOnItemLongClickListener().onItemLongClick(g.lv, null, 1, 1);
        AlertDialog ask = AppFixture.latestDialog();
        assertEquals("¿Borrar la categoría 'Correo'? Está asignada a 1 registro.", shadowOf(ask).getMessage().toString());
        // Cancelling keeps every link.
        AppFixture.click(ask, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, links().size());

        g.lv.getOnItemLongClickListener().onItemLongClick(g.lv, null, 0, 0);
        ask = AppFixture.latestDialog();
        assertEquals("¿Borrar la categoría 'Bancos'? Está asignada a 2 registros.", shadowOf(ask).getMessage().toString());
        // Accepting removes Bancos and both of its links, leaving only a's link to Correo.
        AppFixture.click(ask, DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("Correo"), shown(g));
        List<String> left = links();
        assertEquals(1, left.size());
        assertTrue(left.get(0).endsWith(":" + a + ":" + correo));
    }

    @Test
    public void tapShowsEveryRecordTickedByItsLinks() throws Exception {
        GestCategorias g = open();
        add(g, "Bancos");
        long b = AppFixture.addRecord("beta", "u", "p", null);
        // Alpha has no link; only beta is linked to Bancos.
        AppFixture.addRecord("Alpha", "u", "p", null);
        AppFixture.link(b, g.categories.get(0).id);

        Dialog progress = tap(g, 0);
        // The progress dialog is dismissed once the records are ticked.
        assertFalse(progress.isShowing());
        // In tick mode the title shows the category name and the add button is hidden.
        assertEquals("Bancos", g.tituloLabel.getText().toString());
        assertFalse(g.addButton.isShown());
        MultiModeAdapter adapter = (MultiModeAdapter) g.lv.getAdapter();
        assertEquals(2, adapter.getCount());
        // The records are sorted ignoring case, so "Alpha" comes before "beta", and only beta is
        // ticked.
        assertEquals("Alpha", ((TextView) adapter.getView(0, null, g.lv).findViewById(R.id.selectonDialogLabel)).getText().toString());
        assertFalse(box(g, 0).isChecked());
        assertTrue(box(g, 1).isChecked());
        box(g, 0).performClick();
        // Ticking writes to the item kept in originalCategories.
        assertTrue(((RecordItem) g.originalCategories.get(0)).checked);
    }

    @Test
    public void leavingWithChangesAsksAndSavesOnlyTheChangedLinks() throws Exception {
        GestCategorias g = open();
        add(g, "Bancos");
        int cat = g.categories.get(0).id;
        long a = AppFixture.addRecord("a", "u", "p", null), b = AppFixture.addRecord("b", "u", "p", null), c = AppFixture.addRecord("c", "u", "p", null);
        AppFixture.link(a, cat);
        AppFixture.link(b, cat);
        // b's link is row 1 in id order, and saving must leave it unchanged.
        String keptB = links().get(1);

        tap(g, 0);
        // Unticks a and ticks c; b is left alone.
        box(g, 0).performClick();
        box(g, 2).performClick();
        g.onBackPressed();
        AlertDialog ask = AppFixture.latestDialog();
        assertEquals(g.getString(R.string.vPreguntaSalirCategorias), shadowOf(ask).getMessage().toString());
        // The list is back to category names even before the question is answered.
        assertEquals(List.of("Bancos"), shown(g));
        AppFixture.click(ask, DialogInterface.BUTTON_POSITIVE);
        List<String> now = links();
        assertEquals(2, now.size());
        // b's row is identical, id included, a's link is deleted and c's is added with a new id,
        // so only the changed links were written.
        assertEquals(keptB, now.get(0));
        assertTrue(now.get(1).endsWith(":" + c + ":" + cat));
    }

    @Test
    public void leavingWithoutChangesAsksNothing() throws Exception {
        GestCategorias g = open();
        add(g, "Bancos");
        AppFixture.addRecord("a", "u", "p", null);
        Dialog progress = tap(g, 0);
        // Ticking and then unticking leaves the state as loaded, so back asks nothing.
        box(g, 0).performClick();
        box(g, 0).performClick();
        g.onBackPressed();
        // No new dialog was shown: the latest is still the progress one.
        assertSame(progress, AppFixture.latestDialog());
        // The first back only returns to the category list; the second one closes the screen.
        assertTrue(g.viewList);
        assertEquals(List.of("Bancos"), shown(g));
        assertTrue(links().isEmpty());
        g.onBackPressed();
        assertTrue(g.isFinishing());
    }
}
