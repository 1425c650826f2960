/*
 * Holds app-wide static state and small UI helpers: a 70dp floating button pinned to a
 * RelativeLayout's bottom-right corner, dp-to-pixel conversion, a long toast that is also logged,
 * and storage of the premium flag. setPremium needs DatabaseHelper.db set; without
 * PassCrypto.password it only marks the write as pending.
 */
package app.data;

import app.support.ContextColorCompat;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jaldedex.gestorpasswords.R;

import java.util.Random;
import java.util.Vector;

public abstract class AppHelper
{
    public static Vector items;
    public static boolean premium;
    public static boolean premiumPending;
    public static boolean premiumSet;
    public static boolean enabled;
    /**
     * MaterialUtils.addLetter reads and appends CaseInsensitiveString entries here, so it must
     * hold a Vector before that call.
     */
    public static Vector letters;
    public static final int DEFAULT_MARGIN;

    static
    {
        // Computed once, when the class loads, from the system display density.
        DEFAULT_MARGIN = toDp(30);
    }

    public static Button createFloatingButton(Activity act, String buttonText, boolean makeTaller, int yPadding) {
        Button newButton = new Button(act);
        newButton.setTextColor(ContextColorCompat.getColor(act, R.color.textoClaro));
        newButton.setText(buttonText);
        newButton.setBackgroundResource(R.drawable.boton_flotante);
        int buttonSize = toDp(70);
        int buttonPadding = toDp(50);
        int buttonMargin = toDp(30);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The rules pin the button to the parent's bottom-right; the bottom margin is
        // yPadding plus 50dp when taller, otherwise plus 20dp.
        layoutParams.setMargins(0, 0, buttonMargin, makeTaller ? yPadding + buttonPadding : yPadding + toDp(20));
        newButton.setLayoutParams(layoutParams);
        return newButton;
    }

    /**
     * Scales by the system display density and truncates toward zero; at density 2.75, 30 becomes
     * 82.
     */
    public static int toDp(int dpValue) {
        final float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * density);
    }

    public static void showToast(Context ctx, String text)
    {
        Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
        Log.d("TOAST", text);
    }

    // Stores the premium flag as the parity of a random number.
    public static void setPremium(boolean premium)
    {
        AppHelper.premium = premium;
        premiumSet = true;
        String password = PassCrypto.password;
        if(password == null)
        {
            // The in-memory flag is already set, but nothing is written to the database until a
            // password exists.
            premiumPending = true;
            return;
        }

        Random rand = new Random();
        int premNum = rand.nextInt(100);
        boolean premIsEven = premNum % 2 == 0;
        // Even numbers end as premium and odd as not: 42 with premium false becomes 43, and 99
        // with premium true becomes 100, so the stored value lies in 0..100.
        if(premIsEven ? !premium : premium)
        {
            premNum++;
        }

        ContentValues values = new ContentValues();
        values.put("cad", PassCrypto.encrypt(String.valueOf(premNum), null));
        // A null selection updates every row of datosUsuario.
        DatabaseHelper.db.update("datosUsuario", values, null, null);
        values.clear();
        Log.d("premiumNum", "" + premNum);
    }
}
