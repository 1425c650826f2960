/*
 * Static helpers for logging errors, turning path data into a Path, and copying font data into a
 * temporary file in the app's cache folder. A caller gets a file from getTempFile and fills it
 * with copyResourceToFile or copyStreamToFile. Each copy reports success as a boolean instead of
 * throwing.
 */
package app.data;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Path;
import android.util.Log;
import android.util.PathParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File and path helpers for fonts and easing paths; the base of the font variants.
 */
public class FontFileCache {
    public static void log(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    public static Path parsePath(String pathData) {
        return PathParser.createPathFromPathData(pathData);
    }

    public static File getTempFile(Context context) {
        try {
            // A null suffix gives the default .tmp ending after the .font prefix. null is returned
            // if the file cannot be created.
            return File.createTempFile(".font", null, context.getCacheDir());
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean copyStreamToFile(File file, InputStream stream) {
        // Opening with false truncates earlier contents. Try-with-resources closes the output even
        // when a read or write fails.
        try (FileOutputStream out = new FileOutputStream(file, false)) {
            // Copies in 1024-byte chunks and writes only the n bytes each read returned. For
            // example, a 2500-byte stream takes reads of 1024, 1024 and 452 before read returns
            // -1.
            byte[] buffer = new byte[1024];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Log.e("FontFileCache", "Error copying resource contents to temp file: " + e.getMessage());
            return false;
        }
    }

    public static boolean copyResourceToFile(File file, Resources resources, int resId) {
        // The raw resource stream is closed here. An IOException raised while closing it also
        // yields false.
        try (InputStream stream = resources.openRawResource(resId)) {
            return copyStreamToFile(file, stream);
        } catch (IOException e) {
            return false;
        }
    }
}
