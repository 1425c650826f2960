/*
 * Custom view that draws the login lock and runs its failed-attempt lockout. fallo counts a
 * failure and may call startCountdown, which sets the deadline finEspera, raises timerActive and
 * disabled, and starts a daemon thread running cuentaAtras. That thread redraws once a second
 * through activity.runOnUiThread and, once no seconds remain, clears the flags and restores fondo
 * on the UI thread. getSegundosPendientesEspera derives the remaining seconds from finEspera, and
 * both onDraw and the countdown loop read it, so the deadline is the single source of the wait.
 */
package app.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import app.biometric.BiometricCallback;
import app.data.AppHelper;

/**
 * The login lock: one solid rounded shape whose colour tells closed (modo 0), open and, while
 * mostrarHuella, fingerprint apart, with a text under it. It counts failed attempts (intentos); with
 * waiting on (espera) every third failure blocks it for 30 s times the number of such rounds (30 s, then 60 s, 90 s ...):
 * while the thread timer counts down, timerActive and disabled are set and the background is dark red,
 * then fondo comes back.
 */
public class LockView extends View {
    /**
     * 0 draws the amber closed shape; any other value draws green.
     */
    public int modo;
    /**
     * Copied into mostrarHuella when a countdown ends, so the fingerprint colour returns only if
     * this is set.
     */
    public boolean modoHuella;
    public BiometricCallback resultHandler;
    /**
     * Only incremented in this class, so each completed round of three lengthens the next wait.
     */
    public int intentos;
    /**
     * True from startCountdown until the UI-thread reset; while true, the drawn text is the
     * countdown.
     */
    public boolean timerActive;
    /**
     * The countdown thread posts through this activity, so it must be set before startCountdown;
     * if null, that thread throws on its first post.
     */
    public Activity activity;
    /**
     * When false, failures are still counted but never start a countdown.
     */
    public boolean espera;
    /**
     * Background put back when a wait ends; startCountdown overwrites the background without
     * saving it, so this must hold the normal one.
     */
    public Drawable fondo;
    /**
     * The latest countdown thread; interrupting it ends the loop without restoring the flags or
     * background.
     */
    public Thread timer;
    public boolean disabled;

    /**
     * Text shown when no countdown runs; onMeasure sizes the width to it.
     */
    private String texto = "";
    /**
     * Colour of the text only; the shape's colour comes from the state.
     */
    private int color = Color.WHITE;
    private boolean mostrarHuella;
    /**
     * Wall-clock deadline in ms; remaining seconds are recomputed from it on each read, so a late
     * tick still shows the right value.
     */
    private long finEspera;
    /**
     * Shared by shape and text: onDraw sets its colour before drawing each.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Centred alignment makes drawText's x the middle of the text, so onDraw passes the view's
        // centre.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(AppHelper.toDp(16));
    }

    public int getIntentos() {
        return intentos;
    }

    public int getSegundosPendientesEspera() {
        // Rounds up: with 1500 ms left, (1500 + 999) / 1000 = 2 s; with 1 ms left, 1 s. max keeps
        // a passed deadline from giving a negative value, and 0 is returned whenever no countdown
        // runs.
        return timerActive ? (int) Math.max(0, (finEspera - System.currentTimeMillis() + 999) / 1000) : 0;
    }

    /** A wrong password: one attempt more, and every third one waits when waiting is on. */
    public void fallo() {
        intentos++;
        // The division is exact once the check passes: intentos 6 gives 2 rounds and a 60 s wait;
        // other counts start nothing.
        if (espera && intentos % 3 == 0) startCountdown(30 * (intentos / 3));
    }

    public void startCountdown(int segundos) {
        // The long literal keeps the product in long, so large second counts do not overflow int.
        finEspera = System.currentTimeMillis() + segundos * 1000L;
        timerActive = true;
        disabled = true;
        // The fingerprint colour is hidden for the wait; cuentaAtras restores it from modoHuella.
        mostrarHuella = false;
        setBackgroundColor(Color.rgb(110, 20, 20));
        timer = new Thread(this::cuentaAtras);
        // Daemon, so a running countdown does not keep the process alive.
        timer.setDaemon(true);
        timer.start();
    }

    private void cuentaAtras() {
        try {
            // Checked before each tick, so a 0 s countdown skips the loop and resets at once.
            while (getSegundosPendientesEspera() > 0) {
                // invalidate must run on the UI thread; the redraw picks up the new remaining
                // seconds through textoMostrado.
                activity.runOnUiThread(this::invalidate);
                Thread.sleep(1000);
            }
        } catch (InterruptedException e) {
            // The screen was left: Login keeps the pending seconds.
            return;
        }
        // Posted to the UI thread because drawing there reads these flags and the background.
        activity.runOnUiThread(() -> {
            timerActive = false;
            disabled = false;
            mostrarHuella = modoHuella;
            setBackground(fondo);
        });
    }

    public void setTexto(String texto) {
        this.texto = texto;
        // requestLayout because the width depends on the text; invalidate to redraw it.
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        this.color = color;
        // Colour does not change the size, so only a redraw is needed.
        invalidate();
    }

    public void setMostrarHuella(boolean mostrar) {
        mostrarHuella = mostrar;
        invalidate();
    }

    private String textoMostrado() {
        // During a wait the countdown replaces the text, e.g. "Espere 25 s".
        return timerActive ? "Espere " + getSegundosPendientesEspera() + " s" : texto;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At least 120 dp, otherwise the text plus 16 dp; measured on texto, not on the countdown
        // text, so a wait never resizes the view.
        int w = Math.max(AppHelper.toDp(120), (int) paint.measureText(texto) + AppHelper.toDp(16));
        // resolveSize lets the parent's exact or at-most spec override either wanted size.
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(AppHelper.toDp(160), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // u is toDp(100) / 100, the scale for every coordinate below; deriving it from 100 keeps
        // the fraction an int toDp(1) would lose.
        final float cx = getWidth() / 2f, u = AppHelper.toDp(100) / 100f;
        // One solid shape whose colour tells the state: amber closed, green open, cyan fingerprint.
        paint.setColor(mostrarHuella ? Color.rgb(0, 172, 193) : modo == 0 ? Color.rgb(255, 179, 0) : Color.rgb(67, 160, 71));
        // A shape 90 by 105 units, centred horizontally, from 20 to 125 units down, with 12-unit
        // corners.
        canvas.drawRoundRect(cx - 45 * u, 20 * u, cx + 45 * u, 125 * u, 12 * u, 12 * u, paint);
        paint.setColor(color);
        // Baseline at 150 units: below the shape and inside the measured height.
        canvas.drawText(textoMostrado(), cx, 150 * u, paint);
    }
}
