/*
 * Static helpers with constant answers: getAppOpsManager and getOpPackageName return null and
 * checkOp returns 0, for every argument.
 */
package platform;

import android.app.AppOpsManager;
import android.content.Context;

public final class AppOpsCompatQ {
    public static AppOpsManager getAppOpsManager(Context context) {
        return null;
    }

    public static int checkOp(AppOpsManager manager, String op, int uid, String packageName) {
        return 0;
    }

    public static String getOpPackageName(Context context) {
        return null;
    }
}
