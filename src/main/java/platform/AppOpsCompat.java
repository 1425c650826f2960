/*
 * Static app-op helpers with constant answers: permissionToOp and getSystemService return null and
 * noteProxyOp returns 0, whatever the input.
 */
package platform;

import android.app.AppOpsManager;
import android.content.Context;

public final class AppOpsCompat {
    public static String permissionToOp(String permission) {
        return null;
    }

    public static <T> T getSystemService(Context context, Class<T> serviceClass) {
        return null;
    }

    public static int noteProxyOp(AppOpsManager manager, String op, String packageName) {
        return 0;
    }
}
