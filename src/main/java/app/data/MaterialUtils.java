/*
 * Gathers static helpers for theme attributes, motion easing, end-icon tinting, dialogs,
 * permission checks, URL and date input, and font loading, plus abstract hooks that subclasses
 * implement. Theme reads go through resolveTypedValue, which returns null for an unset attribute
 * so each caller can fall back or throw. getThemeInterpolator parses cubic-bezier(...) and
 * path(...) strings itself and loads any other string as an interpolator resource. Font creation
 * copies data into a temporary file from FontFileCache, builds a Typeface from it and then deletes
 * the file. addLetter keeps AppHelper.letters free of repeated initials.
 */
package app.data;

import app.alert.AlertBuilder;
import support.FontInfo;

import viewcompat.ViewElevation;

import app.alert.AlertController;
import app.alert.AlertDialog2;
import app.dialog.AlertParams;

import drawables.DrawableWrap;

import easing.EasingFactory;

import font.FontFamilyFiles;

import app.adapter.CaseInsensitiveString;

import overlay.FlagHolder;

import platform.AppOpsCompat;
import platform.AppOpsCompatQ;

import shape.AlternateVariant;
import shape.DrawableHolder;
import shape.DrawableParams;
import shape.FontMatcher;
import shape.StandardVariant;

import store.Entry;
import store.Key;
import store.Table;

import tint.TintHelper;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

import com.jaldedex.gestorpasswords.R;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Objects;
import java.util.Vector;

public abstract class MaterialUtils
{
    public MaterialUtils()
    {
    }

    // True when s has the form "func(...)".
    public static boolean isCallOf(String s, String func)
    {
        // Both ends are checked, so "path(0,0)" matches func "path"; the prefix lengths 13 for
        // "cubic-bezier(" and 5 for "path(" are what getThemeInterpolator strips. s must not be
        // null.
        return s.startsWith(func + "(") && s.endsWith(")");
    }

    /**
     * Tints the icon with the single color picked by a combined state: the layout's drawable state
     * followed by the button's, so a focused layout and an enabled button give both states in one
     * array. Nothing changes unless a drawable exists and the list is stateful. The drawable is
     * wrapped and mutated first so the tint stays off other users of the same drawable.
     */
    public static void applyIconTint(TextInputLayout textInputLayout, CheckableImageButton button, ColorStateList colorStateList)
    {
        Drawable iconDrawable = button.getDrawable();
        if(button.getDrawable() != null && colorStateList != null && colorStateList.isStateful())
        {
            int[] tebState = textInputLayout.getDrawableState();
            int[] drawableState = button.getDrawableState();
            int stateLength = tebState.length;
            int[] stateSet = Arrays.copyOf(tebState, stateLength + drawableState.length);
            System.arraycopy(drawableState, 0, stateSet, stateLength, drawableState.length);
            int color = colorStateList.getColorForState(stateSet, colorStateList.getDefaultColor());
            iconDrawable = DrawableWrap.wrap(iconDrawable).mutate();
            TintHelper.setTintList(iconDrawable, ColorStateList.valueOf(color));
            button.setImageDrawable(iconDrawable);
        }
    }

    public static TypedValue resolveTypedValue(Context context, int i)
    {
        TypedValue typedValue = new TypedValue();
        // References are resolved, so an attribute pointing at another resource yields the final
        // value; the result is null when the theme does not set the attribute.
        return context.getTheme().resolveAttribute(i, typedValue, true) ? typedValue : null;
    }

    public static boolean getThemeBoolean(Context context, int i, boolean defaultValue)
    {
        TypedValue typedValue = resolveTypedValue(context, i);
        // Only a boolean-typed value counts; an unset attribute or one of another type, such as an
        // integer, returns defaultValue.
        return typedValue != null && typedValue.type == TypedValue.TYPE_INT_BOOLEAN ? typedValue.data != 0 : defaultValue;
    }

    public static int getThemeInt(Context context, int i, int defaultValue)
    {
        TypedValue typedValue = resolveTypedValue(context, i);
        // Only decimal integers are read; a value of any other type, a hex integer included,
        // returns defaultValue.
        return typedValue != null && typedValue.type == TypedValue.TYPE_INT_DEC ? typedValue.data : defaultValue;
    }

    public abstract int getViewPadding(View p0);

    public abstract boolean isViewVisible(View p0);

    public abstract boolean isAtOffset(View p0, float p1);

    public abstract int getBehaviorCount(CoordinatorLayout p0);

