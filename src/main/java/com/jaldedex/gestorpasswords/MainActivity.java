/*
 * Main screen of the record store: it reads rows from the SQLite tables "registros" and "regcat",
 * decrypts names and fields with PassCrypto, and shows the records sorted with a side index of
 * initial letters, a bottom tab bar and a detail panel. loadRecords fills the lists, refreshLists
 * binds them to adapters, and updateTitle shows the active filter and count. Two pairs of vectors
 * hold state: the static records/letterHeaders for a category or search, and the shared
 * AppHelper.items/letters for the unfiltered view. getCurrentRecords and getCurrentCategories pick
 * between the pairs. showMode switches between list and detail, and the view handlers call back
 * into the public methods.
 */
package com.jaldedex.gestorpasswords;

import app.text.StringFormatter;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldedex.gestorpasswords.Utils.CustomViews.EditGenPass;
import com.jaldedex.gestorpasswords.Utils.CustomViews.Letra;
import com.jaldedex.gestorpasswords.Utils.Servicio;

import app.adapter.CaseInsensitiveString;
import app.adapter.LetraListAdapter;
import app.adapter.NameListAdapter;
import app.adapter.SimpleTextAdapter;

import app.alert.AlertBuilder;

import app.data.AppHelper;
import app.data.DatabaseHelper;
import app.data.MaterialUtils;
import app.data.PassCrypto;
import app.data.PrefsHolder;
import app.data.TimeoutActivity;

import app.handlers.DialogConfirmListener;
import app.handlers.DialogDismissHandler;
import app.handlers.ItemClickHandler;
import app.handlers.ItemLongClickHandler;
import app.handlers.MainScreenState;
import app.handlers.ViewClickHandler;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import app.model.Account;
import app.model.CategoryItem;

import app.dialog.AlertParams;

import app.support.ContextColorCompat;

public class MainActivity extends TimeoutActivity {

    /**
     * True while the detail panel is shown. showMode sets it and onBackPressed reads it. Being
     * static, it is shared by every instance of this activity.
     */
    public static boolean showingDetail;

    public RelativeLayout detailPanel;
    public TextView titleText;
    public ListView recordsList;
    public LinearLayout tabBar;
    public ListView categoriesList;
    public Button addButton;

    /**
     * Holds the selected account, its categories and the lazily found detail views. The views stay
     * null until bindDetailViews or setEditIconsVisibility runs.
     */
    public MainScreenState screenState;

    /**
     * Records for the current category or search, rebuilt by loadRecords. It is used in place of
     * AppHelper.items whenever a category other than -1 or a search query is active.
     */
    public static Vector records;

    /**
     * One uppercase initial per distinct first letter in records, sorted. It feeds the letter
     * index list the same way records feeds the main list.
     */
    public static Vector letterHeaders;

    public static Vector<CategoryItem> selectedRecords;

    // Category id -1 shows all records, -2 shows records without category
    public CategoryItem currentCategory;
    /**
     * Set through setSelectionMode; a back press leaves selection mode before doing anything else.
     */
    public boolean selectionMode;
    /**
     * Converted once by AppHelper.toDp(30). It is used as the bottom margin of both lists and the
     * detail layout, and is passed to the floating button.
     */
    public static final int bottomMargin = AppHelper.toDp(30);
    /**
     * Null means no search. Otherwise loadRecords keeps only names that contain it, ignoring case.
     * Being static, it survives recreation of the activity.
     */
    public static String searchQuery = null;

    // Visor's extras, view tags and ad unit.
    public static final String EXTRA_ID = "id", EXTRA_TITLE = "titulo", EXTRA_URL = "url", EXTRA_LOGO = "logo",
            TAG_MENU_BUTTON = "menuButton", TAG_PASSWORD = "password", AD_UNIT_ID = "ad-unit-placeholder";

