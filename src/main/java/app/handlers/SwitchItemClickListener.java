/*
 * Routes item clicks from four kinds of lists, with mode fixing the type of target. Mode 0 opens a
 * category on GestCategorias. Mode 1 serves the Opciones screen, either as a file browser or as
 * its options menu: change master password, import, backup, restore or import from files, manage
 * categories, share, toggle a stored setting, or purchases. Mode 2 forwards a dropdown click to
 * the list's own listener. Any other mode fills a HomeSearchItemHolder from its popup. Several of
 * the Opciones actions only open a confirmation dialog, whose SwitchConfirmListener, numbered 0 to
 * 3, carries out the action later.
 */
package app.handlers;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.backup.BackupTask;
import app.data.AppHelper;
import app.data.DatabaseHelper;
import app.data.PrefsHolder;
import app.data.MaterialUtils;
import app.ui.DropdownPopup;
import app.ui.SpinnerPopup;

import com.jaldedex.gestorpasswords.Compras;
import com.jaldedex.gestorpasswords.GestCategorias;
import com.jaldedex.gestorpasswords.Opciones;
import com.jaldedex.gestorpasswords.R;

import app.alert.AlertController;
import app.alert.AlertDialog2;

import app.alert.AlertBuilder;

import app.widget.HomeSearchItemHolder;

import app.support.ContextColorCompat;

import app.text.StringFormatter;

import app.model.CategoryItem;

import java.io.File;