    /**
     * Order of checks: an unset attribute gives defaultInterpolator, a non-string value throws, a
     * string in neither bezier nor path form is loaded as an interpolator resource by its
     * resourceId, and only then are the two text forms parsed.
     */
    public static TimeInterpolator getThemeInterpolator(Context context, int attrResId, Interpolator defaultInterpolator)
    {
        TypedValue typedValue = new TypedValue();
        if (!context.getTheme().resolveAttribute(attrResId, typedValue, true))
        {
            return defaultInterpolator;
        }

        if (typedValue.type != TypedValue.TYPE_STRING)
        {
            throw new IllegalArgumentException("Motion easing theme attribute must be an @interpolator resource for ?attr/motionEasing*Interpolator attributes or a string for ?attr/motionEasing* attributes.");
        }

        String easingString = String.valueOf(typedValue.string);
        if (!isCallOf(easingString, "cubic-bezier") && !isCallOf(easingString, "path"))
        {
            return AnimationUtils.loadInterpolator(context, typedValue.resourceId);
        }

        if (isCallOf(easingString, "cubic-bezier"))
        {
            // Strips "cubic-bezier(" and the closing parenthesis before splitting:
            // "cubic-bezier(0.4,0,0.2,1)" gives the four points 0.4, 0, 0.2 and 1.
            String[] controlPoints = easingString.substring(13, easingString.length() - 1).split(",");
            if (controlPoints.length != 4)
            {
                throw new IllegalArgumentException("Motion easing theme attribute must have 4 control points if using bezier curve format; instead got: " + controlPoints.length);
            }

            return EasingFactory.cubicBezier(parseControlPoint(controlPoints, 0),
                                             parseControlPoint(controlPoints, 1),
                                             parseControlPoint(controlPoints, 2),
                                             parseControlPoint(controlPoints, 3));
        }

        if (!isCallOf(easingString, "path"))
        {
            throw new IllegalArgumentException("Invalid motion easing type: " + easingString);
        }

        // The text between "path(" and the final parenthesis is parsed by FontFileCache.parsePath
        // and the result passed to EasingFactory.fromPath.
        return EasingFactory.fromPath(FontFileCache.parsePath(easingString.substring(5, easingString.length() - 1)));
    }

    /**
     * Both bounds are inclusive, so 0 and 1 pass and 1.2 throws; text that is not a number fails
     * first in Float.parseFloat with NumberFormatException.
     */
    public static float parseControlPoint(String[] stringPoints, int index)
    {
        float point = Float.parseFloat(stringPoints[index]);
        if (point < 0 || point > 1)
        {
            throw new IllegalArgumentException("Motion easing control point value must be between 0 and 1; instead got: " + point);
        }

        return point;
    }

    /**
     * Unlike the getTheme* readers, an unset attribute is an error here; the message names the
     * caller and the attribute's resource name.
     */
    public static TypedValue requireThemeAttr(int attr, Context context, String caller)
    {
        TypedValue value = resolveTypedValue(context, attr);
        if (value == null)
        {
            throw new IllegalArgumentException(
                    String.format(
                            "%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the"
                                    + " attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a"
                                    + " descendant).",
                            caller, context.getResources().getResourceName(attr)));
        }

        return value;
    }