    /** True when a record with this name exists, ignoring case (stored names are encrypted). */
    public static boolean recordExists(String name) {
        return DatabaseHelper.findIdByName("registros", name, true) != null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Both flags are reset on every creation, so a new instance always starts on the plain
        // list.
        selectionMode = false;
        showingDetail = false;

        // The shared cache is created only when absent, so records already loaded survive
        // recreation. The filtered vectors below are replaced every time.
        if (AppHelper.items == null) {
            AppHelper.items = new java.util.Vector<Account>();
        }
        if (AppHelper.letters == null) {
            AppHelper.letters = new java.util.Vector<CaseInsensitiveString>();
        }

        records = new java.util.Vector<Account>();
        letterHeaders = new java.util.Vector<CaseInsensitiveString>();

        // Id -1 selects every record; the name is not used for that id.
        currentCategory = new CategoryItem("", -1);

        // The database must be open before loadRecords, which reads DatabaseHelper.db directly.
        DatabaseHelper.openDatabase(this);

        loadRecords();

        screenState = new MainScreenState();
        screenState.editing = false;

        detailPanel = (RelativeLayout) findViewById(R.id.layoutLista);
        titleText = (TextView) findViewById(R.id.tituloMain);
        // A first title only; updateTitle at the end of onCreate replaces it with the filter and
        // the count.
        titleText.setText("Mostrando: Todo");

        recordsList = (ListView) findViewById(R.id.listaRegistros);

        // Each listener gets its own integer code, so one handler class can serve several views.
        recordsList.setOnItemClickListener(new ItemClickHandler(this, 2));
        recordsList.setOnItemLongClickListener(new ItemLongClickHandler(this, 1));
        categoriesList = (ListView) findViewById(R.id.listaLetras);
        categoriesList.setOnItemClickListener(new ItemClickHandler(this, 0));
        refreshLists();

        RelativeLayout contentContainer = (RelativeLayout) findViewById(R.id.mainContent);
        LinearLayout tabContainer = new LinearLayout(this);
        // The bar is built in code: a container of height AppHelper.DEFAULT_MARGIN pinned to the
        // parent's bottom, holding a horizontal strip that fills it.
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppHelper.DEFAULT_MARGIN);
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tabContainer.setOrientation(LinearLayout.VERTICAL);
        tabContainer.setLayoutParams(containerParams);
        LinearLayout barLayout = new LinearLayout(this);
        barLayout.setBackgroundResource(R.color.fondoOscuro);
        barLayout.setOrientation(LinearLayout.HORIZONTAL);
        barLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ));
        tabContainer.addView(barLayout);
        for (int tabIndex = 0; tabIndex < 4; tabIndex++) {
            TextView tabLabel = new TextView(this);
            // The integer tag lets the second loop find each label again with findViewWithTag.
            tabLabel.setTag(tabIndex);
            // Width 0 with weight 1 splits the strip into four equal labels.
            LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            tabLabel.setTextColor(ContextColorCompat.getColor(this, R.color.textoClaro));
            tabLabel.setGravity(Gravity.CENTER);
            tabLabel.setLayoutParams(tabParams);
            switch (tabIndex) {
                case 0:
                    tabLabel.setText(getString(R.string.buscar));
                    break;
                case 1:
                    tabLabel.setText(getString(R.string.filtrar));
                    break;
                case 2:
                    tabLabel.setText(getString(R.string.seleccionar));
                    break;
                case 3:
                    tabLabel.setText(getString(R.string.opciones));
                    break;
            }
            barLayout.addView(tabLabel);
        }
        tabBar = tabContainer;
        // All four labels share handler code 0 and differ only by the integer tag set above.
        for (int tabIndex2 = 0; tabIndex2 < 4; tabIndex2++) {
            TextView tabView2 = (TextView) tabBar.findViewWithTag(tabIndex2);
            tabView2.setOnClickListener(new ViewClickHandler(this, 0));
        }
        contentContainer.addView(tabBar);
        // The button starts as "+"; setSelectionMode switches its text to "B" and back.
        addButton = AppHelper.createFloatingButton(
                this,
                "+",
                false,
                bottomMargin
        );
        addButton.setOnClickListener(new ViewClickHandler(this, 1));
        contentContainer.addView(addButton);
        updateTitle();
    }

    @Override
    public final void onResume() {
        super.onResume();
        Log.e("MAINACTIVITY", "ONRESUMEEEE");
        // PrefsHolder is initialised before PrefsHolder.prefs is read on the next line.
        PrefsHolder.init(this);
        // Records reload when the views are missing or the "sp_actualizarVector" flag is true.
        if (recordsList == null || PrefsHolder.prefs.getBoolean("sp_actualizarVector", false)) {
            loadRecords();
        }
        // Adapters are only refreshed when the current vector exists, since refreshLists reads its
        // size.
        if (getCurrentRecords() != null) {
            refreshLists();
        }
        // The flag is removed after being read, so a single setting causes one reload; apply
        // writes it asynchronously.
        SharedPreferences.Editor prefsEditor = PrefsHolder.prefs.edit();
        prefsEditor.remove("sp_actualizarVector");
        prefsEditor.apply();
    }

    /**
     * Rebuilds records and letterHeaders from the database for the current category and search. On
     * some paths it also fills or sorts the shared AppHelper cache.
     */
    public final void loadRecords() {
        if (!records.isEmpty()) {
            records.clear();
        }
        if (!letterHeaders.isEmpty()) {
            letterHeaders.clear();
        }
        boolean addToCommon = false;

        Cursor c;
        // Id -2 selects records with no row in regcat.
        if (currentCategory.id == -2) {
            Log.e("COMANDA", "SELECT id, nombre, foto FROM registros WHERE id NOT IN (SELECT idreg FROM regcat )");
            c = DatabaseHelper.db.rawQuery("SELECT id, nombre, foto FROM registros WHERE id NOT IN (SELECT idreg FROM regcat )", null);
        } else if (currentCategory.id != -1) {
            String query = "SELECT tReg.id, nombre, foto FROM registros tReg INNER JOIN regcat tRegCat ON tReg.id= tRegCat.idreg WHERE tRegCat.idcat = " + currentCategory.id;
            Log.e("COMANDA", "SELECT tReg.id, nombre, foto FROM registros tReg INNER JOIN regcat tRegCat ON tReg.id= tRegCat.idreg WHERE tRegCat.idcat = " + currentCategory.id + "");
            c = DatabaseHelper.db.rawQuery(query, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            c = null;
        } else {
            // Below Android M, id -1 reads every row of registros.
            c = DatabaseHelper.db.query("registros", new String[]{"id", "nombre", "foto"}, null, null, null, null, null);
        }
        String colors;
        Account account;
        if (c != null && c.moveToFirst()){

            if (AppHelper.items == null ) {
                AppHelper.items = new Vector<Account>();
                AppHelper.letters = new Vector<CaseInsensitiveString>();
            }

            // The shared cache is filled from this cursor only below Android M and only when it is
            // empty, so it is loaded once.
            if (Build.VERSION.SDK_INT<Build.VERSION_CODES.M && AppHelper.items.isEmpty()) {
                addToCommon = true;
            }

            letterHeaders.clear();

            do {

                String decryptedName = null;

                // The id column is checked, and then the name column is decrypted.
                if (c.getString(0) != null) {
                    decryptedName =PassCrypto.decrypt(c.getString(1), null);
                }

                // The match ignores case: the query "gm" keeps "Gmail" because "GMAIL" contains
                // "GM".
                if (decryptedName != null && (searchQuery == null || decryptedName.toUpperCase().contains(searchQuery.toUpperCase()))) {

                    account = new Account();

                    account.name = decryptedName;
                    account.id = c.getInt(0);
                    colors = c.getString(2);

                    if (colors == null || colors.isEmpty()) {
                        // Records without stored colors get random ones, saved back encrypted
                        colors = Letra.getRndColors();
                        account.colors = colors;
                        ContentValues values = new ContentValues();
                        values.put("foto", PassCrypto.encrypt(colors, null));
                        // The update is keyed on the row id read from column 0, so only this
                        // record gets the new colors.
                        DatabaseHelper.db.update("registros", values, "id=?", new String[]{c.getString(0)});
                        values.clear();
                    } else {
                        account.colors = PassCrypto.decrypt(colors, null);
                    }

                    records.add(account);

                    if (addToCommon) {
                        AppHelper.items.add(account);
                    }

                    MaterialUtils.addLetter(decryptedName);
                    // This is a linear scan for an existing header. The record's uppercase initial
                    // is appended only when no header matches, so "ana", "Alba" and "bob" give the
                    // headers A and B.
                    Iterator iterLetras = letterHeaders.iterator();
                    while (true) {
                        if (!iterLetras.hasNext()) {
                            letterHeaders.add(new CaseInsensitiveString(decryptedName.substring(0, 1).toUpperCase()));
                            break;
                        } else if (decryptedName.substring(0, 1).toUpperCase().equals(((CaseInsensitiveString) iterLetras.next()).value)) {
                            break;
                        }
                    }

                }
            } while (c.moveToNext());
        } else if (searchQuery != null && !searchQuery.isEmpty()) {
            letterHeaders.clear();
            for (int i = 0; i < AppHelper.items.size(); i++) {
                if (((Account) AppHelper.items.get(i)).name.toUpperCase().contains(searchQuery.toUpperCase())) {
                    records.add((Account) AppHelper.items.get(i));
                    Iterator iterLetras3 = letterHeaders.iterator();
                    while (true) {
                        if (!iterLetras3.hasNext()) {
                            letterHeaders.add(new CaseInsensitiveString(((Account) AppHelper.items.get(i)).name.substring(0, 1).toUpperCase()));
                            break;
                        }
                        if (((Account) AppHelper.items.get(i)).name.substring(0, 1).toUpperCase().equals(((CaseInsensitiveString) iterLetras3.next()).value)) {
                            break;
                        }
                    }
                }
            }
        }
        if (c != null) {
            c.close();
        }

        // Account and CaseInsensitiveString must be comparable for these sorts. The index scans in
        // deleteRecord rely on records sharing an initial being adjacent.
        Collections.sort(records);
        Collections.sort(letterHeaders);

        // The shared cache is sorted only when it holds more than one entry.
        if (AppHelper.items.size() > 1) {
            Collections.sort(AppHelper.items);
        }
        if (AppHelper.letters.size() > 1) {
            Collections.sort(AppHelper.letters);
        }
    }

    /**
     * Rebinds both lists when the records list has no adapter yet or its count differs from the
     * current vector's size. Otherwise it only notifies the existing adapters. For example,
     * deleting one record changes the count by one, so the full rebind path runs.
     */
    public final void refreshLists() {
        LetraListAdapter lAdaptador = (LetraListAdapter) recordsList.getAdapter();
        if (lAdaptador == null || lAdaptador.getCount() != getCurrentRecords().size()) {
            // The adapter gets the vector itself, not a copy, so later in-place changes show up on
            // notify.
            LetraListAdapter adapter2 = new LetraListAdapter(this, R.layout.item_category, getCurrentRecords());
            adapter2.items = getCurrentRecords();
            adapter2.activity = this;
            RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) recordsList.getLayoutParams();
            // The 50dp right margin leaves room for the letter index beside the shown records.
            listParams.setMargins(0, 0, getCurrentRecords().size() > 5 ? AppHelper.toDp(50) : 0, bottomMargin);
            recordsList.setAdapter(adapter2);
            ((RelativeLayout.LayoutParams) categoriesList.getLayoutParams()).setMargins(0, 0, 0, bottomMargin);
            // The letter index adapter is built over the current headers. It is shown only when
            // there are more than five of them; with five or fewer it is hidden.
            NameListAdapter adapter3 = new NameListAdapter(this, R.layout.item_file, getCurrentCategories());
            adapter3.activity = this;
            adapter3.items = getCurrentCategories();
            categoriesList.setAdapter(adapter3);
            categoriesList.setDivider(null);
            categoriesList.setVisibility(getCurrentCategories().size() > 5 ? View.VISIBLE : View.GONE);
            Log.d("LISTA", "NUEVA");
            adapter2.notifyDataSetChanged();
            updateTitle();
            return;
        }
        lAdaptador.notifyDataSetChanged();
        // The adapters share the live lists, so an in-place change keeps the count equal: the
        // letter index rule is applied here too.
        categoriesList.setVisibility(getCurrentCategories().size() > 5 ? View.VISIBLE : View.GONE);
        NameListAdapter nAdaptador = (NameListAdapter) categoriesList.getAdapter();
        if (nAdaptador != null) {
            nAdaptador.notifyDataSetChanged();
        }
        Log.d("LISTA", "ACTUALIZADA");
        LetraListAdapter adapter5 = lAdaptador;
        adapter5.notifyDataSetChanged();
        updateTitle();
    }

    /**
     * bindDetailViews runs first because categoryList must exist before its adapter is read.
     */
    public final void refreshDetailList() {
        bindDetailViews();
        // The existing list object is cleared and refilled, so it stays the same object the
        // adapter was built with. A new list is only created the first time.
        if (screenState.categories != null) {
            screenState.categories.clear();
            screenState.categories.addAll(DatabaseHelper.loadCategorias(screenState.account.id));
        } else {
            screenState.categories = DatabaseHelper.loadCategorias(screenState.account.id);
        }
        SimpleTextAdapter adapter = (SimpleTextAdapter) screenState.categoryList.getAdapter();
        // The first call creates the adapter; later calls only notify it.
        if (adapter == null) {
            SimpleTextAdapter adapter2 = new SimpleTextAdapter(this, screenState.categories);
            screenState.categoryList.setAdapter(adapter2);
            return;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the title from the category id (-1 all, -2 uncategorised, otherwise the category
     * name) and appends the search query when one is set.
     */
    public final void updateTitle() {
        int categoryId = currentCategory.id;
        String title;
        if (categoryId == -1) {
            if (searchQuery == null) {
                title = getString(R.string.tituloTodo);
            } else {
                title=
                        StringFormatter.concat(
                                new StringBuilder().append(
                                        getString(R.string.tituloBusqueda)
                                ),searchQuery, "'"
                        );

            }
        } else if (categoryId == -2) {
            if (searchQuery == null) {
                title = getString(R.string.tituloSinCategoria);
            } else {
                title=
                        StringFormatter.concat(
                                new StringBuilder().append(
                                        getString(R.string.tituloSinCategoria)
                                ).append(
                                        getString(R.string.tituloBusqueda)
                                ),searchQuery, "'"
                        );

            }
        } else if (searchQuery == null) {
            title=
                    StringFormatter.concat(
                            new StringBuilder().append(
                                    getString(R.string.tituloCategoria)
                            ),currentCategory.name, "'"
                    );
        } else {
            title=
                    StringFormatter.concat(
                            new StringBuilder().append(
                                    getString(R.string.tituloCategoria)
                            ).append(currentCategory.name).append("'").append(getString(R.string.tituloBusqueda)),searchQuery, "'"
                    );
        }
        // The count is the size of the vector on screen, such as "... (12)" for twelve records.
        titleText.setText(new StringBuilder(title).append(" (").append(getCurrentRecords().size()).append(")"));
    }

    /**
     * The shared cache is returned only for category -1 with no search; any filter uses the
     * rebuilt records.
     */
    public final Vector<Account> getCurrentRecords() {
        if (currentCategory.id != -1 || searchQuery != null) {
            return records;
        }
        return AppHelper.items;
    }

    /**
     * Mirrors getCurrentRecords, so the letter headers always come from the same pair as the
     * records.
     */
    public final Vector<CaseInsensitiveString> getCurrentCategories() {
        if (currentCategory.id != -1 || searchQuery != null) {
            return letterHeaders;
        }
        return AppHelper.letters;
    }

    public final void bindDetailViews() {
        // nameText works as the "already bound" marker, so the lookups and listeners are set up
        // once.
        if (screenState.nameText != null) {
            return;
        }
        screenState.detailLayout = (RelativeLayout) findViewById(R.id.vDetalle);
        ((RelativeLayout.LayoutParams) screenState.detailLayout.getLayoutParams()).setMargins(0, 0, 0, bottomMargin);
        screenState.letterIcon = (Letra) findViewById(R.id.vLetra);
        screenState.nameText = (TextView) findViewById(R.id.vTitulo);
        screenState.loginField = (EditText) findViewById(R.id.vLogin);
        // A null key listener makes the field read-only while it still receives clicks for handler
        // codes 2 and 3.
        screenState.loginField.setKeyListener(null);
        screenState.loginField.setOnClickListener(new ViewClickHandler(this, 2));
        screenState.passField = (EditText) findViewById(R.id.vPass);
        screenState.passField.setKeyListener(null);
        screenState.passField.setOnClickListener(new ViewClickHandler(this, 3));
        // The password starts masked; onBackPressed resets this type when the detail is left.
        screenState.passField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        screenState.passwordIcon = (ImageView) findViewById(R.id.vMostrarPass);
        screenState.passwordIcon.setOnClickListener(new ViewClickHandler(this, 4));
        screenState.urlField = (EditText) findViewById(R.id.vUrl);
        screenState.editIcon = (ImageView) findViewById(R.id.vBotonUrl);
        screenState.editIcon.setOnClickListener(new ViewClickHandler(this, 5));
        screenState.deleteIcon = (ImageView) findViewById(R.id.vBotonEditar);
        screenState.deleteIcon.setOnClickListener(new ViewClickHandler(this, 6));
        screenState.categoryList = (ListView) findViewById(R.id.vCategorias);
        screenState.categoryList.setOnItemClickListener(new ItemClickHandler(this, 1));
    }

    /**
     * Finds the four edit icons on first use. When hide is true all four become GONE. When it is
     * false each one toggles: GONE becomes VISIBLE and any other state becomes GONE.
     */
    public final void setEditIconsVisibility(boolean hide) {
        if (screenState.loginEdit == null) {
            screenState.loginEdit = (ImageView) findViewById(R.id.vEditLogin);
        }
        if (screenState.passEdit == null) {
            screenState.passEdit = (ImageView) findViewById(R.id.vEditPass);
        }
        if (screenState.urlEdit == null) {
            screenState.urlEdit = (ImageView) findViewById(R.id.vEditUrl);
        }
        if (screenState.nameEdit == null) {
            screenState.nameEdit = (ImageView) findViewById(R.id.vEditTitulo);
        }
        // Hidden when requested, otherwise toggled
        ImageView loginEdit = screenState.loginEdit;
        loginEdit.setVisibility(hide || loginEdit.getVisibility() != View.GONE ? View.GONE : View.VISIBLE);
        ImageView passEdit = screenState.passEdit;
        passEdit.setVisibility(hide || passEdit.getVisibility() != View.GONE ? View.GONE : View.VISIBLE);
        ImageView urlEdit = screenState.urlEdit;
        urlEdit.setVisibility(hide || urlEdit.getVisibility() != View.GONE ? View.GONE : View.VISIBLE);
        ImageView nameEdit = screenState.nameEdit;
        nameEdit.setVisibility(hide || nameEdit.getVisibility() != View.GONE ? View.GONE : View.VISIBLE);
    }

    /**
     * Updates the flag, the button text and the adapters together.
     */
    public final void setSelectionMode(boolean enabled) {
        selectionMode = enabled;
        addButton.setText(enabled ? "B" : "+");
        // The static Account flag is written only when the current list has records.
        if (!getCurrentRecords().isEmpty()) {
            Account.selectionMode = enabled;
        }
        refreshLists();
    }

    /**
     * Puts the text on the clipboard under a label taken from R.string.textoGuardado. It returns
     * without a toast when the clipboard or activity service is missing, or when no clip is
     * present afterwards.
     */
    public static void copyToClipboard(MainActivity context, String text, String message) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService("clipboard");
        if (clipboard == null) {
            return;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.textoGuardado), text));
        if (clipboard.getPrimaryClip() == null) {
            return;
        }
        ActivityManager am = (ActivityManager) context.getSystemService("activity");
        if (am == null) {
            return;
        }
        // Restart the service if it is already running
        Iterator it = am.getRunningServices(Integer.MAX_VALUE).iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            } else if (Servicio.class.getName().equals(((ActivityManager.RunningServiceInfo) it.next()).service.getClassName())) {
                Intent intent = new Intent(context, Servicio.class);
                intent.addCategory("servicio");
                context.stopService(intent);
                break;
            }
        }
        AppHelper.showToast(context, message);
        Intent intent2 = new Intent(context, Servicio.class);
        intent2.addCategory("servicio");
        context.startService(intent2);
    }

    /**
     * Removes the category links before the record row, then updates the in-memory vectors and the
     * adapters. When the account is not in the current list, only the database rows are removed.
     */
    public static void deleteRecord(MainActivity activity, Account account) {
        DatabaseHelper.db.delete("regcat", "idreg=?", new String[]{String.valueOf(account.id)});
        DatabaseHelper.db.delete("registros", "id=?", new String[]{String.valueOf(account.id)});
        Vector currentList = activity.getCurrentRecords();
        int index = currentList.indexOf(account);
        if (index != -1) {
            String letter = account.name.substring(0, 1).toUpperCase();
            // Remove the letter header when no neighbour shares the initial
            if ((index == 0 || !((Account) currentList.get(index - 1)).name.toUpperCase().startsWith(letter)) && ((index == currentList.size() - 1 || !((Account) currentList.get(index + 1)).name.toUpperCase().startsWith(letter)) && activity.getCurrentCategories().remove(new CaseInsensitiveString(letter)))) {
                Log.d("BORRADO", "BORRADO");
            }
            // Removal by equality is tried first. If it fails, the first cached entry with the
            // same id is removed instead.
            if (!AppHelper.items.remove(account)) {
                Log.d("BORRAR REGISTRO", "en comun no ok");
                int i = 0;
                while (true) {
                    if (i >= AppHelper.items.size()) {
                        break;
                    } else if (((Account) AppHelper.items.get(i)).id == account.id) {
                        AppHelper.items.remove(i);
                        Log.d("BORRAR REGISTRO", "registro borrado forzosamente");
                        break;
                    } else {
                        i++;
                    }
                }
            } else {
                Log.d("BORRAR REGISTRO", "en comun ok");
            }
            // When the current list is the shared cache itself, this second remove finds nothing
            // and returns false.
            if (currentList.remove(account)) {
                Log.d("BORRAR REGISTRO", "en iniciales ok");
            } else {
                Log.d("BORRAR REGISTRO", "en iniciales no ok");
            }
            // The size change makes refreshLists take its full rebind path.
            activity.refreshLists();
        }
    }

    /**
     * Mode 0 fills and shows the detail of screenState.account and hides the list and tab bar. Any
     * other value shows the list again.
     */
    public final void showMode(int mode) {
        bindDetailViews();
        if (mode == 0) {
            screenState.nameText.setText(screenState.account.name);
            screenState.letterIcon.setLetra(screenState.account.name.substring(0, 1).toUpperCase());
            // Missing colors get random ones here; unlike loadRecords, they are not written back
            // to the database.
            if (screenState.account.colors == null || screenState.account.colors.isEmpty()) {
                screenState.account.colors = Letra.getRndColors();
            }
            screenState.letterIcon.setColors(screenState.account.colors);
            screenState.letterIcon.setOnClickListener(new ViewClickHandler(this, 7));
            // Login, password and URL are read by the account id and decrypted when the detail
            // opens.
            Cursor c = DatabaseHelper.db.query("registros", new String[]{"login", "pass", "url"}, "id=?", new String[]{String.valueOf(screenState.account.id)}, null, null, null);
            if (c.moveToFirst()) {
                screenState.loginField.setText(PassCrypto.decrypt(c.getString(0), null));
                screenState.passField.setText(PassCrypto.decrypt(c.getString(1), null));
                // A record without URL clears the field, which still holds the last record's.
                screenState.urlField.setText(c.isNull(2) ? "" : PassCrypto.decrypt(c.getString(2), null));
            }
            c.close();
            refreshDetailList();
        }
        if (tabBar != null) {
            tabBar.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
        }
        detailPanel.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
        screenState.detailLayout.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        showingDetail = mode == 0;
    }

    /**
     * Opens an edit dialog chosen by the clicked icon's id. The name comes from the in-memory
     * account; login, password and URL are read from the database and decrypted, and fall back to
     * "" when stored as null or empty.
     */
    public void editar(View view) {
        if (view.getId() == R.id.vEditTitulo) {
            buildEditDialog(getString(R.string.modNombre), screenState.account.name, String.valueOf(screenState.account.id), "nombre").show();
            return;
        }
        String valor = "";
        if (view.getId() == R.id.vEditLogin) {
            String valor2 = DatabaseHelper.findFirstString("registros", "login", "id", String.valueOf(screenState.account.id));
            if (valor2 != null && !valor2.isEmpty()) {
                valor = PassCrypto.decrypt(valor2, null);
            }
            buildEditDialog(getString(R.string.modLogin), valor, String.valueOf(screenState.account.id), "login").show();
        } else if (view.getId() == R.id.vEditPass) {
            String valor3 = DatabaseHelper.findFirstString("registros", "pass", "id", String.valueOf(screenState.account.id));
            if (valor3 != null && !valor3.isEmpty()) {
                valor = PassCrypto.decrypt(valor3, null);
            }
            buildEditDialog(getString(R.string.modPass), valor, String.valueOf(screenState.account.id), "pass").show();
        } else if (view.getId() == R.id.vEditUrl) {
            String valor4 = DatabaseHelper.findFirstString("registros", "url", "id", String.valueOf(screenState.account.id));
            if (valor4 != null && !valor4.isEmpty()) {
                valor = PassCrypto.decrypt(valor4, null);
            }
            buildEditDialog(getString(R.string.modificarUrl), valor, String.valueOf(screenState.account.id), "url").show();
        }
    }

    /**
     * The title decides the editor: the password title gets an EditGenPass, the URL title a URI
     * text field, and anything else a plain text field. Both editors are always created and handed
     * to DialogConfirmListener along with the title, column and record id. The builder is returned
     * unshown, so callers must call show().
     */
    public final AlertBuilder buildEditDialog(String title, String currentValue, final String recordId, final String columnName) {
        AlertBuilder d = new AlertBuilder(this);
        AlertParams altParms = (AlertParams) d.params;
        // An empty title leaves the dialog's title unset.
        if (!title.isEmpty()) {
            altParms.title = title;
        }
        final EditText etField = new EditText(this);
        final EditGenPass genPass = new EditGenPass(this);
        if (title.equals(getString(R.string.modPass))) {
            genPass.setText(currentValue);
            altParms.view = genPass;
        } else {
            if (title.equals(getString(R.string.modificarUrl))) {
                etField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
            } else {
                etField.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            etField.setText(currentValue);
            altParms.view = etField;
        }

        d.setNegativeButton(getString(R.string.cancelar), null);
        d.setPositiveButton(getString(R.string.aceptar), new DialogConfirmListener(
                this, title, genPass, etField, columnName, recordId));
        return d;
    }

    @Override
    public final void onBackPressed() {
        if (selectionMode) {
            setSelectionMode(false);
        } else if (showingDetail) {
            showMode(1);
            // Leaving the detail masks the password again and hides the edit icons, so the next
            // record opens in its default state.
            screenState.passField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            screenState.passwordVisible = false;
            setEditIconsVisibility(true);
        } else {
            if (searchQuery == null && currentCategory.id == -1) {
                AlertBuilder d = new AlertBuilder(this);
                String title = getString(R.string.salir);
                AlertParams r = (AlertParams) d.params;
                r.title = title;
                r.message = getString(R.string.preguntaSalir);
                d.setNegativeButton(getString(R.string.cancelar), null);
                d.setPositiveButton(getString(R.string.aceptar), new DialogDismissHandler(this, 1));
                d.show();
            } else if (searchQuery != null) {
                searchQuery = null;
                loadRecords();
                refreshLists();
                updateTitle();
            } else if (currentCategory.id != -1) {
                // Only the id is reset; the -1 title ignores the category name.
                currentCategory.id = -1;
                loadRecords();
                refreshLists();
                updateTitle();
            }
        }
    }
}
