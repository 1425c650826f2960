/*
 * Static state of the options file browser, shared by its click handlers: the storage root, the
 * filter for what is listed, the current folder and its entries, and the mode and permission
 * flags.
 */
package app.handlers;

import android.os.Environment;

import java.io.File;
import java.io.FileFilter;

/**
 * State of the options file browser: the folder shown, its entries (the list positions index
 * files), and whether a chosen file is restored (browseMode 0) or imported (1).
 */
public final class FileStore {
    public static final File root = Environment.getExternalStorageDirectory();
    // Folders to move through and the .txt files backups and imports are written in.
    public static final FileFilter fileFilter = file -> file.isDirectory() || file.getName().endsWith(".txt");
    public static File currentDir;
    public static File[] files;
    public static int browseMode;
    public static boolean needsPermission;
}
