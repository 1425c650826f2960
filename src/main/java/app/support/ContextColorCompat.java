/*
 * Each method passes its arguments unchanged to the platform method of the same name and returns
 * its answer, so results and exceptions are exactly those of Context and Activity.
 */
package app.support;

import android.app.Activity;
import android.content.Context;

/**
 * Colour and permission helpers over the platform calls.
 */
public final class ContextColorCompat {
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    /**
     * The answer arrives later in the activity's onRequestPermissionsResult, carrying the same
     * requestCode.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
