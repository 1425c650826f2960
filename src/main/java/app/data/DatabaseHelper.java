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

/**
 * SQLite helper for "dbClaves" at schema version 5. The static db is shared, so openDatabase must
 * run before any static query.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    public static SQLiteDatabase db = null;
    public static DatabaseHelper instance = null;
    public static boolean upgrading = false;

    /**
     * Returns column s2 of the first row of table s, or null when there are no rows. When s3 is
     * non-null, it filters on s3 = s4. Table and column names go into the SQL text; only s4 is
     * bound.
     */
    public static String findFirstString(String s, String s2, String s3, String s4) {
        Cursor query = DatabaseHelper.db.query(s, new String[]{s2}, (s3 == null) ? null : s3.concat("=?"), (s4 == null) ? null : new String[]{s4}, null, null, null);
        final String str = (String)(query.moveToFirst() ? query.getString(0) : null);
        query.close();
        return str;
    }

    /**
     * Scans every row of table s and compares names case-insensitively. When b is true, only the
     * stored name is decrypted, not the argument. Returns the id of the first match, or null.
     * Rows with a null name are skipped.
     */
    public static String findIdByName(final String s, String normalize, final boolean b) {
        final Cursor query = DatabaseHelper.db.query(s, new String[]{"id", "nombre"}, null, null, null, null, null);
        String s2 = null;
        search: {
            if (!query.moveToFirst()) {
                break search;
            }
            do {
                if (!query.isNull(1)) {
                    String s3 = query.getString(1);
                    if (b) {
                        s3 = PassCrypto.decrypt(s3, null);
                    }
                    if (s3.toLowerCase().equals(normalize.toLowerCase())) {
                        s2 = query.getString(0);
                        break;
                    }
                }
            } while (query.moveToNext());
        }
        query.close();
        normalize = s2;
        return normalize;
    }

    /**
     * n == -1 loads all categories; any other n loads only those linked to record n through
     * regcat. Never returns null: with no rows the result is an empty, sorted Vector.
     */
    public static Vector loadCategorias(final int n) {
        Vector regCategorias = null;
        Cursor query;
        if (n == -1) {
            query = DatabaseHelper.db.query("categorias", new String[]{ "id", "nombre" }, (String)null, (String[])null, (String)null, (String)null, (String)null);
        }
        else {
            query = DatabaseHelper.db.rawQuery(StringFormatter.format("SELECT tCat.id, nombre FROM categorias tCat INNER JOIN regcat tRegCat ON tCat.id= tRegCat.idcat WHERE tRegCat.idreg = ", n), (String[])null);
        }
        regCategorias = new Vector();
        if (query.moveToFirst()) {
            do {
                // Rows with a null id or name are dropped rather than added with defaults.
                if (!query.isNull(0) && !query.isNull(1)) {
                    final int int1 = query.getInt(0);
                    regCategorias.add(new CategoryItem(PassCrypto.decrypt(query.getString(1), null), int1));
                }
            } while (query.moveToNext());
        }
        query.close();
        Collections.sort(regCategorias);
        return regCategorias;
    }

    /**
     * Only the first call opens the database. Later calls ignore their activity. Version 5 must
     * match the target handled in onUpgrade.
     */
    public static void openDatabase(final Activity activity) {
        if (DatabaseHelper.instance == null) {
            DatabaseHelper.instance = new DatabaseHelper(activity, "dbClaves", (SQLiteDatabase.CursorFactory)null, 5);
            DatabaseHelper.db = DatabaseHelper.instance.getWritableDatabase();
        }
    }

    public static void renameTable(final SQLiteDatabase sqLiteDatabase, final String s, final String s2) {
        // Names are concatenated unquoted, so they must be plain identifiers.
        sqLiteDatabase.execSQL("ALTER TABLE " + s + " rename to " + s2);
        Log.d("RENOMBRAR", "de " + s + " a " + s2);
    }

    /**
     * No target column list is given, so the columns selected from str must match str3's columns
     * in count and order.
     */
    public static void copyTable(final SQLiteDatabase sqLiteDatabase, final String str, final String str2, final String str3) {
        final StringBuilder sb = new StringBuilder();
        sb.append("insert into ").append(str3).append(" select ").append(str2).append(" from ").append(str);
        sqLiteDatabase.execSQL(sb.toString());
        sb.setLength(0);
    }

    @Override
    public final void onCreate(final SQLiteDatabase sqLiteDatabase) {
        // Runs only for a new database and builds the version-5 schema directly, so onUpgrade
        // never runs for it.
        sqLiteDatabase.execSQL("create table servicios(id integer primary key, nombre String, url String)");
        String[][] array = { { "Facebook", "https://www.facebook.com" }, { "Badoo", "https://www.badoo.com" }, { "Skype", "https://www.skype.com" }, { "Hotmail", "http://www.hotmail.com" }, { "Gmail", "http://www.gmail.com" }, { "Tuenti", "https://www.tuenti.com" }, { "Instagram", "https://www.instagram.com" }, { "Ebay", "https://www.ebay.com" }, { "Amazon", "https://www.amazon.com" }, { "Twitter", "https://twitter.com" }, { "LinkedIn", "https://www.linkedin.com" }, { "Pinterest", "https://www.pinterest.com" }, { "Flickr", "https://www.flickr.com" }, { "Myspace", "https://myspace.com" }, { "Reddit", "https://www.reddit.com" }, { "Paypal", "https://www.paypal.com" }, { "Infojobs", "https://www.infojobs.net" }, { "Spotify", "https://www.spotify.com" }, { "Steam", "https://store.steampowered.com/login/" }, { "Dropbox", "https://www.dropbox.com/login" }, { "Router", "http://192.168.1.1" } };
        final ContentValues contentValues = new ContentValues();
        // The bound 21 equals the array length and must change with it.
        for (int i = 0; i < 21; ++i) {
            contentValues.put("nombre", array[i][0]);
            contentValues.put("url", array[i][1]);
            sqLiteDatabase.insert("servicios", (String)null, contentValues);
        }
        contentValues.clear();
        final StringBuilder sb = new StringBuilder();
        sb.append("create table datosUsuario(id integer primary key, pass String, cad String)");
        sqLiteDatabase.execSQL(sb.toString());
        sb.setLength(0);
        sb.append("create table registros(id integer primary key, nombre String not null, login String not null, pass String not null, url String, foto String)");
        sqLiteDatabase.execSQL(sb.toString());
        sb.setLength(0);
        createCategoriasTable(sqLiteDatabase);
        sb.append("create table regcat(id integer primary key, idreg integer, idcat integer, foreign key(idreg) references registros(id), foreign key(idcat) references categorias(id))");
        sqLiteDatabase.execSQL(sb.toString());
        sb.setLength(0);
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase sqLiteDatabase, int n, int n2) {
        Log.d("UPGRADE", "UPGRADING from " + n + " to " + n2);
        // Only the 4 to 5 upgrade is handled. Any other version pair leaves the schema unchanged.
        if (n == 4 && n2 == 5) {
            // Set here and not cleared in this class.
            DatabaseHelper.upgrading = true;
            renameTable(sqLiteDatabase, "usuario", "datosUsuario");
            createCategoriasTable(sqLiteDatabase);
            // "*" assumes the old categoria table has id and nombre in the same order as
            // categorias.
            copyTable(sqLiteDatabase, "categoria", "*", "categorias");
            sqLiteDatabase.execSQL("drop table " + "categoria");
            // The rebuilt registros has no categoria column. The backup is kept until its
            // categoria values have been moved into regcat.
            renameTable(sqLiteDatabase, "registros", "registros_backup");
            final StringBuilder sb = new StringBuilder();
            sb.append("create table registros(id integer primary key, nombre String not null, login String not null, pass String not null, url String, foto String)");
            sqLiteDatabase.execSQL(sb.toString());
            sb.setLength(0);
            copyTable(sqLiteDatabase, "registros_backup", "id, nombre, login, pass, url, foto", "registros");
            sb.append("create table regcat(id integer primary key, idreg integer, idcat integer, foreign key(idreg) references registros(id), foreign key(idcat) references categorias(id))");
            sqLiteDatabase.execSQL(sb.toString());
            sb.setLength(0);
            final Cursor query = sqLiteDatabase.query("registros_backup", new String[] { "id", "categoria" }, (String)null, (String[])null, (String)null, (String)null, (String)null);
            if (query.moveToFirst()) {
                final ContentValues contentValues = new ContentValues();
                do {
                    final String string = query.getString(1);
                    // Each non-empty categoria value becomes one regcat row and is used as the
                    // category id as is.
                    if (string != null && !string.isEmpty()) {
                        contentValues.put("idreg", query.getString(0));
                        contentValues.put("idcat", string);
                        sqLiteDatabase.insert("regcat", (String)null, contentValues);
                        contentValues.clear();
                    }
                } while (query.moveToNext());
            }
            query.close();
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

    public DatabaseHelper(Context context, String s, SQLiteDatabase.CursorFactory factory, int i) {
        super(context, s, factory, i);
    }
}
