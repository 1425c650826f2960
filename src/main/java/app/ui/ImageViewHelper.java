/*
 * Tint support for an ImageView. loadFromAttributes reads the view's styled attributes, sets a
 * source drawable when none is set, and applies the tint list and tint mode found there;
 * updateTint later reapplies the tint to the current drawable. On API 21 both methods do extra
 * work: loadFromAttributes sets the drawable again after a tint change, and updateTint applies the
 * view's own tint list and mode through tmpTint before falling back to imageTint.
 */
package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import c.ImageViewAttrs;
import I.BiometricManager;
import I.StyledAttributesLoader;
import O.ImageViewTintCompat;

public final class ImageViewHelper {
    public int imageLevel = 0;
    public final ImageView imageView;
    public TintInfo imageTint;
    /**
     * Scratch TintInfo that updateTint reuses on API 21, created the first time it is needed.
     */
    public TintInfo tmpTint;

    public ImageViewHelper(ImageView imageView) {
        this.imageView = imageView;
    }

    public final void updateTint() {
        ImageView imageView = this.imageView;
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            DrawableTintUtils.wrap(drawable);
        }
        if (drawable != null) {
            int i = Build.VERSION.SDK_INT;
            // API 21 needs the image tint applied to the drawable by hand
            if (i <= 21 && i == 21) {
                if (this.tmpTint == null) {
                    this.tmpTint = new TintInfo();
                }
                TintInfo tmpTint = this.tmpTint;
                // Reset before filling so that values from an earlier call never carry over.
                tmpTint.tintList = null;
                tmpTint.hasTintList = false;
                tmpTint.tintMode = null;
                tmpTint.hasTintMode = false;
                ColorStateList imageTintList = ImageViewTintCompat.getImageTintList(imageView);
                if (imageTintList != null) {
                    tmpTint.hasTintList = true;
                    tmpTint.tintList = imageTintList;
                }
                PorterDuff.Mode imageTintMode = ImageViewTintCompat.getImageTintMode(imageView);
                if (imageTintMode != null) {
                    tmpTint.hasTintMode = true;
                    tmpTint.tintMode = imageTintMode;
                }
                // A tint list or mode on the view wins and imageTint is skipped; with neither,
                // control falls through to imageTint.
                if (tmpTint.hasTintList || tmpTint.hasTintMode) {
                    TintApplier.applyTint(drawable, tmpTint, imageView.getDrawableState());
                    return;
                }
            }
            // On other API levels only imageTint is applied, and only when it is set.
            TintInfo imageTint = this.imageTint;
            if (imageTint != null) {
                TintApplier.applyTint(drawable, imageTint, imageView.getDrawableState());
            }
        }
    }

    public final void loadFromAttributes(AttributeSet attributeSet, int i) {
        Drawable drawable;
        ImageView imageView = this.imageView;
        Context context = imageView.getContext();
        int[] attrs = ImageViewAttrs.attrs;
        // The attributes are recycled in the finally block, so they can't be used after this
        // method returns.
        BiometricManager biometricManager = BiometricManager.obtainStyledAttributes(context, attributeSet, attrs, i, 0);
        StyledAttributesLoader.applyTo(imageView, imageView.getContext(), attrs, attributeSet, (TypedArray) biometricManager.array, i);
        try {
            drawable = imageView.getDrawable();
            TypedArray typedArray = (TypedArray) biometricManager.array;
            if (drawable == null) {
                // Index 1 is read as a resource id, with -1 meaning none was given; it is used
                // only when the view had no drawable yet.
                int resourceId = typedArray.getResourceId(1, -1);
                if (resourceId != -1) {
                    drawable = com.google.android.gms.internal.play_billing.C_2.t(imageView.getContext(), resourceId);
                    // A non-null result becomes the view's image.
                    if (drawable != null) {
                        imageView.setImageDrawable(drawable);
                    }
                }
            }
            if (drawable != null) {
                DrawableTintUtils.wrap(drawable);
            }
            // Index 2 is read as a color state list for the image tint.
            if (typedArray.hasValue(2)) {
                ColorStateList colorStateList = biometricManager.getColorStateList(2);
                int i2 = Build.VERSION.SDK_INT;
                ImageViewTintCompat.setImageTintList(imageView, colorStateList);
                // On API 21, when a tint list is in place, the drawable takes the view's current
                // state and is set on the view again.
                if (i2 == 21) {
                    Drawable drawable2 = imageView.getDrawable();
                    if (drawable2 != null && ImageViewTintCompat.getImageTintList(imageView) != null) {
                        if (drawable2.isStateful()) {
                            drawable2.setState(imageView.getDrawableState());
                        }
                        imageView.setImageDrawable(drawable2);
                    }
                }
            }
            if (typedArray.hasValue(3)) {
                // Index 3 is read as an int mode code, with -1 as the default and null passed as
                // the fallback mode.
                PorterDuff.Mode parseTintMode = DrawableTintUtils.parseTintMode(typedArray.getInt(3, -1), null);
                int i3 = Build.VERSION.SDK_INT;
                ImageViewTintCompat.setImageTintMode(imageView, parseTintMode);
                if (i3 == 21) {
                    Drawable drawable3 = imageView.getDrawable();
                    // The same API 21 step as for the tint list, gated on a tint list being set
                    // rather than on the mode.
                    if (drawable3 != null && ImageViewTintCompat.getImageTintList(imageView) != null) {
                        if (drawable3.isStateful()) {
                            drawable3.setState(imageView.getDrawableState());
                        }
                        imageView.setImageDrawable(drawable3);
                    }
                }
            }
        } finally {
            // Runs even when a step above throws.
            biometricManager.recycle();
        }
    }
}