    /**
     * Only the presence of onLongClickListener is used; it is not attached to the button. The
     * button is focusable when either kind of listener exists, clickable and pressable only with
     * click listeners, long-clickable only with the long-click listener, and hidden from
     * accessibility when neither exists.
     */
    public static void updateClickableState(CheckableImageButton button, View.OnLongClickListener onLongClickListener)
    {
        boolean hasOnClickListeners = button.hasOnClickListeners();
        boolean hasLongClickListeners = onLongClickListener != null;
        final boolean shouldBeFocusableAndClickable = hasOnClickListeners || hasLongClickListeners;
        button.setFocusable(shouldBeFocusableAndClickable);
            button.setClickable(hasOnClickListeners);
            button.setPressable(hasOnClickListeners);
            button.setLongClickable(hasLongClickListeners);
            button.setImportantForAccessibility(!shouldBeFocusableAndClickable
                            ? View.IMPORTANT_FOR_ACCESSIBILITY_NO
                            : View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    /**
     * Does nothing unless the params carry enabled flags. Sums the elevation of every View
     * ancestor, stopping at the first parent that is not a View; parents at 2 and 4 give an offset
     * of 6. The drawable is refreshed only when that sum differs from the stored elevation.
     */
    public static void updateElevationOffset(View view, DrawableHolder drawableHolder)
    {
        FlagHolder flagHolder = drawableHolder.params.flags;
        if(flagHolder != null && flagHolder.enabled)
        {
            float elevationOffset = 0.0F;
            for(ViewParent viewParent = view.getParent(); viewParent instanceof View; viewParent = viewParent.getParent()) {
                View parent = (View)viewParent;
                elevationOffset += ViewElevation.getElevation(parent);
            }
            DrawableParams drawableParams = drawableHolder.params;
            if(drawableParams.elevation != elevationOffset)
            {
                drawableParams.elevation = elevationOffset;
                drawableHolder.refresh();
            }
        }
    }

    /**
     * Keeps one entry per initial in AppHelper.letters, which must hold a Vector before the call.
     */
    public static void addLetter(String letter)
    {
        String letterUp = letter.toUpperCase();
        if(letterUp.length() > 1)
        {
            // Uppercasing can lengthen text, as "ß" becomes "SS", so only the first character is
            // kept; an empty letter stays empty and is stored like any other value.
            letterUp = letterUp.substring(0, 1);
        }
        for(CaseInsensitiveString letterV : (Vector<CaseInsensitiveString>) AppHelper.letters)
        {
            // The stored value is compared exactly and the whole vector is scanned, so each call
            // is linear in the number of letters.
            if(letterUp.equals(letterV.value))
            {
                return;
            }
        }
        AppHelper.letters.add(new CaseInsensitiveString(letterUp));
    }

    /**
     * Builds a non-cancelable dialog whose body is an indeterminate spinner. The message is stored
     * on the controller and also written into the message view when that view already exists.
     */
    public static AlertDialog2 createProgressDialog(Context context, String title, String message)
    {
        AlertDialog2 progressDialog = new AlertBuilder(context).create();
        progressDialog.setTitle(title);
        AlertController controller = progressDialog.alert;
        controller.message = message;
        TextView textView = controller.messageView;
        if(textView != null)
        {
            textView.setText(message);
        }

        ProgressBar indeterminateProgressBar = new ProgressBar(context);
        indeterminateProgressBar.setIndeterminate(true);
        controller.customView = indeterminateProgressBar;
        controller.customViewLayoutResId = 0;
        controller.customViewSpacingSpecified = false;
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    /**
     * Returns the builder unshown, so the caller creates and shows it. A null title or message
     * leaves that part unset. Without a listener the dialog gets only an accept button with no
     * action; with one it gets a cancel button with no listener and an accept button that runs the
     * listener.
     */
    public static AlertBuilder createConfirmDialog(Activity act, String title, String msg, DialogInterface.OnClickListener listener)
    {
        AlertBuilder builder = new AlertBuilder(act);
        AlertParams params = builder.params;
        if(title != null)
        {
            params.title = title;
        }
        if(msg != null)
        {
            params.message = msg;
        }
        if(listener == null)
        {
            params.positiveText = act.getString(R.string.aceptar);
            params.positiveListener = null;
        }
        else
        {
            builder.setNegativeButton(act.getString(R.string.cancelar), null);
            builder.setPositiveButton(act.getString(R.string.aceptar), listener);
        }
        return builder;
    }

    /**
     * Unlike the three-argument overload, this one wraps and mutates any existing drawable and
     * applies a tint even when the list is not stateful, passing that list straight through; the
     * mode is applied only when non-null.
     */
    public static void applyIconTint(TextInputLayout textInputLayout, CheckableImageButton button, ColorStateList colorStateList, PorterDuff.Mode mode)
    {
        Drawable iconDrawable = button.getDrawable();
        if(iconDrawable != null)
        {
            iconDrawable = DrawableWrap.wrap(iconDrawable).mutate();
            if(colorStateList != null && colorStateList.isStateful())
            {
                int[] ebState = textInputLayout.getDrawableState();
                int[] drawableState = button.getDrawableState();
                int stateLength = ebState.length;
                int[] stateSet = Arrays.copyOf(ebState, stateLength + drawableState.length);
                System.arraycopy(drawableState, 0, stateSet, stateLength, drawableState.length);
                int color = colorStateList.getColorForState(stateSet, colorStateList.getDefaultColor());
                TintHelper.setTintList(iconDrawable, ColorStateList.valueOf(color));
            }
            else
            {
                TintHelper.setTintList(iconDrawable, colorStateList);
            }

            if(mode != null)
            {
                TintHelper.setTintMode(iconDrawable, mode);
            }
        }

        // Wrapping can return a new drawable object, which is set on the button only when it
        // differs from the current one.
        if(button.getDrawable() != iconDrawable)
        {
            button.setImageDrawable(iconDrawable);
        }
    }

    // Returns 0 when granted, -1 when the permission is denied and -2 when the app op is refused.
    public static int checkAppOpPermission(Context context, String permission)
    {
        int pid = android.os.Process.myPid();
        int uid = android.os.Process.myUid();
        String packageName = context.getPackageName();
        // The runtime grant is checked first for this process's pid and uid; below Android M a
        // granted permission returns 0 without any app-op check.
        if(context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED)
        {
            return -1;
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            String op = AppOpsCompat.permissionToOp(permission);
            if(op != null)
            {
                if(packageName == null)
                {
                    // With no package name, the first package sharing this uid is used; a uid with
                    // no packages is treated as denied.
                    String[] packages = context.getPackageManager().getPackagesForUid(uid);
                    if(packages != null && packages.length > 0)
                    {
                        packageName = packages[0];
                    }
                    else
                    {
                        return -1;
                    }
                }
                int mode;
                if(android.os.Process.myUid() == uid && Objects.equals(context.getPackageName(), packageName))
                {
                    // On Android Q and later the op is checked for the calling uid and then, if
                    // allowed, for this app's uid and op package.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    {
                        AppOpsManager appOpsCompatQ = AppOpsCompatQ.getAppOpsManager(context);
                        mode = AppOpsCompatQ.checkOp(appOpsCompatQ, op, Binder.getCallingUid(), packageName);
                        if(mode == AppOpsManager.MODE_ALLOWED)
                        {
                            mode = AppOpsCompatQ.checkOp(appOpsCompatQ, op, uid, AppOpsCompatQ.getOpPackageName(context));
                        }
                    }
                    else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        // Between M and Q the op is noted as a proxy operation for packageName
                        // rather than only checked.
                        mode = AppOpsCompat.noteProxyOp(AppOpsCompat.getSystemService(context, AppOpsManager.class), op, packageName);
                    }
                    else
                    {
                        mode = AppOpsManager.MODE_IGNORED;
                    }
                }
                else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    mode = AppOpsCompat.noteProxyOp(AppOpsCompat.getSystemService(context, AppOpsManager.class), op, packageName);
                }
                else
                {
                    mode = AppOpsManager.MODE_IGNORED;
                }
                // Every mode other than MODE_ALLOWED, MODE_DEFAULT and MODE_ERRORED included,
                // becomes -2.
                return mode == AppOpsManager.MODE_ALLOWED ? 0 : -2;
            }
            else
            {
                // A permission with no app op is settled by the runtime grant alone.
                return 0;
            }
        }
        else
        {
            return 0;
        }
    }

