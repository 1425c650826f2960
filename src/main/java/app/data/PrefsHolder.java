/*
 * Keeps the app's private preferences file and one editor in static fields, so init must run
 * before either field is read. It also starts a billing connection on request.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file, "sp_gp" (the one Opciones.setVectorUpdateFlag writes).
 */
public final class PrefsHolder {
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("sp_gp", Context.MODE_PRIVATE);
        // A single editor is created here and shared through the static field. Edits made through
        // it by any caller are written together when committed or applied.
        editor = prefs.edit();
    }

    /** Connects to the billing service (device.PlayBilling, the Play billing stand-in); callback gets it once ready. */
    public static void requestPermission(Context context, device.PlayBilling.StateListener callback) {
        new device.PlayBilling().startConnection(callback);
    }
}
