/*
 * Runs one of four long jobs off the main thread, chosen by the mode passed to the constructor:
 * re-encrypting the database (0), writing the tables to backup.txt (1), importing
 * name;login;password triples from a file (2), or rebuilding the tables from a backup file (any
 * other value). start shows a non-cancelable dialog and calls execute. The work method then calls
 * publishProgress, and onProgressUpdate moves the bar and message, using the static counters and
 * phase fields that the work methods set. onPostExecute calls the callback and closes the dialog.
 * The backup file has a leading timestamp field, then up to three ';'-separated sections, each
 * closed by "!!ap!ap!"; restoreData and rekeyData parse that layout.
 */
package app.backup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldedex.gestorpasswords.Opciones;
import com.jaldedex.gestorpasswords.R;
import app.data.AppHelper;
import app.data.DatabaseHelper;
import app.data.MaterialUtils;
import app.data.PassCrypto;
import app.model.Account;
import app.util.ObjectHolder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Collections;

/**
 * Raw AsyncTask, so parameters, progress values and the result are all plain Object; each work
 * method reads its own arguments from the array passed to execute.
 */
public final class BackupTask extends AsyncTask {

    /**
     * Selects the job in doInBackground, onPostExecute and onProgressUpdate: 0 rekey, 1 backup, 2
     * import, anything else restore.
     */
    public final int mode;
    /**
     * Holds the dialog's layout, bar and text; progressView builds it once and returns the same
     * layout after that.
     */
    public ObjectHolder progressViews;
    /**
     * Built once by start and reused if start runs again on this instance.
     */
    public AlertDialog progressDialog;

    /**
     * Static, so every instance shares it; each onProgressUpdate call adds one, and it goes back
     * to 0 only when an instance first builds its progress views.
     */
    public static int progressCount;
    /**
     * Total number of progress steps expected by the running job; the bar's maximum and the
     * percentage are taken against it.
     */
    public static int maxProgress;

    /**
     * Static phase markers that the work methods set before each loop; onProgressUpdate reads them
     * to pick the label (-1 categories, -2 records, -20 backup file in rekey, anything else
     * relations).
     */
    public static int rekeyPhase;
    public static int backupPhase;
    public static int restorePhase;

    /**
     * Called from onPostExecute; start sets it, so a task run without start has no callback.
     */
    public LoadCallback callback;

    public BackupTask(int mode) {
        this.mode = mode;
    }

