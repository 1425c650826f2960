/*
 * Static builders of views made in code rather than from layouts: a top bar, a password form and a
 * bottom banner, plus a bitmap scaler and two lifecycle hooks with empty bodies. The interactive
 * views are marked with MainActivity's tags so callers can find them without ids. The bar and
 * banner carry RelativeLayout parameters, so their top and bottom placement only holds inside a
 * RelativeLayout parent.
 */
package com.jaldedex.gestorpasswords.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldedex.gestorpasswords.MainActivity;

/**
 * Views Visor builds in code. createAdView, onResume and onStop are the ads stand-in: no ad SDK is
 * built here, so the banner is a plain empty view and its resume/stop do nothing.
 */
public final class AdHelper {

    /** A top bar whose menu button (tagged TAG_MENU_BUTTON) Visor uses to show the edit buttons. */
    public static View createToolbar(Activity activity) {
        LinearLayout toolbar = new LinearLayout(activity);
        // Full width, natural height; the top rule only works when the parent is a RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        toolbar.setLayoutParams(params);
        // END gravity pushes the single button to the trailing edge, the right side in
        // left-to-right layouts.
        toolbar.setGravity(android.view.Gravity.END);
        ImageView menuButton = new ImageView(activity);
        // A platform drawable, so no app resource is needed.
        menuButton.setImageResource(android.R.drawable.ic_menu_edit);
        menuButton.setTag(MainActivity.TAG_MENU_BUTTON);
        toolbar.addView(menuButton);
        return toolbar;
    }

    /** Scales the bitmap to the given width, keeping its proportions; null stays null. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width) {
        if (bitmap == null) return null;
        // Integer division keeps the aspect ratio, at least 1 px high: a 200 x 100 bitmap at width
        // 50 gives 50 * 100 / 200 = 25, and width 1 gives 0, raised to 1. Filtering smooths the
        // result; a width of 0 or less makes createScaledBitmap throw.
        return Bitmap.createScaledBitmap(bitmap, width, Math.max(1, width * bitmap.getHeight() / bitmap.getWidth()), true);
    }

    /** The password dialog's view: the label and the field tagged TAG_PASSWORD. */
    public static View createPasswordLayout(Activity activity, String label, boolean adFree) {
        LinearLayout layout = new LinearLayout(activity);
        // Vertical, so the label sits above the field.
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView labelView = new TextView(activity);
        labelView.setText(label);
        layout.addView(labelView);
        EditText field = new EditText(activity);
        field.setInputType(InputType.TYPE_CLASS_TEXT);
        // Tagged so the owner of the dialog can read the field back without keeping a reference to
        // it.
        field.setTag(MainActivity.TAG_PASSWORD);
        layout.addView(field);
        return layout;
    }

    /** Ads stand-in: the banner for adUnitId is an empty view at the bottom. */
    public static View createAdView(Activity activity, String adUnitId) {
        View adView = new View(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Placed at the parent's bottom when that parent is a RelativeLayout.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adView.setLayoutParams(params);
        return adView;
    }

    /** Ads stand-in: nothing to resume. */
    public static void onResume(Activity activity) {
    }

    /** Ads stand-in: nothing to stop. */
    public static void onStop(Activity activity) {
    }
}
