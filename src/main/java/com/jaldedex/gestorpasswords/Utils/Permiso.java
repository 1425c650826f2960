/*
 * A content provider whose only working operation is openFile, which serves one fixed file from
 * the cache folder. The query, insert, update and delete methods store and return nothing; they
 * only give back null or 0.
 */
package com.jaldedex.gestorpasswords.Utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class Permiso extends ContentProvider {
    @Override
    public final ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Opens cacheDir/backup.txt read-only, whatever URI or mode
        // is requested.
        return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), "backup.txt"), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    /**
     * Returns false, which the platform reads as the provider not having loaded; openFile does not
     * rely on any state set here.
     */
    @Override
    public final boolean onCreate() {
        return false;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public final int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