public final class SwitchItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * 0 expects a GestCategorias, 1 an Opciones, 2 a DropdownPopup, and any other value a
     * HomeSearchItemHolder; the cast in onItemClick fails for any other pairing.
     */
    public final int mode;
    public final Object target;

    public SwitchItemClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (this.mode) {
            case 0:
                GestCategorias activity = (GestCategorias) this.target;
                // A click in list view switches to the view of one category. It stores the
                // category as selectedItem, which GestCategoriasClickListener later reads, and
                // refreshes with its id. Clicks outside list view only show a toast.
                if (activity.viewList) {
                    activity.viewList = false;

                    CategoryItem clickedCategory = activity.categories.get(position);
                    activity.selectedItem = clickedCategory;
                    activity.tituloLabel.setText(clickedCategory.name);
                    activity.refresh(String.valueOf(activity.categories.get(position).id));
                } else {
                    AppHelper.showToast(activity, "tocado");
                }
                return;
            case 1:
                Opciones opciones = (Opciones) this.target;
                if (opciones.inFileBrowser) {
                    // In the browser, files act by FileStore.browseMode (0 restores a backup, 1
                    // validates an import) and directories are opened. FileStore.files must match
                    // the list's order for the position to pick the right entry.
                    if (FileStore.files[position].isFile()) {
                        if (FileStore.browseMode == 0) {
                            opciones.restoreBackup(FileStore.files[position], null);
                        } else {
                            opciones.validateImportFile(FileStore.files[position]);
                        }
                    } else {
                        opciones.loadDirectory(FileStore.files[position]);
                        opciones.navButton.setText("/".concat(Character.toString('\\')));
                    }
                } else {
                    // Positions of the options menu: 0 password, 1 import, 2 backup, 3 restore, 4
                    // import file, 5 categories, 6 share, 7 stored toggle, 8 purchases. Other
                    // positions do nothing.
                    switch (position) {
                        case 0:
                            AlertDialog2 dialog = new AlertBuilder(opciones).create();
                            dialog.setTitle(opciones.getString(R.string.cambiarPassMaestra));
                            LinearLayout linearLayout = new LinearLayout(opciones);
                            linearLayout.setOrientation(LinearLayout.VERTICAL);
                            // The labels read current, new and repeat, and editTextArr keeps the
                            // same order for the handlers that read it.
                            String[] strings = new String[3];
                            strings[0] = opciones.getString(R.string.passActual);
                            strings[1] = opciones.getString(R.string.passNueva);
                            strings[2] = opciones.getString(R.string.passRepetir);
                            EditText[] editTextArr = new EditText[strings.length];
                            for (int i = 0; i < 3; i++) {
                                TextView textView = new TextView(opciones);
                                textView.setText(strings[i]);
                                // Only the first label gets a 10dp top margin, which separates the
                                // fields from the dialog title.
                                if (i == 0) {
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    layoutParams.setMargins(0, AppHelper.toDp(10), 0, 0);
                                    textView.setLayoutParams(layoutParams);
                                }
                                linearLayout.addView(textView);
                                editTextArr[i] = new EditText(opciones);
                                editTextArr[i].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                // The first field gets a fingerprint button next to it when available
                                if (i == 0 && AppHelper.enabled) {
                                    LinearLayout linearLayout2 = new LinearLayout(opciones);
                                    linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
                                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    layoutParams2.setMargins(0, 0, AppHelper.toDp(10), 0);
                                    linearLayout2.setLayoutParams(layoutParams2);
                                    // Zero width with weight 5 lets the field take the row's width
                                    // left over beside the fixed 50dp button.
                                    editTextArr[i].setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 5.0f));
                                    linearLayout2.addView(editTextArr[i]);
                                    Button button = new Button(opciones);
                                    // The button's handler gets all three fields, not only the
                                    // first.
                                    ModeClickHandler holder = new ModeClickHandler(opciones, editTextArr);
                                    button.setOnClickListener(holder);
                                    LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    button.setBackgroundResource(R.drawable.huella);
                                    layoutParams3.height = layoutParams3.width = AppHelper.toDp(50);
                                    button.setLayoutParams(layoutParams3);
                                    linearLayout2.addView(button);
                                    linearLayout.addView(linearLayout2);
                                } else {
                                    linearLayout.addView(editTextArr[i]);
                                }
                            }
                            dialog.alert.setButton(DialogInterface.BUTTON_NEGATIVE, opciones.getString(R.string.cancelar), null);
                            // The negative button has no listener and only closes the dialog. The
                            // positive button passes the three fields to DialogClickHandler in
                            // mode 5.
                            dialog.alert.setButton(DialogInterface.BUTTON_POSITIVE, opciones.getString(R.string.aceptar), new DialogClickHandler(opciones, 5, editTextArr));
                            AlertController controller = dialog.alert;
                            // Setting the controller's custom view directly, with layout id 0 and
                            // spacing unspecified, makes the dialog use this built layout.
                            controller.customView = linearLayout;
                            controller.customViewLayoutResId = 0;
                            controller.customViewSpacingSpecified = false;
                            dialog.show();

                            break;
                        case 1:
                            MaterialUtils.createConfirmDialog(opciones,
                                    opciones.getString(R.string.confirmar), opciones.getString(R.string.preguntaImportarExterna),
                                    new SwitchConfirmListener(this, 0)).show();
                            return;
                        case 2:
                            Cursor cursor;
                            // The "categorias" table is counted only when "registros" is empty, so
                            // count1 stays 0 only when both tables are empty. For example, 0
                            // records and 3 categories give 3, and the backup goes ahead.
                            cursor = DatabaseHelper.db.query("registros", null, null, null, null,
                                    null, null);
                            int count1 = cursor.getCount();
                            if (count1 == 0) {
                                cursor.close();
                                cursor = DatabaseHelper.db.query("categorias", null, null, null, null, null, null);
                                count1 += cursor.getCount();
                            }
                            cursor.close();
                            if (count1 == 0) {
                                AppHelper.showToast(opciones, opciones.getString(R.string.nadaQueGuardar));
                            } else {
                                // The backup lives at a fixed "backup.txt" in the app's files
                                // directory. An existing file needs an overwrite confirmation
                                // (listener 1) before anything is written.
                                File file = new File(StringFormatter.appendAll(new StringBuilder().append(opciones.getFilesDir()), File.separator, "backup.txt"));
                                if (file.exists()) {
                                    MaterialUtils.createConfirmDialog(opciones,
                                            opciones.getString(R.string.copiaSeguridad), opciones.getString(R.string.preguntaSobrescribir),
                                            new SwitchConfirmListener(this, 1)).show();
                                } else {
                                    // Without an earlier file the backup starts at once, and
                                    // ActionCallback mode 2 receives its result.
                                    BackupTask backupTask = new BackupTask(1);
                                    ActionCallback listener = new ActionCallback(2, this);
                                    backupTask.start(opciones, listener);
                                }
                            }
                            return;
                        case 3:
                        case 4:
                            // Positions 3 and 4 share this code and set the browseMode that the
                            // file-browser branch reads on the next click: 0 restore, 1 import.
                            if (position == 3) {
                                FileStore.browseMode = 0;
                            } else {
                                FileStore.browseMode = 1;
                            }
                            if (AppHelper.premium) {
                                // The browser flag is set before the permission check, so the
                                // screen is already in browser state when the permission result
                                // arrives.
                                opciones.inFileBrowser = true;
                                int modo = FileStore.browseMode;
                                int result = ContextColorCompat.checkSelfPermission(opciones, "android.permission.WRITE_EXTERNAL_STORAGE");
                                if (result != PackageManager.PERMISSION_GRANTED) {
                                    String[] permissionRequests = new String[1];
                                    permissionRequests[0] = "android.permission.WRITE_EXTERNAL_STORAGE";
                                    // browseMode doubles as the permission request code, so the
                                    // permission result can tell restore from import.
                                    ContextColorCompat.requestPermissions(opciones, permissionRequests,
                                            modo);
                                } else if (modo == 0) {
                                    File root = FileStore.root;
                                    opciones.loadDirectory(root);
                                }
                                opciones.updateView();
                            } else {
                                String message = opciones.getString(R.string.soloPremium) + ", comprar?";
                                // Non-premium users get a purchase prompt, which
                                // SwitchConfirmListener mode 2 handles.
                                MaterialUtils.createConfirmDialog(opciones, "", message, new SwitchConfirmListener(this, 2)).show();
                            }
                            break;
                        case 5:
                            Intent intentToStart = new Intent(opciones, GestCategorias.class);
                            opciones.startActivity(intentToStart);
                            return;
                        case 6:
                            MaterialUtils.createConfirmDialog(opciones,
                                    opciones.getString(R.string.confirmar),
                                    opciones.getString(R.string.preguntaCompartir),
                                    new SwitchConfirmListener(this, 3)).show();
                            break;
                        case 7:
                            boolean passStored;
                            // init must come first because the next lines use the prefs and editor
                            // it sets up.
                            PrefsHolder.init(opciones);
                            String passKey = "sp_espera";
                            // A missing key reads as true, so the first tap stores false and shows
                            // the deactivated message; each later tap flips the stored value.
                            passStored = PrefsHolder.prefs.getBoolean(passKey, true);
                            boolean tmpBool = !passStored;
                            PrefsHolder.editor.putBoolean(passKey, tmpBool);
                            PrefsHolder.editor.apply();
                            opciones.updateView();
                            AppHelper.showToast(opciones, opciones.getString(tmpBool ? R.string.esperaActivada : R.string.esperaDesactivada));
                            break;
                        case 8:
                            Intent compras_intent = new Intent(opciones, Compras.class);
                            opciones.startActivity(compras_intent);
                            // Opciones is closed after the purchases screen starts, so back does
                            // not return to it.
                            opciones.finish();
                    }
                }
                return;
            case 2:
                DropdownPopup registroViewHolder = (DropdownPopup) this.target;
                // The selection is set before the forwarded click, so the list's own listener sees
                // the clicked row as selected.
                registroViewHolder.listView.setSelection(position);
                if (registroViewHolder.listView.getOnItemClickListener() != null) {
                    // The item id comes from the popup's adapter for the same position.
                    registroViewHolder.listView.performItemClick(view, position, registroViewHolder.listAdapter.getItemId(position));
                }
                registroViewHolder.dismiss();
                return;
            default:
                HomeSearchItemHolder holder = (HomeSearchItemHolder) this.target;
                // A negative position means no row was given, so the popup's selected item is used
                // while it shows and null otherwise.
                if (position < 0) {
                    SpinnerPopup sp = holder.popup;
                    Object o = sp.window.isShowing() ? sp.list.getSelectedItem() : null;
                    HomeSearchItemHolder.selectItem(holder, o);
                } else {
                    Object o = holder.getAdapter().getItem(position);
                    HomeSearchItemHolder.selectItem(holder, o);
                }
                AdapterView.OnItemClickListener onItemClickListener = holder.getOnItemClickListener();
                SpinnerPopup popup = holder.popup;
                if (onItemClickListener != null) {
                    // Fall back to the popup list's current selection
                    if (view == null || position < 0) {
                        // When the popup is hidden the forwarded values are a null view, position
                        // -1 and id Long.MIN_VALUE.
                        view = popup.window.isShowing() ? popup.list.getSelectedView() : null;
                        position = popup.window.isShowing() ? popup.list.getSelectedItemPosition() : -1;
                        id = popup.window.isShowing() ? popup.list.getSelectedItemId() : Long.MIN_VALUE;
                    }
                    // The forwarded click names the popup list as its parent, not the view that
                    // raised the event.
                    onItemClickListener.onItemClick(popup.list, view, position, id);
                }
                // The popup is dismissed whether or not a listener was set.
                popup.dismiss();
        }
    }
}
