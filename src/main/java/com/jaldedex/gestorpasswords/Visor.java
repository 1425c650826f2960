package com.jaldedex.gestorpasswords;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.jaldedex.gestorpasswords.utils.AdHelper;
import app.data.DatabaseHelper;
import app.data.PassCrypto;
import com.jaldedex.gestorpasswords.Utils.Servicio;

import java.util.Locale;
import java.util.Vector;

/**
 * Shows one stored record by its id. The title, URL, login, password and logo are written to the
 * database as each dialog is accepted, and the category is written only when leaving with back.
 */
public class Visor extends Activity {

    String title;
    String url;
    String login;
    String password;
    private static int apiLevel;
    /**Recogida categoria. */
    String category;
    /** base de datos. */
    SQLiteDatabase database;
    DatabaseHelper databaseHelper;
    /**
     * True while the password is masked. See the toggle in setupViews.
     */
    boolean passwordMasked = false;
    EditText loginField;
    EditText passwordField;
    EditText urlField;
    ImageView editUrlButton, editPasswordButton, editLoginButton, editTitleButton,
            logoView, togglePasswordButton;
    Spinner categorySpinner = null;
    /** Lista para machear las categorias. */
    Vector<String> categories;
    /** id del registro. */
    int recordId;
    boolean buttonsVisible;
    Locale locale;
    /** logo para la contraseña. */
    int logoId;
    /**
     * Derived in createLogoDialog as the icon count divided by iconsPerRow.
     */
    int iconRows;
    int iconsPerRow = 7;
    /**
     * Spinner position, and 0 means no category. It is kept current by the spinner listener.
     */
    int selectedCategory;
    boolean adFree;

    /** Devuelve el nombre de una categoria en concreto pasando el id como parametro.*/
    private String getCategoryName(int id){

        /** string para guardar el id de la categoria que estoy buscando. */
        String categoryId = "";
        /** string para guardar el nombre de la categoria. */
        String categoryName = "";

        // Buscamos y contruimos la categoria que tiene asociada este registro mediante el id pasado como parametro:
        String[] campos = new String[] {Login.COLUMN_ID, Login.COLUMN_CATEGORY};
        String[] args = new String[] {"" + id};
        Cursor c = database.query(Login.TABLE_RECORD_CATEGORIES, campos, Login.COLUMN_RECORD +"=?", args, null, null, Login.COLUMN_ID + " desc");
        // A record without a regcat link leaves categoryId empty (the newest link is shown), and no second query
        // runs.
        if (c.moveToFirst()) {
            if (!c.isNull(1)) {
                categoryId = c.getString(1);
            }
        }
        c.close();
        if (!categoryId.equals("")) {
            // Construyo la categoria encontrada a partir de su nombre desencriptado.
            String [] camposAux = new String [] {Login.COLUMN_NAME, Login.COLUMN_ID};
            String [] argsAux = new String [] {categoryId};
            Cursor cAux = database.query(Login.TABLE_CATEGORIES, camposAux, Login.COLUMN_ID +"=?", argsAux, null, null, null);
            if (cAux.moveToFirst()) {
                if (!cAux.isNull(0)){
                    try {
                        // A decryption failure leaves the name empty, which callers treat as no
                        // category.
                        categoryName = PassCrypto.decrypt(cAux.getString(0), Login.encryptionKey).toLowerCase(locale);
                    } catch (Exception e) {
                    }
                }
            }
            cAux.close();
        }
        return categoryName;
    }

    /** Inicializa las variables globales */
    private void initialize (){

        Bundle parametros;

        locale = Locale.getDefault();
        buttonsVisible = false;
        selectedCategory = 0;
        apiLevel = Build.VERSION.SDK_INT;

        // Instanciamos la base de datos.
        databaseHelper = new DatabaseHelper(this, Login.DATABASE_NAME, null, Login.DATABASE_VERSION);
        database = databaseHelper.getWritableDatabase();

        categories = loadCategories();


        // The launching intent must carry extras, because getExtras gives null otherwise and the
        // next line would throw.
        parametros = this.getIntent().getExtras();

        adFree = parametros.getBoolean(Login.EXTRA_AD_FREE);

        password = "";
        login = "";

        // getString yields null for a missing key, so callers must supply the title and the URL.
        title = parametros.getString(MainActivity.EXTRA_TITLE);
        url = parametros.getString(MainActivity.EXTRA_URL);
        recordId = parametros.getInt(MainActivity.EXTRA_ID);
        logoId = parametros.getInt(MainActivity.EXTRA_LOGO);

        // Needs the database opened above. An empty result means the record has no category, or
        // its name could not be decrypted.
        category = getCategoryName(recordId);
    }