    /**
     * Writes categorias, registros and regcat to backup.txt in app storage and returns true, or
     * false on any exception. Only the id fields, the timestamp, the regcat links and blanks for
     * null url or foto are encrypted here with a null key; the other record and category fields
     * are copied as stored.
     */
    private Object backupData(Object[] arg0) {

        Context ctx = (Context) arg0[0];
        Calendar c = Calendar.getInstance();
        // Builds a two-digit day, then the month (Calendar.MONTH counts from 0, hence +1), then
        // the year; hour and minute are added below, each zero-padded, so day 5 gives "05" and
        // minute 7 gives "07".
        String date = String.valueOf(c.get(Calendar.DATE)<10?"0"+c.get(Calendar.DATE):c.get(Calendar.DATE)) +
                ((c.get(Calendar.MONTH)+1)<10?"0"+(c.get(Calendar.MONTH)+1):(c.get(Calendar.MONTH)+1)) +
                c.get(Calendar.YEAR);
        date += c.get(Calendar.HOUR_OF_DAY)<10?"0"+c.get(Calendar.HOUR_OF_DAY):c.get(Calendar.HOUR_OF_DAY);
        date += c.get(Calendar.MINUTE)<10?"0"+c.get(Calendar.MINUTE):c.get(Calendar.MINUTE);
        Log.e("FECHA",date);
        OutputStream os = null;
        try {
            //categorias
            Cursor categorias = DatabaseHelper.db.query("categorias", new String[]{"id", "nombre"}, null, null, null, null, null);
            //registros
            Cursor registros = DatabaseHelper.db.query("registros", new String[]{"id", "nombre", "login", "pass", "url", "foto"}, null, null, null, null, null);
            int lenCat = categorias.getCount();
            int lenReg = registros.getCount();
            // With no categories and no records, the method ends through the catch and returns
            // false, before the existing backup file is opened (and emptied).
            if (lenCat+lenReg==0) {
                categorias.close();
                registros.close();
                throw new Exception();
            }
            // MODE_PRIVATE replaces any earlier backup.txt, so everything before this line must
            // not leave the old file half written.
            os = ctx.openFileOutput("backup.txt", Context.MODE_PRIVATE);
            // The encrypted timestamp is the first field; restoreData drops everything up to the
            // first ';' and never reads it.
            String encEmptyField = PassCrypto.encrypt(date,null);
            os.write((encEmptyField + ";").getBytes());

            Cursor registrosCategorias = DatabaseHelper.db.query("regcat", new String[]{"id","idreg","idcat"}, null, null, null, null, null, null);
            int lenRegCat = registrosCategorias.getCount();
            // One step per row of each table, counting rows that are skipped for null columns,
            // because publishProgress runs for every row.
            maxProgress = lenCat + lenReg + lenRegCat;

            //categorias
            boolean isNull0;
            boolean isNull1;
            // If the table is empty backupPhase is not set here and keeps its last value, but no
            // progress is published for this section.
            if (categorias.moveToFirst()) {
                backupPhase = -1;
                for (int i=0; i<lenCat; i++){
                    publishProgress(ctx,i+1,lenCat);
                    isNull0 = categorias.isNull(0);
                    isNull1 = categorias.isNull(1);
                    if (!isNull0 && !isNull1){
                        String s = categorias.getString(0);
                        String s1 = categorias.getString(1);
                        String encField = PassCrypto.encrypt(s,null);

                        // Each category becomes two fields, encrypted id then stored name;
                        // restoreData reads them in pairs.
                        String toWrite = encField+";"+s1+";";
                        os.write(toWrite.getBytes());
                    }
                    categorias.moveToNext();
                }
            }
            categorias.close();

            // The separator is written even when the section is empty, so the file always holds
            // three separators and restoreData treats it as a full backup, not an import.
            os.write("!!ap!ap!".getBytes());

            //registros
            if (registros.moveToFirst()) {
                backupPhase = -2;
                for (int i=0; i<lenReg; i++){
                    publishProgress(ctx,i+1,lenReg);
                    isNull0 = registros.isNull(0);
                    isNull1 = registros.isNull(1);
                    boolean isNull2 = registros.isNull(2);
                    boolean isNull3 = registros.isNull(3);
                    boolean isNull4 = registros.isNull(4);
                    boolean isNull5 = registros.isNull(5);
                    // A record needs id, name, login and password; url and foto may be null and
                    // then get an encrypted empty string, so each written record has six fields.
                    if (!isNull0 && !isNull1 && !isNull2 && !isNull3){
                        String s = registros.getString(0);
                        String s1 = registros.getString(1);
                        String s2 = registros.getString(2);
                        String s3 = registros.getString(3);
                        String s4 = isNull4 ? PassCrypto.encrypt("",null) : registros.getString(4);
                        String s5 = isNull5 ? PassCrypto.encrypt("",null) : registros.getString(5);

                        String encField = PassCrypto.encrypt(s,null);
                        String toWrite = encField + ";" +
                                s1 + ";" +
                                s2 + ";" +
                                s3 + ";" +
                                s4 + ";" +
                                s5 + ";";
                        os.write(toWrite.getBytes());
                    }
                    registros.moveToNext();
                }
            }
            registros.close();

            // Closes the record section; restoreData expects six fields per record in the text
            // between the first and second separators.
            os.write("!!ap!ap!".getBytes());

            //regcat
            if (registrosCategorias.moveToFirst()) {
                // Links are written as three encrypted fields: link id, record id, category id.
                backupPhase = -3;
                for (int i=0; i<lenRegCat; i++) {
                    publishProgress(ctx,i+1,registrosCategorias.getCount());
                    isNull0 = registrosCategorias.isNull(0);
                    isNull1 = registrosCategorias.isNull(1);
                    boolean isNull2 = registrosCategorias.isNull(2);
                    if (!isNull0 && !isNull1 && !isNull2){
                        String s = registrosCategorias.getString(0);
                        String s1 = registrosCategorias.getString(1);
                        String s2 = registrosCategorias.getString(2);
                        String encField = PassCrypto.encrypt(s,null);
                        String encIdReg = PassCrypto.encrypt(s1,null);
                        String encIdCat = PassCrypto.encrypt(s2,null);
                        String toWrite = encField + ";" + encIdReg + ";" + encIdCat + ";";
                        os.write(toWrite.getBytes());
                    }
                    registrosCategorias.moveToNext();
                }
            }
            registrosCategorias.close();
            os.write("!!ap!ap!".getBytes());
            // Closing here on success; the catch closes the stream only for the failure path and
            // reports false.
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A close failure is ignored so that the method still returns false for the first
            // error.
            if (os != null) try { os.close(); } catch (IOException ignored) { }
            return false;
        }
        return true;
    }

