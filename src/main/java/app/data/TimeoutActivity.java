/*
 * Base activity that keeps its window out of screenshots and, for premium users, returns to Login
 * after a long absence. onStop saves the current time under sp_horaSalida in PrefsHolder's
 * preferences. onResume reads that time back and removes it, and when five or more minutes have
 * passed in either direction it starts Login and finishes this activity. Subclasses inherit both
 * steps, and onStop is final.
 */
package app.data;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;

import com.jaldedex.gestorpasswords.Login;

import app.compat.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public abstract class TimeoutActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // FLAG_SECURE keeps the window out of screenshots and the recent-apps thumbnail.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public void onResume() {
        Date date = null;
        if (AppHelper.premium) {
            PrefsHolder.init(this);
            String string = PrefsHolder.prefs.getString("sp_horaSalida", null);
            if (string != null) {
                Locale locale = new Locale("ES", "es");
                // The pattern must match the one onStop writes; a string that fails to parse
                // leaves date null, and then no timeout applies.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyy-MM-dd, HH,mm,ss", locale);
                try {
                    date = simpleDateFormat.parse(string);
                } catch (ParseException e) {
                }
            }
            // The key is removed whether or not it parsed, so a stale time isn't reused on a later
            // resume.
            PrefsHolder.editor.remove("sp_horaSalida");
            PrefsHolder.editor.apply();
            if (date != null) {
                Date date2 = new Date();
                int convert = (int) TimeUnit.MINUTES.convert(date2.getTime() - date.getTime(), TimeUnit.MILLISECONDS);
                // The check uses the absolute difference in whole minutes, so a clock set back
                // counts too; e.g. leaving at 10:00 and returning at 10:05 gives 5 and opens
                // Login, but 10:04:59 gives 4 and does not.
                if ((convert < 0 ? convert * -1 : convert) >= 5) {
                    startActivity(new Intent(this, Login.class));
                    finish();
                }
            }
        }
        super.onResume();
    }

    @Override
    public final void onStop() {
        if (AppHelper.premium) {
            PrefsHolder.init(this);
            SharedPreferences.Editor editor = PrefsHolder.editor;
            // The same locale onResume parses with, so the digits read back.
            Locale locale = new Locale("ES", "es");
            Date date = new Date();
            editor.putString("sp_horaSalida", new SimpleDateFormat("yyy-MM-dd, HH,mm,ss", locale).format(date));
            PrefsHolder.editor.apply();
        }
        super.onStop();
    }
}