    // Forces an "https://" scheme and completes a host ending in "." with "com". Only a scheme
    // typed wrongly at the start ("http//", "https:") is dropped; the rest of the address stays.
    public static String normalizeUrl(String url)
    {
        if(url.isEmpty())
        {
            return "";
        }
        if(!url.startsWith("http://") && !url.startsWith("https://"))
        {
            if(url.matches("(?s)https[:/].*"))
            {
                url = url.substring(5);
            }
            if(url.matches("(?s)http[:/].*"))
            {
                url = url.substring(4);
            }
            if(url.startsWith("://"))
            {
                url = url.substring(3);
            }
            if(url.startsWith("//"))
            {
                url = url.substring(2);
            }
            url = "https://" + url;
        }
        return url.endsWith(".") ? url + "com" : url;
    }

    /**
     * Type 1 gives AlternateVariant; every other value, 0 and negatives included, gives
     * StandardVariant(0).
     */
    public static FontFileCache createForType(int type)
    {
        if(type == 1)
        {
            return new AlternateVariant();
        }
        return new StandardVariant(0);
    }

    public static boolean isValidDate(String s)
    {
        // The stamp BackupTask writes, ddMMyyyyHHmm; out-of-range fields such as month 13 fail.
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("ddMMyyyyHHmm", java.util.Locale.US);
        format.setLenient(false);
        try
        {
            // isNumeric runs first, so null, empty, signed or separated text fails before parsing;
            // "311220231545" passes while "320120231545", with day 32, is rejected by the strict
            // format.
            return isNumeric(s) && format.parse(s) != null;
        }
        catch(java.text.ParseException e)
        {
            return false;
        }
    }