    /**
     * Builds the vertical layout with a horizontal bar tagged "barra" and a text tagged "txt" on
     * first call; onProgressUpdate finds both views by those tags through this method.
     */
    public final LinearLayout progressView(Context ctx) {
        if (progressViews == null) {
            // Resets the static step counter only once per instance, when the views are first
            // built.
            progressCount = 0;
            progressViews = new ObjectHolder(11);
            progressViews.layout = new LinearLayout(ctx);
            ((LinearLayout) progressViews.layout).setOrientation(LinearLayout.VERTICAL);

            progressViews.bar = new ProgressBar(ctx, null, android.R.attr.progressBarStyleHorizontal);
            ((ProgressBar) progressViews.bar).setIndeterminate(false);
            ((ProgressBar) progressViews.bar).setTag("barra");
            LinearLayout.LayoutParams barLyP = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    50);
            ((ProgressBar) progressViews.bar).setLayoutParams(barLyP);

            ((LinearLayout) progressViews.layout).addView((ProgressBar) progressViews.bar);

            progressViews.text = new TextView(ctx);
            ((TextView) progressViews.text).setTag("txt");
            LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            ((TextView) progressViews.text).setLayoutParams(tvParams);
            // Sets the centring gravity on the params object the text view already holds.
            tvParams.gravity = Gravity.CENTER_HORIZONTAL;
            ((LinearLayout) progressViews.layout).addView((TextView) progressViews.text);
        }
        return (LinearLayout) progressViews.layout;
    }

    /**
     * Stores the callback, shows the dialog and starts the background job with the context as the
     * only execute argument. AsyncTask allows execute only once per instance, so start cannot be
     * used twice on the same task.
     */
    public void start(Context ctx, LoadCallback callback){
        this.callback = callback;
        if (progressDialog==null){
            progressDialog = new AlertDialog.Builder(ctx).create();
            // Every mode uses the same dialog title; the phase label goes into the message.
            progressDialog.setTitle(ctx.getString(R.string.rekeyProgress));
            progressDialog.setMessage("");
            progressDialog.setCancelable(false);
            progressDialog.setView(progressView(ctx));
        }
        // The dialog is shown before execute so that it is visible when the first progress update
        // arrives.
        progressDialog.show();
        this.execute(ctx);
    }

    /**
     * Runs on the worker thread and passes the execute arguments to the method for the current
     * mode; its return value goes to onPostExecute.
     */
    @Override
    public final Object doInBackground(Object[] arg0) {
        switch (mode){
            case 0: return rekeyData(arg0);
            case 1: return backupData(arg0);
            case 2: return importData(arg0);
            default: return restoreData(arg0);
        }
    }

    /**
     * Adds the name;login;password triples from the chosen file as new records. Names that
     * findIdByName already finds are counted, not inserted, and that count is sent with the final
     * progress marker. Always returns null.
     */
    private Object importData(Object[] arg0) {

        Context ctx = (Context) arg0[0];

        // The context must be an Opciones instance; its importFile is the file read here.
        File info = ((Opciones) ctx).importFile;
        try {
            FileReader fr = new FileReader(info);
            BufferedReader br = new BufferedReader(fr);
            StringBuilder everything = new StringBuilder();
            String line;
            // readLine strips line breaks, so lines are joined with nothing between them and a
            // field broken across two lines becomes one field.
            while( (line = br.readLine()) != null ) {
                everything.append(line);
            }
            br.close();

            // -1 keeps trailing empty fields, so a last entry with an empty password keeps its three.
            String[] vector = everything.toString().split(";", -1);
            int i;

            int kount = 0;
            // Example: "a;u;p;b;v;q;" splits into seven pieces, the last empty; lenVer1 is 7/3 = 2
            // and the loop runs for i = 0 and i = 3, then stops because 6 + 2 is not below 7.
            if (vector.length>=3) {
                int len = vector.length;
                int lenVer1 = len/3;

                String nombre;
                String password;
                String login;
                ContentValues values = new ContentValues();
                // Only whole entries are read; the empty piece after the last ';' is no entry.
                for (i = 0; i + 2 < len; ) {
                    publishProgress(ctx, (i / 3) + 1, lenVer1);

                    nombre = vector[i];
                    // An existing id means a record of that name is already stored, so the triple
                    // is skipped and only counted.
                    String id = DatabaseHelper.findIdByName("registros", nombre,true);

                    if (id == null) {
                        password = vector[i + 2];
                        login = vector[i + 1];

                        String encName = PassCrypto.encrypt(nombre,null);
                        String encUser = PassCrypto.encrypt(login,null);
                        String encPass = PassCrypto.encrypt(password,null);

                        // Name, login and password are each encrypted with the null key before the
                        // insert; url and foto are left unset.
                        values.put("nombre", encName);
                        values.put("login", encUser);
                        values.put("pass", encPass);

                        DatabaseHelper.db.insert("registros", null, values);

                        // Looks the new row up again by name to get its id; parseInt throws if the
                        // lookup returns something non-numeric.
                        id = DatabaseHelper.findIdByName("registros",nombre,true);
                        int newId = Integer.parseInt(id);
                        Account ai = new Account();
                        // modified is set through the class, so it changes one shared value for
                        // all Account objects.
                        Account.modified = false;
                        ai.id = newId;
                        ai.name = nombre;
                        ai.detail = null;
                        ai.expanded = false;
                        // The in-memory list and the letter index are updated along with the
                        // table, so the list can show the new entry without reloading.
                        AppHelper.items.add(ai);

                        MaterialUtils.addLetter(nombre);

                        // values is reused for every triple, so it must be emptied after each
                        // insert.
                        values.clear();
                    }
                    else {
                        kount++;
                    }
                    i += 3;
                }
            }
            Log.d("entradosPreviamente",String.valueOf(kount));
            // i = -1 is the end marker; onProgressUpdate in mode 2 then shows 100% and reports the
            // skipped count.
            publishProgress(ctx,-1,kount);
        }catch (IOException e) { e.printStackTrace(); } //FileNotFoundException is a subclass of IOException
        return null;
    }

    /**
     * Replaces all three tables and the in-memory lists with the contents of a backup or import
     * file. Arguments are the context, the file and the password the file was written with; an
     * empty or null password means the file uses the null key.
     */
    private Object restoreData(Object[] arg0) {
        
        String nombre;
        String login;
        String password;

        String id, id1, id2, url;

        Context ctx = (Context) arg0[0];
        File directory = (File) arg0[1];
        String oPass = (String) arg0[2];

        // contiene chooses the key for every decrypt below; fields that were encrypted with a
        // given password are re-encrypted with the null key before they are stored.
        boolean contiene = Boolean.FALSE;
        if (oPass != null && !oPass.isEmpty())
            contiene = Boolean.TRUE;
        try {
        FileReader fr = new FileReader(directory);
        BufferedReader br = new BufferedReader(fr);
        StringBuilder everything = new StringBuilder();
        String line;
        while( (line = br.readLine()) != null ) {
            everything.append(line);
         }
         br.close();
         String contenido = everything.toString();

         // Drops the leading timestamp field and its ';'.
         String password2 = contenido.substring(contenido.indexOf(";")+1);
         // Counts separators by how much shorter the text gets without them, divided by the
         // 8-character separator length; "x;!!ap!ap!y;" gives 20 - 4 = 16, then 16 / 8 = 2.
         int sep2 = password2.length() - password2.replace("!!ap!ap!","").length();
         sep2 /= 8;
         // a single section separator marks the layout whose records carry no id
         boolean esImportacion = Boolean.FALSE;
         // A file with exactly one separator is read as the import layout; a full backup has
         // three.
         if (sep2==1) esImportacion = Boolean.TRUE;

         String[] split = password2.split("!!ap!ap!");
         String[] cat,reg,regcat = new String[0];
         // A section with too few fields for one entry (two, six or three) is treated as empty.
         if (split[0].split(";").length < 2) cat = new String[0];
         else cat = split[0].split(";");
         if (split.length>1 && split[1].split(";").length >= 6) reg = split[1].split(";");
         else reg = new String[0];
         if (split.length>2){
             if (split[2].split(";").length < 3) regcat = new String[0];
             else regcat = split[2].split(";");
         }

         // The tables are emptied before any new row is written, so a file whose sections are all
         // too short still leaves the tables empty.
         DatabaseHelper.db.delete("registros",null,null);
         DatabaseHelper.db.delete("categorias",null,null);
         DatabaseHelper.db.delete("regcat",null,null);

         AppHelper.items.clear();
         AppHelper.letters.clear();

            // Entry counts, not field counts; they are summed into the total the progress bar
            // measures against.
            int lenCat = cat.length == 0 ? 0 : cat.length / 2;
            int lenReg = reg.length / 6;
            int lenRegCat = regcat.length / 3;
            maxProgress = lenCat + lenReg + lenRegCat;
         ContentValues values = new ContentValues();
         int i = 0;
         restorePhase = -1;
         while (i < cat.length) {
             // Shows how many entries are already done: 0 for the first pair, then i / 2 (i = 4
             // gives 2).
             publishProgress(ctx, i == 0 ? 0 : i / 2, lenCat);

             id = cat[i];

             // Category ids are stored decrypted; the backup writes them encrypted with the null
             // key.
             String encField = contiene
                     ? PassCrypto.decrypt(id,oPass)
                     : PassCrypto.decrypt(id,null);
             values.put("id",encField);

             String field = cat[i+1];
             // With a password the name is decrypted and encrypted again with the null key;
             // without one the stored field is copied unchanged.
             String encField2 = contiene
                     ? PassCrypto.encrypt(PassCrypto.decrypt(field,oPass),null)
                     : field;
             values.put("nombre",encField2);

             DatabaseHelper.db.insert("categorias", null, values);
             values.clear();
             i += 2;
         }

         i = 0;
         restorePhase = -2;
         while (i < reg.length) {
             Account ai = new Account();
             publishProgress(ctx, i == 0 ? 0 : i / 6, reg.length / 6);

             // Only the full layout has a leading id; the import layout starts with the name and
             // the database assigns the id.
             if (!esImportacion) {
                 id = reg[i];
                 String encField = contiene
                         ? PassCrypto.decrypt(id,oPass)
                         : PassCrypto.decrypt(id,null);
                 values.put("id", encField);

                 if (MaterialUtils.isNumeric(String.valueOf(values.get("id"))))
                     ai.id = Integer.parseInt(String.valueOf(values.get("id")));
             }

             // Full layout: id, name, login, password, url, foto; import layout: name, login,
             // password, category, url, foto.
             nombre = esImportacion ? reg[i] : reg[i + 1];
             String encField2 = contiene
                     ? PassCrypto.decrypt(nombre,oPass)
                     : PassCrypto.decrypt(nombre,null);
             // The name is inserted decrypted at first so that the import layout can find the new
             // row by name; the update below replaces it with the encrypted form.
             values.put("nombre",encField2);
             ai.name = encField2;

             login = reg[(esImportacion ? i : i + 1) + 1];
             String encField3 = contiene
                     ? PassCrypto.encrypt(PassCrypto.decrypt(login,oPass),null)
                     : login;
             values.put("login", encField3);

             password = reg[(esImportacion ? i : i + 1) + 2];
             String encField5 = contiene
                     ? PassCrypto.encrypt(PassCrypto.decrypt(password,oPass),null)
                     : password;
             values.put("pass", encField5);

             url = reg[i + 4];
             String encField6 = contiene
                     ? PassCrypto.encrypt(PassCrypto.decrypt(url,oPass),null)
                     : url;
             values.put("url", encField6);

             // The letter colours (foto) follow the url in both layouts.
             values.put("foto", contiene
                     ? PassCrypto.encrypt(PassCrypto.decrypt(reg[i + 5],oPass),null)
                     : reg[i + 5]);

             DatabaseHelper.db.insert("registros", null, values);
             values.clear();

             // In the import layout the id comes from the name lookup; in the full layout it is
             // the id read from the file.
             String idr = esImportacion ? DatabaseHelper.findIdByName("registros",(encField2),false) : String.valueOf(ai.id);
             if (MaterialUtils.isNumeric(idr)) {
                 ai.id = Integer.parseInt(idr);

                 // Encrypts the decrypted name with the null key; the update stores this for the
                 // row found above.
                 String encField7 = PassCrypto.encrypt(encField2,null);
                 values.put("nombre", encField7);

                 AppHelper.items.add(ai);
                 MaterialUtils.addLetter(encField2);

                 DatabaseHelper.db.update("registros", values, "id=?", new String[]{idr});
                 values.clear();

                 // Only the import layout carries a category per record; a numeric category id
                 // becomes a regcat link to the new record.
                 if (esImportacion) {
                     String categoria = reg[i + 3];
                     if (!(categoria == null || categoria.isEmpty())) {
                         categoria = contiene
                                 ? PassCrypto.decrypt(reg[i + 3],oPass)
                                 : PassCrypto.decrypt(reg[i + 3],null);
                         if (MaterialUtils.isNumeric(categoria)) {
                             values.put("idreg", idr);
                             values.put("idcat", categoria);

                             DatabaseHelper.db.insert("regcat", null, values);
                             values.clear();
                         }
                     }
                 }
             }
             i += 6;
         }

         // Sorted once after all records are added instead of after each insert.
         Collections.sort(AppHelper.letters);
         Collections.sort(AppHelper.items);


         i = 0;
         restorePhase = -3;
         while (i < regcat.length) {
             publishProgress(ctx, i == 0 ? 0 : i / 3, regcat.length / 3);

                 String idRegcat = regcat[i];
                 String encField = contiene
                         ? PassCrypto.decrypt(idRegcat, oPass)
                         : PassCrypto.decrypt(idRegcat, null);
                 values.put("id", encField);

                 id1 = regcat[i + 1];
                 String idreg = contiene
                         ? PassCrypto.decrypt(id1, oPass)
                         : PassCrypto.decrypt(id1, null);
                 values.put("idreg", idreg);

                 // A link is inserted only when a record with that idreg exists, so links to
                 // records that were not restored are dropped.
                 id = DatabaseHelper.findFirstString("registros", "nombre", "id", String.valueOf(values.get("idreg")));
                 if (!(id == null)) {
                     id2 = regcat[i + 2];
                     String idcat = contiene
                             ? PassCrypto.decrypt(id2, oPass)
                             : PassCrypto.decrypt(id2, null);
                     values.put("idcat", idcat);

                     DatabaseHelper.db.insert("regcat", null, values);
                 }
                 // Cleared on both paths, so a skipped link does not carry its id into the next
                 // one.
                 values.clear();
             i += 3;
         }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) { //FileNotFoundException is a subclass of IOException
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decrypts every record, category and the first datosUsuario row with oldPass, encrypts them
     * with newPass, then does the same field by field for backup.txt if the file exists. Arguments
     * are the context, the old password and the new password.
     */
    private Object rekeyData(Object[] arg0) {

        Context ctx = (Context) arg0[0];
        String oldPass = (String) arg0[1];
        String newPass = (String) arg0[2];

        Cursor registros = DatabaseHelper.db.query("registros", new String[]{"id", "nombre", "login", "pass", "url", "foto"}, null, null, null, null, null);

        Cursor categorias = DatabaseHelper.db.query("categorias", new String[]{"id", "nombre"}, null, null, null, null, null);

        Cursor usuario = DatabaseHelper.db.query("datosUsuario", new String[]{"id", "cad"}, null, null, null, null, null);

        File path = ctx.getFilesDir();
        File directory = new File(path, "backup.txt");
        boolean exists = directory.exists();

        int kount = 0;
        String registro2 = "", id, id2;
        // The file is read first only to count its fields, which sets the size of the last
        // progress phase.
        if (exists) {
            try {
                FileReader fr = new FileReader(directory);
                BufferedReader br = new BufferedReader(fr);
                StringBuilder everything = new StringBuilder();
                while( (registro2 = br.readLine()) != null ) {
                    everything.append(registro2);
                }
                br.close();
                registro2 = everything.toString();

                // Treating separators as ';' lets one split count every field in all sections.
                String[] x = registro2.replace("!!ap!ap!",";").split(";");
                kount = x.length;
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }

        int lenCat = categorias.getCount();
        int lenReg = registros.getCount();
        int lenMailCat = kount;
        int lenPass = usuario.getCount();
        // One step per record, category and backup field; the datosUsuario count is included, but
        // that step publishes no progress.
        maxProgress = lenCat + lenReg + lenMailCat + lenPass;


        ContentValues values = new ContentValues();
        if (registros.moveToFirst()) {
            rekeyPhase = -2;
            for (int i = 0; i < registros.getCount(); i++) {
                publishProgress(ctx, i, registros.getCount());
                String idRegistro = registros.getString(0);
                String nombreReg = PassCrypto.decrypt(registros.getString(1), oldPass);
                String loginReg = PassCrypto.decrypt(registros.getString(2), oldPass);
                String passwordReg = PassCrypto.decrypt(registros.getString(3), oldPass);
                // Null url or foto stay null and are left out of the update, so those columns keep
                // their null values.
                String url = registros.isNull(4) ? null : PassCrypto.decrypt(registros.getString(4), oldPass);
                String foto = registros.isNull(5) ? null : PassCrypto.decrypt(registros.getString(5), oldPass);

                values.put("nombre", PassCrypto.encrypt(nombreReg, newPass));
                values.put("login", PassCrypto.encrypt(loginReg, newPass));
                values.put("pass", PassCrypto.encrypt(passwordReg, newPass));
                if (url != null)
                    values.put("url", PassCrypto.encrypt(url,newPass));

                if (foto != null)
                    values.put("foto", PassCrypto.encrypt(foto,newPass));

                DatabaseHelper.db.update("registros", values, "id=?", new String[]{idRegistro});
                values.clear();

                registros.moveToNext();
            }
        }
        registros.close();

        if (categorias.moveToFirst()) {
            rekeyPhase = -1;
            for (int i = 0; i < categorias.getCount(); i++) {
                publishProgress(ctx, i, categorias.getCount());
                String idCategoria = categorias.getString(0);
                String nombreCat = PassCrypto.decrypt(categorias.getString(1), oldPass);

                values.put("nombre", PassCrypto.encrypt(nombreCat, newPass));

                DatabaseHelper.db.update("categorias", values, "id=?", new String[]{idCategoria});
                values.clear();

                categorias.moveToNext();
            }
        }
        categorias.close();

        // Only the first datosUsuario row is converted, and only when its cad value is not null.
        if (usuario.moveToFirst()) {
            String res = usuario.getString(1);
            if (res != null) {
                values.put("cad", PassCrypto.encrypt(PassCrypto.decrypt(res, oldPass), newPass));
                DatabaseHelper.db.update("datosUsuario",values,"id=?", new String[]{usuario.getString(0)});
                values.clear();
            }
        }
        usuario.close();

        // Rewrites the file with every field re-encrypted; registro2 still holds the text read
        // above.
        if (exists) {
            rekeyPhase = -20;
            try {
                String[] vector;
                if (registro2 != null) vector = registro2.split("!!ap!ap!");
                else vector = new String[0];

                // FileWriter truncates the file, so the whole content is written again from
                // vector.
                FileWriter fw = new FileWriter(directory);
                BufferedWriter bw = new BufferedWriter(fw);

                kount=0;

                for (String hasta : vector) {
                    if (hasta.contains(";")){
                        // split(";") drops trailing empty strings, so the final ';' of a section
                        // yields no extra field.
                        String[] splitx = hasta.split(";");

                        for (String aSplitx : splitx) {
                            publishProgress(ctx, kount, lenMailCat);

                            // Empty fields stay empty; others are decrypted with the old key and
                            // encrypted with the new one.
                            id2 = aSplitx.isEmpty() ? "" : PassCrypto.decrypt(aSplitx, oldPass);
                            id = aSplitx.isEmpty() ? "" : PassCrypto.encrypt(id2, newPass);
                            // If encryption gives null, only the ';' is written, which keeps later
                            // fields in place.
                            bw.write(id == null ? ";" : id.concat(";"));

                            kount++;
                        }
                    }
                    // A separator follows every section, including those with no ';', so the file
                    // keeps its section count.
                    bw.write("!!ap!ap!");
                }

                bw.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Runs on the main thread after the work. Backup mode closes the dialog before calling the
     * callback; the other modes call the callback first. The Boolean cast is on the result, which
     * is null for every mode except backup.
     */
    @Override
    public final void onPostExecute(Object result) {
        switch (mode){
            case 1:
                super.onPostExecute((Boolean)result);
                progressDialog.dismiss();
                callback.onLoaded();
                break;
            default:
                super.onPostExecute((Boolean)result);
                callback.onLoaded();
                progressDialog.dismiss();
                break;
            case 0:
                super.onPostExecute((Boolean)result);
                callback.onLoaded();
                progressDialog.dismiss();
                break;
            case 2:
                super.onPostExecute((Boolean)result);
                callback.onLoaded();
                progressDialog.dismiss();
                break;
        }
    }

    /**
     * Runs on the main thread for each publishProgress call with values [context, current index,
     * total for that phase], and updates the bar, percentage and message for the current mode.
     */
    @Override
    public final void onProgressUpdate(Object... values) {
        switch (mode){
            case 1:
                super.onProgressUpdate(values);

                progressCount++;

                Context ctx = (Context) values[0];
                int i = (int) values[1];
                int j = (int) values[2];
                ((ProgressBar) progressView(ctx).findViewWithTag("barra")).setMax(maxProgress);
                // Percentage of all steps: with maxProgress 40 and progressCount 10, 10 / 40 * 100
                // gives 25%.
                float progress = ((float) progressCount / maxProgress) * 100;
                ((ProgressBar) progressView(ctx).findViewWithTag("barra")).setProgress(progressCount);
                ((TextView) progressView(ctx).findViewWithTag("txt")).setText((int) progress + "%");
                progressDialog.setMessage("\r\n" + ctx.getString(backupPhase == -1 ? R.string.categorias
                        : backupPhase == -2 ? R.string.registros : R.string.relaciones) + " " + i + "/" + j);
                break;
            // Java picks default only when no case matches, so cases 0 and 2 below are still
            // reached even though they come after it.
            default:
                super.onProgressUpdate(values);

                // ctx, i and j are declared in case 1, but Java scopes them over the whole switch
                // block; they are assigned again here before use.
                ctx = (Context) values[0];
                i = (int) values[1];
                j = (int) values[2];
                progressCount++;
                float progreso = ((float) progressCount / maxProgress) * 100;

                ((ProgressBar) progressView(ctx).findViewWithTag("barra")).setMax(maxProgress);
                ((TextView) progressView(ctx).findViewWithTag("txt")).setText((int) progreso + "%");
                ((ProgressBar) progressView(ctx).findViewWithTag("barra")).setProgress(progressCount);

                progressDialog.setMessage("\r\n" + ctx.getString(restorePhase == -1 ? R.string.categorias
                        : restorePhase == -2 ? R.string.registros : R.string.relaciones )
                        + " " + i + "/" + j);
                break;
            case 0:
                super.onProgressUpdate(values);

                ctx = (Context) values[0];
                i = (int) values[1];
                j = (int) values[2];
                progressCount++;
                progress = ((float) progressCount / maxProgress) * 100;

                // The bar is put back to determinate when the index is 1; the record and category
                // loops start at 0, so this happens on their second row.
                if (i == 1) ((ProgressBar) progressView(ctx).findViewWithTag("barra")).setIndeterminate(false);
                ((ProgressBar) progressView(ctx).findViewWithTag("barra")).setMax(maxProgress);
                ((TextView) progressView(ctx).findViewWithTag("txt")).setText((int) progress + "%");
                ((ProgressBar) progressView(ctx).findViewWithTag("barra")).setProgress(progressCount);
                progressDialog.setMessage("\r\n" + ctx.getString(rekeyPhase == -1 ? R.string.categorias
                        : rekeyPhase == -2 ? R.string.registros : rekeyPhase == -20 ? R.string.traspaso_mailcat : R.string.relaciones) + " " + i + "/" + j);
                break;
            case 2:
                super.onProgressUpdate(values);

                ctx = (Context) values[0];
                i = (int) values[1];
                j = (int) values[2];
                progressCount++;

                // The import bar measures entries, so its maximum is the entry count sent with the
                // first entry, not maxProgress.
                if (i==1) ((ProgressBar) progressView(ctx).findViewWithTag("barra")).setMax(j);
                ((ProgressBar) progressView(ctx).findViewWithTag("barra")).setProgress(i);
                // The end marker (i = -1, j the count of existing names) shows completion.
                ((TextView) progressView(ctx).findViewWithTag("txt")).setText((i == -1 ? 100 : (int) (((float) progressCount / j) * 100)) + "%");
                progressDialog.setMessage("\r\n" + ctx.getString(R.string.importando) + " " + i + "/" + j);
                // After the end marker, j is the number of names already present; if any exist a
                // dialog reports them, otherwise a toast reports success.
                if (i==-1){
                    if (j>0)
                        MaterialUtils.createConfirmDialog((Activity) ctx,ctx.getString(R.string.acciones),
                                ctx.getString(R.string.importar_exito)+ctx.getString(R.string.importar_alerta2)+j+
                                        ctx.getString(R.string.importar_alerta3),null)
                            .show();
                    else AppHelper.showToast(ctx, ctx.getString(R.string.importar_exito));
                }
                break;
        }
    }
}
