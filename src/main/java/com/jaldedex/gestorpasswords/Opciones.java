/*
 * Shows a list of options and, when inFileBrowser is set, a listing of the files in a folder in
 * the same ListView; updateView decides which one is shown. Files chosen in the system picker are
 * first copied into the app's files folder. They are then checked in one of two ways: as an import
 * file, by counting ';' separators, or as a backup, by splitting on a section marker and
 * decrypting a date header. A backup that passes leads to a confirmation dialog. A header that
 * cannot be read leads to a password dialog for the same file. FileStore's static fields hold the
 * current folder and its listing, and the static backupDate carries the date from the check into
 * the confirmation text.
 */
package com.jaldedex.gestorpasswords;

import app.alert.AlertBuilder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog.AlertParams;

import app.handlers.ClickCancelHandler;
import app.handlers.SwitchItemClickListener;
import app.handlers.ItemLongClickHandler;
import app.handlers.ConfirmDialogHandler;
import handlers.TintApplier;
import app.handlers.FileStore;

import app.data.TimeoutActivity;
import app.data.DatabaseHelper;
import app.data.PassCrypto;
import app.data.PrefsHolder;
import app.data.MaterialUtils;
import app.data.AppHelper;

import app.text.StringFormatter;

import app.adapter.MultiModeAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class Opciones extends TimeoutActivity {

    /**
     * Used wherever a zero is needed: an array index, a buffer offset, the prefs mode (which is
     * MODE_PRIVATE), and View.VISIBLE in updateView.
     */
    public static final int DEFAULT_VALUE = 0;
    /** The date of the backup being restored, as the confirmation shows it. */
    public static String backupDate;
    public ListView listView;
    /**
     * True while the list shows a folder listing; onBackPressed turns it off so that Back returns
     * to the options list.
     */
    public boolean inFileBrowser;
    public TextView pathLabel;
    /**
     * Created on the first visit to the file browser, then only shown or hidden.
     */
    public Button navButton;
    /**
     * Set before the file is read, so it holds the last file checked even when reading fails.
     */
    public File importFile;

    /**
     * Returns the builder without showing it, so the caller must call show(); the positive button
     * gets a TintApplier with mode 1.
     */
    public static AlertBuilder createInfoDialog(Opciones opciones) {
        AlertBuilder builder = new AlertBuilder(opciones);
        builder.setNegativeButton(opciones.getString(R.string.cancelar), null);
        String title = opciones.getString(R.string.bkptit);
        AlertParams params = builder.params;
        params.title = title;
        params.message = opciones.getString(R.string.mbkpr);
        builder.setPositiveButton(opciones.getString(R.string.aceptar), new TintApplier(opciones, 1));
        return builder;
    }

    /**
     * The same EditText is both shown in the dialog and handed to the positive handler, together
     * with the file to retry.
     */
    public final AlertBuilder createPasswordDialog(File file) {
        AlertBuilder alertBuilder = new AlertBuilder(this);
        EditText editText = new EditText(this);
        // The password variation masks the typed characters.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        String message = getString(R.string.passBackup);
        AlertParams params = alertBuilder.params;
        params.message = message;
        params.view = editText;
        alertBuilder.setNegativeButton(getString(R.string.cancelar), null);
        alertBuilder.setPositiveButton(getString(R.string.aceptar), new ConfirmDialogHandler(this, editText, file, 2));
        return alertBuilder;
    }

    /**
     * Joins the file's lines with no separator and accepts it when the number of ';' is a nonzero
     * multiple of 3; an accepted file opens a confirmation dialog, anything else shows a toast
     * with a short code string.
     */
    public final void validateImportFile(File file) {
        importFile = file;
        StringBuilder sb;
        BufferedReader bufferedReader;
        String str;
        int i = -1;
        try {
            bufferedReader = new BufferedReader(new FileReader(file));
            sb = new StringBuilder();
            while (true) {
                str = bufferedReader.readLine();
                if (str == null) {
                    break;
                }
                sb.append(str);
            }
            bufferedReader.close();
            str = sb.toString();
            // Counts the ';' characters as the drop in length once they are removed: "a;b;c;" is 6
            // characters and "abc" is 3, so the count is 3 and the file is accepted.
            int length = (str.length() - str.replace(";", "").length());
            // The empty check has to come first, because an empty file has a count of 0, which
            // would pass the modulo test.
            if (str.isEmpty()) {
                i = -7;
            } else if ((length) % 3 != 0) {
                i = -5;
            }
        } catch (IOException e) {
            e.printStackTrace();
            i = -4;
        }
        str = "";
        if (i == -1) {
            MaterialUtils.createConfirmDialog(this, getString(R.string.impTitle), getString(R.string.impDescr), new TintApplier(this, 0)).show();
            return;
        }
        // Turns the error code into the key string passed to the toast.
        switch (i) {
            case -7:
                str = "vacio";
                break;
            case -6:
                str = "passIncorrecta";
                break;
            case -5:
                str = "corrupto";
                break;
            case -4:
                str = "errlectura";
                break;
            case -3:
                str = "fnf";
                break;
            case -2:
                str = "backupAntiguo";
                break;
        }
        AppHelper.showToast(this, str);
    }

    public final void loadDirectory(File file) {
        try {
            File[] listFiles = file.listFiles(FileStore.fileFilter);
            // listFiles returns null for a path that is not a folder or cannot be read, and then
            // the stored folder and listing stay as they were.
            if (listFiles != null) {
                FileStore.currentDir = file;
                FileStore.files = listFiles;
                // Sorts the same array stored in FileStore.files, so the stored list is
                // ordered too.
                Arrays.sort(listFiles);
                // The app's own files folder is shown under a fixed label; any other folder shows
                // its path.
                pathLabel.setText(FileStore.currentDir.toString().equals(getFilesDir().toString()) ? getString(R.string.almICloud) : FileStore.currentDir.getPath());
                File[] files = FileStore.files;
                // The adapter gets the sorted array both through its constructor and through its
                // data field.
                MultiModeAdapter adapter = new MultiModeAdapter(this, android.R.layout.simple_list_item_1, files);
                adapter.activity = this;
                adapter.data = files;
                listView.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppHelper.showToast(this, getString(R.string.carpVac));
        }
    }

    /**
     * Codes: -7 empty, -5 corrupt, -6 header not readable, -4 read error, -3 missing file, -2 old
     * format, -1 valid. A given password replaces the PassCrypto one for the header check, and
     * every outcome puts the previous one back.
     */
    public final void restoreBackup(File file, String password) {
        String str = "";
        String previousPassword;
        // With no password, previousPassword stays null, so none of the restore steps below run
        // and PassCrypto keeps its current password.
        if (password != null) {
            previousPassword = PassCrypto.password;
            PassCrypto.setPassword(password);
        } else {
            previousPassword = null;
        }
        int i;
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            StringBuilder sb = new StringBuilder();
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
            bufferedReader.close();
            String content = sb.toString();
            if (content.isEmpty()) {
                if (previousPassword != null) {
                    PassCrypto.setPassword(previousPassword);
                }
                i = -7;
            } else if (!content.contains(";")) {
                if (previousPassword != null) {
                    PassCrypto.setPassword(previousPassword);
                }
                i = -5;
            } else {
                // The header is the text before the first ';' and the body is everything after it;
                // content that ends at that first ';' has no body and gets -5.
                String header = content.substring(0, content.indexOf(";"));
                if (content.indexOf(";") + 1 < content.length()) {
                    String body = content.substring(content.indexOf(";") + 1);
                    if (!body.contains("!!ap!ap!")) {
                        if (previousPassword != null) {
                            PassCrypto.setPassword(previousPassword);
                        }
                        i = -5;
                    } else {
                        // split drops trailing empty strings, so a body such as "a;b!!ap!ap!"
                        // gives only one section, and that is why the length checks below are
                        // needed.
                        String[] sections = body.split("!!ap!ap!");
                        int firstCount;
                        if (sections[0].isEmpty()) {
                            firstCount = 0;
                        } else {
                            // Also drops a trailing empty field, so "a;b;" counts as 2 fields.
                            firstCount = sections[0].split(";").length;
                        }
                        int secondCount;
                        if (sections.length > 1 && !sections[1].isEmpty()) {
                            secondCount = sections[1].split(";").length;
                        } else {
                            secondCount = 0;
                        }
                        int thirdCount;
                        if (sections.length > 2 && !sections[2].isEmpty()) {
                            thirdCount = sections[2].split(";").length;
                        } else {
                            thirdCount = 0;
                        }
                        // Each section must hold whole records of 2, 6 and 3 fields
                        if ((firstCount != 0 && secondCount != 0 || thirdCount == 0) && firstCount % 2 == 0 && secondCount % 6 == 0
                                && thirdCount % 3 == 0) {
                            // Decrypts with whatever password PassCrypto holds at this point,
                            // which is the one just set if a password was given.
                            String date = PassCrypto.decrypt(header, null);
                            if (date.length() == 12 && MaterialUtils.isValidDate(date)) {
                                // Rebuilds a 12-digit header as "dd/dd/dddd dd:dd" by position, so
                                // "010220241530" becomes "01/02/2024 15:30".
                                backupDate = date.substring(0, 2).concat("/").concat(date.substring(2, 4)).concat("/")
                                        .concat(date.substring(4, 8)).concat(" ").concat(date.substring(8, 10)).concat(":")
                                        .concat(date.substring(10, 12));
                                // A single section separator marks the old backup format
                                if ((body.length() - body.replace("!!ap!ap!", "").length()) / 8 == 1) {
                                    if (previousPassword != null) {
                                        PassCrypto.setPassword(previousPassword);
                                    }
                                    i = -2;
                                } else {
                                    if (previousPassword != null) {
                                        PassCrypto.setPassword(previousPassword);
                                    }
                                    i = -1;
                                }
                            } else {
                                if (previousPassword != null) {
                                    PassCrypto.setPassword(previousPassword);
                                }
                                i = -6;
                            }
                        } else {
                            if (previousPassword != null) {
                                PassCrypto.setPassword(previousPassword);
                            }
                            i = -5;
                        }
                    }
                } else {
                    if (previousPassword != null) {
                        PassCrypto.setPassword(previousPassword);
                    }
                    i = -5;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            i = -3;
        } catch (IOException e) {
            e.printStackTrace();
            i = -4;
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            i = -5;
        }
        // A file that could not be read or split puts the previous password back too.
        if (i < -2 && previousPassword != null) {
            PassCrypto.setPassword(previousPassword);
        }
        // Both -1 and -2 go on to the restore confirmation; every other code ends in either the
        // password prompt or a toast.
        if (i != -1 && i != -2) {
            // The date is cleared because it was not read, and the password dialog is opened for
            // the same file.
            if (i == -6) {
                backupDate = null;
                createPasswordDialog(file).show();
            } else {
                switch (i) {
                    case -7:
                        str = "vacio";
                        break;
                    case -6:
                        str = "passIncorrecta";
                        break;
                    case -5:
                        str = "corrupto";
                        break;
                    case -4:
                        str = "errlectura";
                        break;
                    case -3:
                        str = "fnf";
                        break;
                    case -2:
                        str = "backupAntiguo";
                        break;
                    default:
                        break;
                }
                AppHelper.showToast(this, str);
            }
        } else {
            // The handler gets the file and the password, which may be null, with mode 1.
            // backupDate can be cleared straight after, because the message text has already been
            // built from it.
            MaterialUtils.createConfirmDialog(this, getString(R.string.copiaSeguridad), StringFormatter.concat(new StringBuilder().append(getString(R.string.preguntaRestaurar)), backupDate, "?"),
                    new ConfirmDialogHandler(this, file, password, 1)).show();
            backupDate = null;
        }
    }

    @Override
    public final void onBackPressed() {
        if (this.inFileBrowser) {
            this.inFileBrowser = false;
            updateView();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.opciones);
        // Opens the database before the views are looked up and the list is filled.
        DatabaseHelper.openDatabase(this);
        this.listView = (ListView) findViewById(R.id.optionsList);
        this.pathLabel = (TextView) findViewById(R.id.optionsPathLabel);
        this.inFileBrowser = false;
        // updateView reads listView and pathLabel, so both must be assigned before this call.
        updateView();
        this.listView.setOnItemClickListener(new SwitchItemClickListener(1, this));
        this.listView.setOnItemLongClickListener(new ItemLongClickHandler(this, 2));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 0 opens the root folder.
        if (grantResults.length > 0 && grantResults[DEFAULT_VALUE] == PackageManager.PERMISSION_GRANTED && requestCode == 0) {
            loadDirectory(FileStore.root);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        InputStream openInputStream;
        // A cancelled picker does nothing.
        if (resultCode == RESULT_OK && intent != null) {
            File file;
            Uri data = intent.getData();
            // Request code 0 means a backup and any other code means an import; each kind is
            // copied to its own fixed file name.
            String str = requestCode == 0 ? "backupImportado.txt" : "Importacion.txt";
            // An earlier copy goes first, so a pick that cannot be copied is reported as missing.
            new File(getFilesDir(), str).delete();
            try {
                // A null stream only logs a message, so no copy is made and the later check
                // reports the file as missing.
                openInputStream = getContentResolver().openInputStream(data);
                if (openInputStream != null) {
                    File filesDir = getFilesDir();
                    file = new File(filesDir, str);
                    OutputStream fileOutputStream = new FileOutputStream(file.getAbsolutePath());
                    // Copies in 1024-byte chunks; read returns -1 at the end of the stream, which
                    // ends the loop.
                    byte[] bArr = new byte[1024];
                    while (true) {
                        int read = openInputStream.read(bArr);
                        if (read <= 0) {
                            break;
                        }
                        fileOutputStream.write(bArr, DEFAULT_VALUE, read);
                    }
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    openInputStream.close();
                } else {
                    Log.d("ERROR", "is es null");
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Removes a partial copy, so the check that follows reports a missing or
                // unreadable file instead of checking a truncated one.
                new File(getFilesDir(), str).delete();
            }
            // A backup is checked with no password first, so PassCrypto's current password is
            // tried; a code other than 0 or 1 only refreshes the view.
            if (requestCode == 0) {
                file = new File(getFilesDir(), "backupImportado.txt");
                restoreBackup(file, null);
            } else if (requestCode == 1) {
                validateImportFile(new File(getFilesDir(), "Importacion.txt"));
            }
            updateView();
        }
    }

    public final void updateView() {
        // Must run before PrefsHolder.prefs is read for the sp_espera entry below.
        PrefsHolder.init(this);
        if (this.inFileBrowser) {
            File file = FileStore.currentDir;
            // With no folder browsed yet, the listing starts at the app's files folder.
            if (file == null) {
                file = getFilesDir();
            }
            loadDirectory(file);
            if (this.navButton == null) {
                RelativeLayout layout = (RelativeLayout) findViewById(R.id.optionsRoot);
                this.navButton = AppHelper.createFloatingButton(this, "<>", false, DEFAULT_VALUE);
                layout.addView(this.navButton);
                // Set to true only below API 23, where runtime permissions do not exist.
                FileStore.needsPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
                this.navButton.setOnClickListener(new ClickCancelHandler(4, this));
            } else {
                this.navButton.setVisibility(View.VISIBLE);
            }
        } else {
            String[] strArr;
            // Both lists share the same first eight entries in the same order; only the
            // non-premium list adds a ninth. The eighth entry's text depends on sp_espera, which
            // defaults to true.
            if (AppHelper.premium) {
                strArr = new String[]{getString(R.string.bkpopt), getString(R.string.impopt), getString(R.string.expopt), getString(R.string.cpp), getString(R.string.mostrarlogs), getString(R.string.emailsopts), getString(R.string.firstUser), PrefsHolder.prefs.getBoolean("sp_espera", true) ? getString(R.string.optEspera) : getString(R.string.opXDesactivado)};
            } else {
                strArr = new String[]{getString(R.string.bkpopt), getString(R.string.impopt), getString(R.string.expopt), getString(R.string.cpp), getString(R.string.mostrarlogs), getString(R.string.emailsopts), getString(R.string.firstUser), PrefsHolder.prefs.getBoolean("sp_espera", true) ? getString(R.string.optEspera) : getString(R.string.opXDesactivado), getString(R.string.donaropt)};
            }
            this.listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, strArr));
            if (this.navButton != null) {
                this.navButton.setVisibility(View.GONE);
            }
        }
        // 0 is View.VISIBLE and 8 is View.GONE, so the path label is shown only in the file
        // browser.
        this.pathLabel.setVisibility(this.inFileBrowser ? DEFAULT_VALUE : 8);
    }

    public static void setVectorUpdateFlag(Opciones opciones) {
        // Mode 0 is MODE_PRIVATE, and apply() writes in the background. Nothing in this method
        // ever clears the flag.
        SharedPreferences.Editor edit = opciones.getSharedPreferences("sp_gp", DEFAULT_VALUE).edit();
        edit.putBoolean("sp_actualizarVector", true);
        edit.apply();
    }
}
