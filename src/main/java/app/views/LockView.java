package app.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import app.biometric.BiometricCallback;
import app.data.AppHelper;

/**
 * The login padlock: a drawn lock (modo 0 closed) with a text under it and, while mostrarHuella, a
 * fingerprint mark in place of the keyhole. It counts failed attempts (intentos); with waiting on (espera)
 * every third failure blocks it for 30 s times the number of such rounds (30 s, then 60 s, 90 s ...):
 * while the thread timer counts down, timerActive and disabled are set and the background is dark red,
 * then fondo comes back.
 */
public class LockView extends View {
    public int modo;
    public boolean modoHuella;
    public BiometricCallback resultHandler;
    public int intentos;
    public boolean timerActive;
    public Activity activity;
    public boolean espera;
    public Drawable fondo;
    public Thread timer;
    public boolean disabled;

    private String texto = "";
    private int color = Color.WHITE;
    private boolean mostrarHuella;
    private long finEspera;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(AppHelper.toDp(16));
    }

    public int getIntentos() {
        return intentos;
    }

    public int getSegundosPendientesEspera() {
        return timerActive ? (int) Math.max(0, (finEspera - System.currentTimeMillis() + 999) / 1000) : 0;
    }

    /** A wrong password: one attempt more, and every third one waits when waiting is on. */
    public void fallo() {
        intentos++;
        if (espera && intentos % 3 == 0) startCountdown(30 * (intentos / 3));
    }

    public void startCountdown(int segundos) {
        finEspera = System.currentTimeMillis() + segundos * 1000L;
        timerActive = true;
        disabled = true;
        mostrarHuella = false;
        setBackgroundColor(Color.rgb(110, 20, 20));
        timer = new Thread(this::cuentaAtras);
        timer.setDaemon(true);
        timer.start();
    }

    private void cuentaAtras() {
        try {
            while (getSegundosPendientesEspera() > 0) {
                activity.runOnUiThread(this::invalidate);
                Thread.sleep(1000);
            }
        } catch (InterruptedException e) {
            // The screen was left: Login keeps the pending seconds.
            return;
        }
        activity.runOnUiThread(() -> {
            timerActive = false;
            disabled = false;
            mostrarHuella = modoHuella;
            setBackground(fondo);
        });
    }

    public void setTexto(String texto) {
        this.texto = texto;
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setMostrarHuella(boolean mostrar) {
        mostrarHuella = mostrar;
        invalidate();
    }

    private String textoMostrado() {
        return timerActive ? "Espere " + getSegundosPendientesEspera() + " s" : texto;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = Math.max(AppHelper.toDp(120), (int) paint.measureText(texto) + AppHelper.toDp(16));
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(AppHelper.toDp(160), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float cx = getWidth() / 2f, u = AppHelper.toDp(100) / 100f, alto = modo == 0 ? 0 : 15 * u;
        paint.setColor(color);
        // shackle
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10 * u);
        path.reset();
        path.moveTo(cx - 28 * u, 60 * u);
        path.lineTo(cx - 28 * u, 40 * u - alto);
        path.arcTo(new RectF(cx - 28 * u, 12 * u - alto, cx + 28 * u, 68 * u - alto), 180, 180);
        path.lineTo(cx + 28 * u, 60 * u);
        canvas.drawPath(path, paint);
        // body
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(cx - 45 * u, 55 * u, cx + 45 * u, 125 * u, 8 * u, 8 * u, paint);
        paint.setColor(0x66000000);
        if (mostrarHuella) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3 * u);
            for (int r = 6; r <= 24; r += 6)
                canvas.drawArc(cx - r * u, 90 * u - r * u, cx + r * u, 90 * u + r * u, 150, 240, false, paint);
        } else {
            canvas.drawCircle(cx, 82 * u, 8 * u, paint);
            canvas.drawRect(cx - 3 * u, 82 * u, cx + 3 * u, 105 * u, paint);
        }
        // text
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawText(textoMostrado(), cx, 150 * u, paint);
    }
}