    /** Selecciona la categoria pasada como parametro en el spinner */
    private void selectCategory (String category){

        // The selectedCategory field changes through the spinner listener when setSelection
        // fires.
        int position = 0;


        // Recorro el array
        category = category.toLowerCase(locale);

        boolean encontrado = false;

        // Spinner entries are capitalized for display, so both sides are lowercased. If nothing
        // matches, index 0 is selected.
        for (int i = 0; i < this.categories.size() && !encontrado; i++){

            if (this.categories.get(i).toLowerCase(this.locale).equals(category)){
                position = i;
                encontrado = true;
            }
        }

        // Setting a new adapter resets the spinner to position 0, so this must run after
        // refreshCategories.
        categorySpinner.setSelection(position);

    }

    /**
     * The newer clipboard classes are only reached when the runtime check below finds API 11 or
     * later.
     */
    @SuppressLint("NewApi")
    private boolean copyToClipboard (Context context, String text){

        boolean copiado = false;
        try {

            // Below API 11 only the text-only android.text.ClipboardManager exists. From 11 on, a
            // labelled ClipData is set instead.
            if (apiLevel < Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard =
                        (android.text.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                        context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(getString(R.string.textoGuardado), text);
                clipboard.setPrimaryClip(clip);
            }
            // Reached only if no exception was thrown. On false the callers show no message and
            // start no service.
            copiado = true;
        } catch (Exception e){
        }

        return copiado;
    }

    /** Comprueba si el servicio esta en ejecuión. */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        boolean running=false;
        // The scan continues after a match. The result only records whether any running service
        // has this class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                running=true;
            }
        }
        return running;
    }

    /** refresca las categorias en el spinner. */
    private void refreshCategories(){

        // Refrescamos el vector de categorias.
        this.categories = loadCategories();

        // Actualizamos el spinner.
        categorySpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, this.categories));

    }

    /** Comprueba que la categoria no exista. */
    private boolean categoryExists(String category){

        boolean salida = false;

        // Comprobamos que no exista.
        String[] campos = new String[] {Login.COLUMN_NAME};
        // Every row is decrypted, lowercased and compared with the given name. The first match
        // returns true. A decryption failure ends the scan and reports false.
        Cursor c = database.query(Login.TABLE_CATEGORIES, campos, null, null, null, null, null);
        try {
            if (c.moveToFirst()) {
                do {
                    if (!c.isNull(0)){
                        if (PassCrypto.decrypt(c.getString(0), Login.encryptionKey).toLowerCase(locale).equals(category)){
                            salida = true;
                            break;
                        }
                    }
                }while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
        }

        return salida;
    }

    /** Maqueta los elementos de la vista y les asocia las clases. */
    private void setupViews() {

        RelativeLayout principal = findViewById(R.id.layBaseVisor);

        principal.addView(AdHelper.createToolbar(Visor.this));

        ((ImageView)principal.findViewWithTag(MainActivity.TAG_MENU_BUTTON)).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Visor.this.toggleButtons();
            }
        });

        ((ImageView)findViewById(R.id.botonAddUrl)).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                createCategoryDialog();
            }
        });

        urlField = (EditText) findViewById(R.id.editUrl);
        urlField.setText(url);

        // A non-focusable field with no key listener stays read-only but still receives clicks.
        urlField.setFocusable(false);
        urlField.setKeyListener(null);

        editUrlButton = (ImageView) findViewById(R.id.botonModUrl);
        editUrlButton.setVisibility(View.GONE);

        editUrlButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                createUrlDialog().show();
            }
        });

        ((ImageView)findViewById(R.id.botonUrl)).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty URL only shows a message. Any exception from the view intent, such as
                // no app to handle it, is caught and logged.
                if (!url.equals("")){
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Visor.this, getString(R.string.urlVac), Toast.LENGTH_LONG).show();
                }
            }
        });

        loginField = (EditText) findViewById(R.id.editLogin);

        loginField.setKeyListener(null);
        loginField.setFocusable(false);

        loginField.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Copying first, then stopping any running instance, means each copy starts a new
                // service instance instead of delivering to the existing one.
                if (copyToClipboard(Visor.this, login)){

                    // Paramos el servicio en caso de estar ejecutandose
                    if (isServiceRunning(Servicio.class)){
                        if (stopBackgroundService()){
                            Log.d("servicio", "servicio Detenido");
                        }
                    }

                    notifyAndStartService(getString(R.string.loginGuardada));
                }
            }
        });

        passwordField = (EditText) findViewById(R.id.editPass);
        passwordField.setKeyListener(null);
        passwordField.setFocusable(false);

        passwordField.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (copyToClipboard(Visor.this, password)){

                    // Paramos el servicio en caso de estar ejecutandose
                    if (isServiceRunning(Servicio.class)){
                        if (stopBackgroundService()){
                            Log.d("servicio", "servicio Detenido");
                        }
                    }
                    notifyAndStartService(getString(R.string.passGuardada));
                }
            }
        });

        logoView = ((ImageView)findViewById(R.id.imgTitu));

        // Obtenemos y redimensionamos el logo.
        /** Bitmap de la foto final para elpasword. */
        Bitmap logoPass = BitmapFactory.decodeResource(this.getResources(), logoId);

        ((ImageView)findViewById(R.id.imgTitu)).setImageBitmap(AdHelper.scaleBitmap(logoPass, 100));

        logoView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                createLogoDialog().show();
            }
        });

        ((TextView) findViewById(R.id.txtTitulo)).setText(title);

        loginField.setText(login);

        passwordField.setText(password);

        togglePasswordButton = ((ImageView)findViewById(R.id.btnMostrarPass));

        togglePasswordButton.setVisibility(View.VISIBLE);
        // The password starts masked, so the first tap unmasks it.
        passwordMasked = true;

        passwordField.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);

        togglePasswordButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each tap swaps the input type and the flag together. They must stay paired or a
                // tap would leave the state unchanged.
                if (passwordMasked){
                    passwordMasked = false;
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_NORMAL);
                } else {
                    passwordMasked = true;
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        editPasswordButton = (ImageView) findViewById(R.id.botonPass);
        editPasswordButton.setVisibility(View.GONE);

        editPasswordButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                createPasswordDialog().show();
            }
        });

        categorySpinner = (Spinner) findViewById(R.id.spinerClass);
        categorySpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, categories));


        categorySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCategory = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        editLoginButton = (ImageView) findViewById(R.id.botonLogin);
        editLoginButton.setVisibility(View.GONE);

        editLoginButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                createLoginDialog().show();
            }
        });

        editTitleButton = (ImageView) findViewById(R.id.botonTitu);
        editTitleButton.setVisibility(View.GONE);

        editTitleButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                createTitleDialog().show();
            }
        });

        if (!adFree){
            principal.addView(AdHelper.createAdView(this, MainActivity.AD_UNIT_ID));
        }
    }

    /** Muestra un mensaje a traves de un toast y lanza el servicio para proteger los datos. */
    private void notifyAndStartService (String mensaje){

        // Mostramos un mensaje al usuario.
        Toast.makeText(Visor.this, mensaje,Toast.LENGTH_LONG).show();

        // Iniciamos un nuevo servicio para la proteccion de los datos en el portapapeles.
        Bundle bundle = new Bundle();
        // The extra tells the service whether the device is below API 11, the same split used in
        // copyToClipboard.
        bundle.putBoolean("bool", apiLevel < Build.VERSION_CODES.HONEYCOMB);

        // Component and category must match those used in stopBackgroundService.
        Intent intent = new Intent(Visor.this, Servicio.class);
        intent.putExtras(bundle);
        intent.addCategory("servicio");
        startService(intent);
    }

    /** Devuelve el id de la categoria del registro actual. */
    private String findCategoryId(String category){

        // Stays null when no decrypted name equals the given one. onBackPressed then skips the
        // update.
        String id = null;

        String[] campos = new String[] {Login.COLUMN_ID, Login.COLUMN_NAME};
        Cursor c = database.query(Login.TABLE_CATEGORIES, campos, null, null, null, null, null);

        if (c.moveToFirst()) {
            do {
                if (!c.isNull(0) && !c.isNull(1)){
                    try {
                        // The name passed in must be lowercase, because stored names are
                        // lowercased for the comparison.
                        if (category.equals(PassCrypto.decrypt(c.getString(1), Login.encryptionKey).toLowerCase(locale))){
                            id = c.getString(0);
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } while (c.moveToNext());
        }
        c.close();

        return id;
    }

    /**
     * All four edit buttons are shown or hidden together. They start hidden with buttonsVisible
     * false, so the first tap shows them.
     */
    private void toggleButtons (){

        int visibility = View.GONE;

        if (buttonsVisible){
            visibility = View.GONE;
            buttonsVisible = false;
        } else {
            visibility = View.VISIBLE;
            buttonsVisible = true;
        }

        editUrlButton.setVisibility(visibility);
        editLoginButton.setVisibility(visibility);
        editTitleButton.setVisibility(visibility);
        editPasswordButton.setVisibility(visibility);

    }

    /** Dialog que contiene las fotos de los diferentes logos para elegir el que queramos
     * para este registro.*/
    private AlertDialog createLogoDialog(){

        // variables para machacar las imagenes en el dialog.
        /**  AlertDialog para elegir el logo. */
        final AlertDialog fotos;


        // Array tipo entero con las referencias a los recursos de las imagenes.

        final int[] iconres = {
                R.drawable.trabajo,
                R.drawable.camara,
                R.drawable.chat,
                R.drawable.compras,
                R.drawable.datosnube,
                R.drawable.fotos,
                R.drawable.juegos,
                R.drawable.ninguno,
                R.drawable.sobre,
                R.drawable.telf,
                R.drawable.router,
                R.drawable.visa,
                R.drawable.camvigi,
                R.drawable.wifi,
                R.drawable.musica,
                R.drawable.banco,
        };

        // Creamos un nuevo AlertDialog
        fotos = (new AlertDialog.Builder(Visor.this)).create();

        // Añadimos un título.*
        fotos.setMessage(getString(R.string.seleccionarLogo));

        // Instanciamos un layout dondr colocaremos las imagenes.*
        LinearLayout trozo = new LinearLayout(Visor.this);
        trozo.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        trozo.setOrientation(LinearLayout.VERTICAL);

        // Width match_parent, height 0 and weight 1, so the rows share the dialog height equally.
        LayoutParams layoutFila = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        // Width 0, wrap_content height and weight 1, so each image takes an equal share of its
        // row's width.
        LayoutParams layoutImagen = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);

        // Integer division gives 16 / 7 = 2, so the <= loop below builds three rows (x = 0, 1, 2),
        // which is 21 cells. The last five cells get no background or id and stay blank, so the
        // third row still splits its width into seven equal parts.
        iconRows = iconres.length / iconsPerRow;

        // Esto es para cargar las filas con sus diferentes imagenes.*
        int nicono = 0;
        for (int x = 0; x <= iconRows; x++){
            // Generamos una nueva fila para cada repeticion.*
            LinearLayout fila = new LinearLayout(Visor.this);
            fila.setLayoutParams(layoutFila);
            fila.setOrientation(LinearLayout.HORIZONTAL);

            // Añadimos tantas imagenes como hayamos definido por columna.*
            for (int y = 0; y < iconsPerRow; y++){
                // Instanciamos una nueva ventana de tipo Image.*
                ImageView imagen = new ImageView(Visor.this);
                // Métemos dentro de cada ventana de tipo imagen el recurso correspondiente,
                // siempre que exista.*
                if (nicono < iconres.length){
                    // The drawable resource id is also set as the view id, so the click handler
                    // reads the chosen logo back from the view itself.
                    imagen.setBackgroundResource(iconres[nicono]);
                    // Enlazamos en el identificador de cada imagen, el identificador de su fuente original.*
                    imagen.setId(iconres[nicono]);
                }
                // Añadimos los parametros defdinidos anteriormente para que las imagenes se distribuyan en una matrix.*
                imagen.setLayoutParams(layoutImagen);
                // Asociamos las acciones de los clicks a las imagenes.*
                imagen.setOnClickListener(new OnClickListener() {

                    // The record's logo is stored encrypted as the decimal text of the view id,
                    // which for filled cells is the drawable resource id. The dialog closes even
                    // if the update throws.
                    @Override
                    public void onClick(View v) {
                        // A blank cell holds no logo.
                        if (imagen.getId() == View.NO_ID) return;
                        // Almacemanos el nuevo identificador del recurso.*
                        logoId = imagen.getId();

                        // Obtenemos y redimensionamos el nuevo logo.*
                        Bitmap logoPass = BitmapFactory.decodeResource(getResources(), logoId);
                        logoView.setImageBitmap(AdHelper.scaleBitmap(logoPass, 100));

                        // Actualizamos el logo en la base de datos.*
                        try {
                            database.execSQL("update " + Login.TABLE_RECORDS + " set " + Login.COLUMN_LOGO + "= '" +
                                    PassCrypto.encrypt(String.valueOf(imagen.getId()), Login.encryptionKey) +
                                    "' where id =" + recordId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Finalizamos el dialog.*
                        fotos.dismiss();
                    }
                });
                // Terminamos añadiendo definitivamente la imagen en su lugar de su fila correspondiente.*
                fila.addView(imagen);
                // Aumentamos el número de orden para que nos mueva a la siguiente imagen.*
                nicono++;
            }
            // Añadimos la fila al trozo como una unidad.*
            trozo.addView(fila);
        }
        // Asocimaos el trozo.*
        fotos.setView(trozo);

        // Devolvemos el dialog al método para que se pueda ejecutar.*
        return fotos;
    }

    /** Dialog con un proposito muy concreto. En este caso casa para modificar la url.*/
    private AlertDialog.Builder createUrlDialog(){

        final AlertDialog.Builder changeUrlDialog = new AlertDialog.Builder(this);
        final EditText editText = new EditText(this);



        editText.setInputType(InputType.TYPE_CLASS_TEXT);

        // Returning "" drops the whole inserted chunk when any character in it is a space, so a
        // pasted text with one space is rejected entirely. Returning null keeps the input as
        // typed.
        InputFilter direccionFilter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                    Spanned dest, int dstart, int dend) {

                // Rechaza la entrada si contiene espacios.
                for (int i = start; i< end; i++){
                    if(source.charAt(i) == ' ')        {
                        return "";
                    }
                }

                return null;

            }
        };

        editText.setFilters(new InputFilter[] {direccionFilter});
        // The dialog starts with the currently shown URL, trimmed.
        editText.setText(urlField.getText().toString().trim());

        changeUrlDialog.setTitle(getString(R.string.tituModificar));
        changeUrlDialog.setMessage(getString(R.string.modificarUrl));
        changeUrlDialog.setNegativeButton(getString(R.string.cancelar), null);
        changeUrlDialog.setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {


            @Override
            public void onClick(DialogInterface dialog, int which) {

                String nuevaUrl = editText.getText().toString().trim();

                if (!nuevaUrl.equals("")){

                    // Personalizamos la URL.
                    if (!nuevaUrl.startsWith("http://") && !nuevaUrl.startsWith("https://")){
                        nuevaUrl = "http://" + nuevaUrl;
                    }

                    url = nuevaUrl;
                } else {
                    nuevaUrl = "null";
                    url = "";
                }

                try {

                    // Only real values are encrypted and quoted. The "null" marker passes through
                    // as the SQL keyword.
                    String valorSql = nuevaUrl;
                    if (!nuevaUrl.equals("null")){
                        // enctricptamos la url
                        valorSql = "'" + PassCrypto.encrypt(nuevaUrl, Login.encryptionKey) + "'";
                    }

                    String sql = "update " + Login.TABLE_RECORDS + " set " + Login.COLUMN_URL + "= " + valorSql + " where id = " + recordId;

                    // For empty input the shown text ends up "", because the quotes and the word
                    // null are stripped from what is displayed.
                    database.execSQL(sql);

                    // Maquetamos la URL.
                    urlField.setText(nuevaUrl.replace("'", "").replace("null", ""));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        changeUrlDialog.setView(editText);

        return changeUrlDialog;
    }

    private void createCategoryDialog(){

        // Crear nueva categoria
        // Definimos un título  adecuado.
        AlertDialog.Builder altaCatDialog = new AlertDialog.Builder(this);
        altaCatDialog.setTitle(getString(R.string.tituCreaCat));

        // A chunk is accepted whole as soon as a space is reached in it. Otherwise any character
        // that is not a letter or digit, or an edit ending past index 20, discards the whole
        // chunk.
        InputFilter filter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start,
                    int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i< end; i++){

                    // Los espacios se aceptan tal cual.
                    if(source.charAt(i) == ' '){
                        return source;
                    }

                    // Checkea que sea alfanumérico y que no se pase de 20 caracteres.
                    if(!Character.isLetterOrDigit(source.charAt(i)) || dend > 20){


                        // With dend > 20 as the limit, typing can still append at position 20, so
                        // typed text without spaces stops at 21 characters.
                        return "";
                    }

                }

                return null;
            }
        };

        final EditText text = new EditText(Visor.this);
        text.setFilters(new InputFilter[]{filter});

        altaCatDialog.setView(text);

        // Añadimos botones de cancelar y aceptar (crear);
        altaCatDialog.setNegativeButton(getString(R.string.cancelar), null);
        altaCatDialog.setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener()  {


            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The name is lowercased before the duplicate check and before storing.
                // categoryExists lowercases decrypted names, so duplicate detection is
                // case-insensitive.
                try {

                    // Obtenemos la nueva categoría.
                    String categoria = text.getText().toString().toLowerCase(locale);
                    String error = "";

                    if (!categoria.equals("")){

                        if (!categoryExists(categoria)){

                            // encriptamos la categoria para guardarla.
                            String categoriaEncriptada = PassCrypto.encrypt(categoria, Login.encryptionKey);

                            // After the insert, refreshCategories installs a new adapter and
                            // selectCategory then picks the new entry. The order matters:
                            // selecting before the refresh would point into the old list.
                            String consulta = "insert into " + Login.TABLE_CATEGORIES + "(" + Login.COLUMN_NAME + ") values ('"
                                    + categoriaEncriptada + "')";

                            // Realizamos la inserción.

                            database.execSQL(consulta);


                            // Refrescamos las categorías en el spinner.
                            refreshCategories();

                            // Seleccionamos la categoria anteriormente creada.
                            selectCategory(categoria);
                        } else {
                            error = getString(R.string.errCatRep);
                        }
                    } else {
                        error = getString(R.string.errCatVac);
                    }


                    if (!error.equals("")){
                        Toast.makeText(Visor.this, error, Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(Visor.this, getString(R.string.errFalloEncriptacion), Toast.LENGTH_LONG).show();
                }
            }
        });

        altaCatDialog.show();
    }

    /** Devuelve un Vector de string con las categorias desencriptadas. */
    private Vector<String> loadCategories(){
        // Instanciamos un vector de arrays para añadir las categorías desencryptadas.
        Vector<String> salida = new Vector<String>();


        String[] campos = new String[] {Login.COLUMN_NAME,
                Login.COLUMN_ID};

        String nombre = "";

        // Position 0 of the list is always the "no category" entry. Stored categories follow in id
        // order, so spinner index k >= 1 is the k-th row that decrypted successfully.
        salida.add(getString(R.string.sinCategoria));

        Cursor c = database.query(Login.TABLE_CATEGORIES, campos, null, null, null, null, Login.COLUMN_ID);
        if (c.moveToFirst()){
            do{
                if (!c.isNull(0)){
                    try {
                        // The first letter is uppercased for display only. Lookups elsewhere
                        // lowercase spinner entries before comparing. An empty decrypted name
                        // makes substring throw, and the catch then leaves that row out of the
                        // list.
                        nombre = PassCrypto.decrypt(c.getString(0), Login.encryptionKey);

                        // Ponemos la primera letra en mayusculas
                        nombre = nombre.substring(0, 1).toUpperCase(locale) + nombre.substring(1, nombre.length());

                        salida.add(nombre);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }while(c.moveToNext());
        }
        c.close();

        return salida;
    }

    private boolean stopBackgroundService() {
        Intent myService = new Intent(getApplicationContext(), Servicio.class);
        myService.addCategory("servicio");
        return stopService(myService);
    }

    private AlertDialog.Builder createTitleDialog() {

        final AlertDialog.Builder changeTitleDialog = new AlertDialog.Builder(this);

        final EditText editText = new EditText(this);
        editText.setText(title, BufferType.EDITABLE);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        changeTitleDialog.setTitle(getString(R.string.tituModificar));
        changeTitleDialog.setMessage(getString(R.string.modNombre));
        changeTitleDialog.setView(editText);
        changeTitleDialog.setNegativeButton(getString(R.string.cancelar), null);
        changeTitleDialog.setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {


            @Override
            public void onClick(DialogInterface dialog,int which) {
                try {
                    // The lowercased name is used for the duplicate check and kept in title. The
                    // database and the heading get the typed case.
                    String nombre = editText.getText().toString().trim().toLowerCase(locale);

                    if (!nombre.equals("")){
                        if (!MainActivity.recordExists(nombre)){
                            title = nombre;

                            // Encriptamos el registro.
                            String ntitulo= "'" + PassCrypto.encrypt(editText.getText().toString().
                                    trim(), Login.encryptionKey) + "'";
                            // Actualizamos la entrada de la base de datos.
                            String sql = ("update " + Login.TABLE_RECORDS + " set " + Login.COLUMN_NAME + "= " +
                                    ntitulo + " where id=" + recordId);
                            database.execSQL(sql);

                            ((TextView) findViewById(R.id.txtTitulo)).
                            setText(editText.getText().toString().trim());
                        } else {
                            Toast.makeText(Visor.this, getString(R.string.registroYaEntrado),
                                    Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(Visor.this, getString(R.string.nombreVac),
                                Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(Visor.this, getString(R.string.errIntroServicio),
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        return changeTitleDialog;

    }

    private AlertDialog.Builder createLoginDialog() {

        final AlertDialog.Builder changeLoginDialog = new AlertDialog.Builder(this);

        final EditText editText = new EditText(this);
        editText.setText(login, BufferType.EDITABLE);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);

        changeLoginDialog.setTitle(getString(R.string.tituModificar));
        changeLoginDialog.setMessage(getString(R.string.modLogin));
        changeLoginDialog.setView(editText);
        changeLoginDialog.setNegativeButton(getString(R.string.cancelar), null);

        changeLoginDialog.setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {


            @Override
            public void onClick(DialogInterface dialog, int which) {

                try {
                    String nuevoLogin = editText.getText().toString().trim();

                    // Empty input changes nothing and shows a message. login is updated in memory
                    // before the write, so a failed encryption or write still leaves the new value
                    // in memory.
                    if (!nuevoLogin.equals("")){
                        login = nuevoLogin;

                        // Encriptamos el registro.
                        nuevoLogin = "'" + PassCrypto.encrypt(editText.getText().toString().trim(), Login.encryptionKey) + "'";

                        // Actualizamos el registro de la base de datos.
                        String consulta = ("update " + Login.TABLE_RECORDS + " set " + Login.COLUMN_LOGIN + "= " + nuevoLogin + " where id=" + recordId);

                        database.execSQL(consulta);

                        loginField = (EditText) findViewById(R.id.editLogin);
                        loginField.setText(editText.getText().toString().trim());
                    } else {
                        Toast.makeText(Visor.this, getString(R.string.loginVacio), Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(Visor.this, getString(R.string.errIntroServicio), Toast.LENGTH_LONG).show();
                }
            }
        });

        return changeLoginDialog;
    }


    /** Dialog para modificar la contraseña del registro. */
    private AlertDialog.Builder createPasswordDialog(){

        final AlertDialog.Builder changePasswDialog = new AlertDialog.Builder(this);
        final LinearLayout passwordLayout = (LinearLayout) AdHelper.createPasswordLayout(Visor.this, getString(R.string.modPass), adFree);
        // The layout from createPasswordLayout must contain a view tagged TAG_PASSWORD, or the
        // next line throws.
        final EditText editText = (EditText) passwordLayout.findViewWithTag(MainActivity.TAG_PASSWORD);  changePasswDialog.setTitle(getString(R.string.tituModificar));
        editText.setText(password, BufferType.EDITABLE);

        changePasswDialog.setNegativeButton(getString(R.string.cancelar), null);
        changePasswDialog.setPositiveButton(getString(R.string.aceptar), new DialogInterface.OnClickListener() {


            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    String nuevaPass = editText.getText().toString().trim();

                    if (!nuevaPass.equals("")){
                        // Verificamos que la pass no sea igual a la anterior
                        if (!nuevaPass.equals(password)){

                            //Guardamos el nuevo password en la variable global.
                            password = nuevaPass;

                            // Encriptamos la password.
                            nuevaPass = "'" + PassCrypto.encrypt(editText.getText().toString().trim(), Login.encryptionKey) + "'";
                            // Creamos la consulta sql.
                            String consulta = ("update " + Login.TABLE_RECORDS + " set " + Login.COLUMN_PASSWORD + "= " + nuevaPass + " where id="+recordId);
                            database.execSQL(consulta);

                            // Actualizamos el campo en el formulario.
                            passwordField = (EditText) findViewById(R.id.editPass);
                            passwordField.setText(editText.getText().toString().trim());

                        } else {
                            Toast.makeText(Visor.this, getString(R.string.errPassIgual), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(Visor.this, getString(R.string.passVacia), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(Visor.this, getString(R.string.errIntroServicio), Toast.LENGTH_LONG).show();
                }
            }
        });
        changePasswDialog.setView(passwordLayout);

        return changePasswDialog;
    }


    /** Dato un id de registro, carga login y contraseña. */
    private void loadCredentials(){

        String [] campos = new String[] {Login.COLUMN_PASSWORD,
                Login.COLUMN_LOGIN};
        String[] args = new String[] {recordId+""};


        // Conrgruimos el array de string con los datos.
        Cursor c = database.query(Login.TABLE_RECORDS, campos, Login.COLUMN_ID+"=?", args, null, null, null);
        // A missing record or a failed decryption leaves login and password at their "" defaults.
        if (c.moveToFirst()){
            if (!c.isNull(0)){
                try {
                    password = PassCrypto.decrypt(c.getString(0), Login.encryptionKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!c.isNull(1)){
                try {
                    login = PassCrypto.decrypt(c.getString(1), Login.encryptionKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        c.close();
    }

    @Override
    public void onBackPressed(){

        // Index 0 is the "no category" entry, and it writes nothing. Picking it leaves the stored
        // category as it was.
        if (selectedCategory != 0){
            // Obtenemos el id de la categoria
            String categoryId = findCategoryId(categories.get(selectedCategory).toLowerCase(this.locale));

            if (categoryId != null){
                // The link lives in regcat: an old link to the same category is dropped, so the
                // new one is the newest, which getCategoryName shows.
                String[] args = new String[] {"" + recordId, categoryId};
                database.delete(Login.TABLE_RECORD_CATEGORIES, Login.COLUMN_RECORD + "=? and " + Login.COLUMN_CATEGORY + "=?", args);

                // Actualizamos la categoria.
                database.execSQL("insert into " + Login.TABLE_RECORD_CATEGORIES + "(" + Login.COLUMN_RECORD + ", " + Login.COLUMN_CATEGORY + ") values (?, ?)", args);
            }
        }

        // Cerramos la base de datos.
        database.close();

        // Volvemos al menu
        Intent intent = new Intent(Visor.this, MainActivity.class);

        // adFree is handed back so MainActivity keeps the same ad setting. The database was closed
        // just above, so nothing after this point may use it.
        Bundle bundle = new Bundle();
        bundle.putBoolean(Login.EXTRA_AD_FREE, adFree);

        intent.putExtras(bundle);

        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.visor);

        // The order below matters. initialize opens the database and reads recordId,
        // loadCredentials needs both, setupViews copies login and password into the fields, and
        // the spinner used for the selection is created in setupViews.
        initialize();

        // Cargamos la contraseña y el login.
        loadCredentials();

        setupViews();

        // Seleccionamos el spinner con la categoria del registro.
        int categoriaSeleccionada = 0;
        // category is the stored name lowercased. It is compared with lowercased
        // spinner entries, the last match wins, and no match leaves index 0.
        if (!category.equals("")){

            // Recorro el array
            for (int i = 0; i < categories.size(); i++){
                if (category.equals(categories.get(i).toLowerCase(locale))){
                    categoriaSeleccionada = i;
                }
            }
        }

        // setSelection also updates the selectedCategory field through the spinner listener. That
        // value is what onBackPressed uses.
        categorySpinner.setSelection(categoriaSeleccionada);


    }

    @Override
    protected void onResume() {
        super.onResume();

        if(!adFree){
            AdHelper.onResume(Visor.this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if(!adFree){
            AdHelper.onStop(Visor.this);
        }
    }

}
