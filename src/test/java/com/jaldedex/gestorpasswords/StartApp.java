/*
 * Boots the launcher activity Login under Robolectric and reports what it shows as text and as PNG
 * pictures. start() installs the keystore provider, builds Login and gathers its texts through the
 * recursive collect(). If a dialog is showing, start() adds that dialog's view tree too. write()
 * then draws each view tree into a bitmap of the view's size.
 */
package com.jaldedex.gestorpasswords;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import device.AndroidKeyStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start here, where Robolectric is the host: installs the device stand-ins, builds the launcher
 * activity Login, prints the texts its screen shows and writes a PNG of it (target/login.png).
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Installed before the activity is built, so keystore lookups made while Login is set up
        // can find the provider.
        AndroidKeyStoreProvider.install();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        StringBuilder texts = new StringBuilder("Login shows:\n");
        View screen = login.getWindow().getDecorView();
        collect(screen, texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View shot = screen;
        // getLatestDialog gives null when no dialog was created, and isShowing skips one that was
        // already dismissed.
        if (dialog != null && dialog.isShowing()) {
            texts.append("Dialog:\n");
            collect(dialog.getWindow().getDecorView(), texts);
            shot = dialog.getWindow().getDecorView();
        }
        System.out.print(texts);
        File png = new File("target/login.png");
        // The target folder may not exist yet, and FileOutputStream cannot create it.
        png.getParentFile().mkdirs();
        write(screen, png);
        // shot differs from screen only when the dialog branch ran, so login-dialog.png is written
        // only then.
        if (shot != screen) write(shot, new File("target/login-dialog.png"));
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static void collect(View v, StringBuilder out) {
        // A hidden view is skipped with its whole subtree, even where a child is itself visible.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Empty text falls back to the hint in brackets; a view with neither adds no line.
            if (t.getText().length() > 0) out.append("  ").append(t.getText()).append('\n');
            else if (t.getHint() != null) out.append("  [").append(t.getHint()).append("]\n");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    private static void write(View v, File file) throws Exception {
        // A view that is not laid out has width or height 0, which createBitmap rejects, so each
        // side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