    /**
     * Accepts any Unicode decimal digit through Character.digit, not only ASCII 0-9; null, empty
     * and signed input such as "-5" return false.
     */
    public static boolean isNumeric(String s)
    {
        if(s != null && !s.isEmpty())
        {
            for(int i = 0; i < s.length(); i++)
            {
                if(Character.digit(s.charAt(i), 10) < 0)
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Copies the stream into a temporary file from FontFileCache and builds the Typeface from that
     * path. Returns null when no temp file is available, the copy fails or Typeface creation
     * throws a RuntimeException; once the file exists, the finally block deletes it on every path.
     */
    public Typeface createFontFromStream(Context context, InputStream stream)
    {
        File tempFile = FontFileCache.getTempFile(context);
        if(tempFile == null)
        {
            return null;
        }
        try
        {
            if(!FontFileCache.copyStreamToFile(tempFile, stream))
            {
                return null;
            }else{
                return Typeface.createFromFile(tempFile.getPath());
            }
        }
        catch(RuntimeException e)
        {
            return null;
        }finally{
            tempFile.delete();
        }
    }

    /**
     * Follows the same temp-file flow as createFontFromStream, with the copy coming from the
     * resource resID.
     */
    public Typeface createFontFromResource(Context context, Resources resources, int resID,
        String path, int style)
    {
        File tempFile = FontFileCache.getTempFile(context);
        if(tempFile == null)
        {
            return null;
        }
        try
        {
            if(!FontFileCache.copyResourceToFile(tempFile, resources, resID))
            {
                return null;
            }else{
                return Typeface.createFromFile(tempFile.getPath());
            }
        }
        catch(RuntimeException e)
        {
            return null;
        }finally{
            tempFile.delete();
        }
    }

    // Picks the font closest to the requested weight and italic flag.
    public FontInfo findBestFont(int style, FontInfo fonts[])
    {
        // Bit 1 of style asks for bold (weight 700, else 400) and bit 2 for italic, so style 3
        // means bold italic.
        int targetWeight = (style & 1) != 0 ? 700 : 400;
        boolean italic = (style & 2) != 0;
        FontInfo bestRatedFont = null;
        int bestRating = Integer.MAX_VALUE;
        FontMatcher fontMatcher = new FontMatcher();
        for(int j = 0; j < fonts.length; j++)
        {
            FontInfo currentFont = fonts[j];
            // Weight distance counts double and an italic mismatch adds 1, so any weight gap
            // outweighs italics: for style 3, a 700 upright font rates 1 and a 600 italic one
            // rates 200, and the upright one wins.
            int currentRating = Math.abs(fontMatcher.getWeight(currentFont) - targetWeight) * 2;
            currentRating += fontMatcher.isItalic(currentFont) == italic ? 0 : 1;
            // The strict comparison keeps the earlier font on a tie; an empty array returns null.
            if(bestRatedFont == null || bestRating > currentRating)
            {
                bestRatedFont = currentFont;
                bestRating = currentRating;
            }
        }

        return bestRatedFont;
    }

    public abstract void applyTypeface(Typeface typeface, boolean useCache);
    public abstract Typeface createFromFonts(Context context, FontInfo[] fonts, int i);
    public abstract Typeface createFromFamily(Context context, FontFamilyFiles family, Resources resources, int i);
    public abstract boolean tryPutEntry(Table table, Object obj, Object obj1);
    public abstract boolean tryReplaceEntry(Table table, Entry entry, Entry replacement);
    public abstract boolean tryAddItem(Table table, Key key);
    public abstract void copyEntry(Entry entry, Entry target);
    public abstract void dispatchEntry(Entry entry, Thread thread);

    public MaterialUtils(int i)
    {
    }

    public abstract int getMarginStart(ViewGroup.MarginLayoutParams params);

    public abstract void setMargins(ViewGroup.MarginLayoutParams params, int i, int j);

    public abstract int getWeightCount();

    public abstract int getMaxSize();

    public abstract int getMinSize();

    public abstract float getFractionAt(int i);

    public abstract void setFlags(int flags);
    public abstract int getDefaultWeight();

    public abstract int getDefaultStyle();

    public abstract boolean isInRange(float start, float end);

    public abstract boolean isAtFraction(float offset);

    /**
     * Codes 0 to 6 map to scale types; 4 and any unlisted code fall back to CENTER.
     */
    public static ImageView.ScaleType toScaleType(int i)
    {
        switch(i)
        {
        case 0:
            return ImageView.ScaleType.FIT_XY;

        case 1:
            return ImageView.ScaleType.FIT_START;

        case 2:
            return ImageView.ScaleType.FIT_CENTER;

        case 3:
            return ImageView.ScaleType.FIT_END;

        case 5:
            return ImageView.ScaleType.CENTER_CROP;

        case 6:
            return ImageView.ScaleType.CENTER_INSIDE;
        }
        return ImageView.ScaleType.CENTER;
    }
}
