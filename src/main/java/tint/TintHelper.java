/*
 * Two tint setters, for a colour state list and for a PorterDuff mode; both have empty bodies, so
 * the drawable is left untouched.
 */
package tint;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public final class TintHelper {
    public static void setTintList(Drawable drawable, ColorStateList tint) {
    }

    public static void setTintMode(Drawable drawable, PorterDuff.Mode mode) {
    }
}
