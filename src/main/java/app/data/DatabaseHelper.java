/*
 * SQLite access for the app. openDatabase opens a single static helper and writable database, and
 * the static query methods then use them through db, so openDatabase must run before any of them.
 * onCreate builds the version 5 schema: servicios prefilled with 21 services, datosUsuario,
 * registros, categorias and the regcat link table. onUpgrade migrates only from version 4 to 5 by
 * renaming and copying tables and turning each record's single categoria column into regcat rows.
 * Category names are decrypted with PassCrypto when loadCategorias reads them.
 */
package app.data;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.text.StringFormatter;
import app.model.CategoryItem;

import java.util.Collections;
import java.util.Vector;

public final class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Shared writable database; it is null until openDatabase runs.
     */
    public static SQLiteDatabase db = null;
    public static DatabaseHelper instance = null;
    /**
     * Set true when the 4 to 5 migration runs; it is not reset in this class.
     */
    public static boolean upgrading = false;

    /**
     * Returns column of the first row of table, or null when there are no rows. When whereColumn
     * is non-null, it filters on whereColumn = whereValue. Table and column names go into the SQL
     * text; only whereValue is bound.
     */
    public static String findFirstString(String table, String column, String whereColumn, String whereValue) {
        Cursor query = DatabaseHelper.db.query(table, new String[]{column}, (whereColumn == null) ? null : whereColumn.concat("=?"), (whereValue == null) ? null : new String[]{whereValue}, null, null, null);
        final String value = query.moveToFirst() ? query.getString(0) : null;
        query.close();
        return value;
    }

    /**
     * Scans every row of table and compares names case-insensitively. When decryptStored is true,
     * only the stored name is decrypted, not name. Returns the id of the first match, or null.
     * Rows with a null name are skipped.
     */
    public static String findIdByName(final String table, String name, final boolean decryptStored) {
        // The whole table is read because the name comparison happens in Java, after the optional
        // decryption.
        final Cursor query = DatabaseHelper.db.query(table, new String[]{"id", "nombre"}, null, null, null, null, null);
        String id = null;
        // The labeled block lets an empty table skip the loop and still reach close.
        search: {
            if (!query.moveToFirst()) {
                break search;
            }
            do {
                if (!query.isNull(1)) {
                    String nombre = query.getString(1);
                    if (decryptStored) {
                        nombre = PassCrypto.decrypt(nombre, null);
                    }
                    // Both sides are lower-cased, so "Gmail" matches a stored "gmail"; the first
                    // matching row wins and the break leaves the loop for close.
                    if (nombre.toLowerCase().equals(name.toLowerCase())) {
                        id = query.getString(0);
                        break;
                    }
                }
            } while (query.moveToNext());
        }
        query.close();
        return id;
    }

    /**
     * idRegistro == -1 loads all categories; any other id loads only those linked to it through
     * regcat. Never returns null: with no rows the result is an empty, sorted Vector.
     */
    public static Vector loadCategorias(final int idRegistro) {
        Vector regCategorias = null;
        Cursor query;
        if (idRegistro == -1) {
            query = DatabaseHelper.db.query("categorias", new String[]{ "id", "nombre" }, null, null, null, null, null);
        }
        else {
            // No bound arguments are passed (null), so idRegistro reaches SQLite only through the
            // text that StringFormatter.format returns.
            query = DatabaseHelper.db.rawQuery(StringFormatter.format("SELECT tCat.id, nombre FROM categorias tCat INNER JOIN regcat tRegCat ON tCat.id= tRegCat.idcat WHERE tRegCat.idreg = ", idRegistro), null);
        }
        regCategorias = new Vector();
        if (query.moveToFirst()) {
            do {
                // Rows with a null id or name are skipped, and each name is decrypted before it
                // goes into a CategoryItem.
                if (!query.isNull(0) && !query.isNull(1)) {
                    regCategorias.add(new CategoryItem(PassCrypto.decrypt(query.getString(1), null), query.getInt(0)));
                }
            } while (query.moveToNext());
        }
        query.close();
        // The result follows CategoryItem's natural ordering, not the row order of the cursor.
        Collections.sort(regCategorias);
        return regCategorias;
    }

    public static void openDatabase(final Activity activity) {
        // Only the first call opens the database; later calls reuse the same instance and db.
        if (DatabaseHelper.instance == null) {
            // getWritableDatabase runs onCreate for a new database file, or onUpgrade when the
            // stored version is lower than 5.
            DatabaseHelper.instance = new DatabaseHelper(activity, "dbClaves", null, 5);
            DatabaseHelper.db = DatabaseHelper.instance.getWritableDatabase();
        }
    }

    public static void renameTable(final SQLiteDatabase sqLiteDatabase, final String oldName, final String newName) {
        // Both names are concatenated into the SQL, so they must be valid table identifiers.
        sqLiteDatabase.execSQL("ALTER TABLE " + oldName + " rename to " + newName);
        Log.d("RENOMBRAR", "de " + oldName + " a " + newName);
    }

    /**
     * No target column list is given, so the columns selected from fromTable must match toTable's
     * columns in count and order.
     */
    public static void copyTable(final SQLiteDatabase sqLiteDatabase, final String fromTable, final String columns, final String toTable) {
        final StringBuilder sb = new StringBuilder();
        // For example, copyTable(db, "a", "id, nombre", "b") runs "insert into b select id, nombre
        // from a".
        sb.append("insert into ").append(toTable).append(" select ").append(columns).append(" from ").append(fromTable);
        sqLiteDatabase.execSQL(sb.toString());
        sb.setLength(0);
    }

    @Override
    public final void onCreate(final SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("create table servicios(id integer primary key, nombre String, url String)");
        String[][] array = { { "Facebook", "https://www.facebook.com" }, { "Badoo", "https://www.badoo.com" }, { "Skype", "https://www.skype.com" }, { "Hotmail", "http://www.hotmail.com" }, { "Gmail", "http://www.gmail.com" }, { "Tuenti", "https://www.tuenti.com" }, { "Instagram", "https://www.instagram.com" }, { "Ebay", "https://www.ebay.com" }, { "Amazon", "https://www.amazon.com" }, { "Twitter", "https://twitter.com" }, { "LinkedIn", "https://www.linkedin.com" }, { "Pinterest", "https://www.pinterest.com" }, { "Flickr", "https://www.flickr.com" }, { "Myspace", "https://myspace.com" }, { "Reddit", "https://www.reddit.com" }, { "Paypal", "https://www.paypal.com" }, { "Infojobs", "https://www.infojobs.net" }, { "Spotify", "https://www.spotify.com" }, { "Steam", "https://store.steampowered.com/login/" }, { "Dropbox", "https://www.dropbox.com/login" }, { "Router", "http://192.168.1.1" } };
        final ContentValues contentValues = new ContentValues();
        // Loops over exactly the 21 entries of array, reusing one ContentValues in which each put
        // overwrites the previous row's values.
        for (int i = 0; i < 21; ++i) {
            contentValues.put("nombre", array[i][0]);
            contentValues.put("url", array[i][1]);
            sqLiteDatabase.insert("servicios", null, contentValues);
        }
        contentValues.clear();
        final StringBuilder sb = new StringBuilder();
        sb.append("create table datosUsuario(id integer primary key, pass String, cad String)");
        sqLiteDatabase.execSQL(sb.toString());
        sb.setLength(0);
        sb.append("create table registros(id integer primary key, nombre String not null, login String not null, pass String not null, url String, foto String)");
        sqLiteDatabase.execSQL(sb.toString());
        sb.setLength(0);
        // Shared with onUpgrade, so both paths create the same categorias schema.
        createCategoriasTable(sqLiteDatabase);
        sb.append("create table regcat(id integer primary key, idreg integer, idcat integer, foreign key(idreg) references registros(id), foreign key(idcat) references categorias(id))");
        sqLiteDatabase.execSQL(sb.toString());
        sb.setLength(0);
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Log.d("UPGRADE", "UPGRADING from " + oldVersion + " to " + newVersion);
        // Only the 4 to 5 step is handled; any other pair of versions leaves the schema unchanged.
        if (oldVersion == 4 && newVersion == 5) {
            DatabaseHelper.upgrading = true;
            renameTable(sqLiteDatabase, "usuario", "datosUsuario");
            createCategoriasTable(sqLiteDatabase);
            // Every column of the old categoria table is copied into categorias in order, so it
            // must have id and nombre in that order.
            copyTable(sqLiteDatabase, "categoria", "*", "categorias");
            sqLiteDatabase.execSQL("drop table " + "categoria");
            // registros is rebuilt through a backup because the new table lacks the old categoria
            // column, which is read from the backup below before the backup is dropped.
            renameTable(sqLiteDatabase, "registros", "registros_backup");
            final StringBuilder sb = new StringBuilder();
            sb.append("create table registros(id integer primary key, nombre String not null, login String not null, pass String not null, url String, foto String)");
            sqLiteDatabase.execSQL(sb.toString());
            sb.setLength(0);
            copyTable(sqLiteDatabase, "registros_backup", "id, nombre, login, pass, url, foto", "registros");
            sb.append("create table regcat(id integer primary key, idreg integer, idcat integer, foreign key(idreg) references registros(id), foreign key(idcat) references categorias(id))");
            sqLiteDatabase.execSQL(sb.toString());
            sb.setLength(0);
            final Cursor query = sqLiteDatabase.query("registros_backup", new String[] { "id", "categoria" }, null, null, null, null, null);
            if (query.moveToFirst()) {
                final ContentValues contentValues = new ContentValues();
                do {
                    final String categoria = query.getString(1);
                    if (categoria != null && !categoria.isEmpty()) {
                        contentValues.put("idreg", query.getString(0));
                        // The old single category id becomes one regcat link; e.g. record 12 with
                        // categoria "3" gives a row with idreg 12 and idcat 3. A record with a
                        // null or empty categoria gets no link.
                        contentValues.put("idcat", categoria);
                        sqLiteDatabase.insert("regcat", null, contentValues);
                        contentValues.clear();
                    }
                } while (query.moveToNext());
            }
            query.close();
            // The backup is dropped only after its link rows have been read.
            sqLiteDatabase.execSQL("drop table " + "registros_backup");
        }
    }

    public static void createCategoriasTable(final SQLiteDatabase sqLiteDatabase) {
        final StringBuilder sb = new StringBuilder();
        sb.append("create table categorias(id integer primary key, nombre String not null)");
        sqLiteDatabase.execSQL(sb.toString());
        Log.e("comanda", sb.toString());
        sb.setLength(0);
    }

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
}
