package com.jaldedex.gestorpasswords.Utils.CustomViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.jaldedex.gestorpasswords.R;

import handlers.AttrIds;

import java.util.Random;

public class Letra extends View {
	// STATIC -------------------------------------------------------------------
	public static int randomColor(int type) {
		// Type 1 gives plain white or black. Any other type draws each channel with nextInt(255),
		// so values run 0..254 and never reach 255.
		Random rand = new Random();
		int r, g, b;
		if (type == 1) {
            return (rand.nextInt(2) == 0) ? Color.WHITE : Color.BLACK;
        }
		// Generar r,g y b aleatorios
	    r = rand.nextInt(255);
	    g = rand.nextInt(255);
	    b = rand.nextInt(255);
		
		return Color.rgb(r, g, b);
	}
	/**
	 * Returns "textColor/bgColor" as signed decimal ints. Color.rgb sets alpha to 255, so both
	 * values are negative and parse back with Integer.parseInt.
	 */
	public static String getRndColors() {
		int r, g, b;
		int dif;

        int bgColor = randomColor(2);
	    r = Color.red(bgColor);
	    g = Color.green(bgColor);
	    b = Color.blue(bgColor);
	    Random rand = new Random();

	    boolean clear, dark;
	    // Near-white (all channels above 250) and near-black (all below 5) backgrounds get one
	    // channel moved by dif. Mixed channels keep the background and pick white, black or random
	    // black/white text.
	    clear = (r > 250 && g > 250 && b > 250);
	    dark = (r < 5 && g < 5 && b < 5);
        int textColor;

        if (!clear && !dark) {

            if (r < 127 && g < 127 && b < 127) textColor = Color.WHITE;

            else textColor = (r > 127 && g > 127 && b > 127) ? Color.BLACK : randomColor(1);

        } else  {

            // dif is 50..250, so the moved channel stays within 0..255. Example: dark 2/2/2 with
            // dif 100 on red becomes 102/2/2 with white text.
            dif = 50 + rand.nextInt(201);
            // Quedará aleatoriamente [-50 - -250] | [50 - 250]

            switch (rand.nextInt(3)) {
                case 0: {
                    r += (dark) ? dif : -dif;
                    Log.d("COLOR", "rojo= " + r);
                    break;
                }
                case 1: {
                    g += (dark) ? dif : -dif;
                    Log.d("COLOR", "verde= " + g);
                    break;
                }
                case 2: {
                    b += (dark) ? dif : -dif;
                    Log.d("COLOR", "azul= " + b);
                    break;
                }
            }

            textColor = (dark) ? Color.WHITE : Color.BLACK;
            bgColor = Color.rgb(r, g, b);
        }

		return textColor + "/" + bgColor;
	}

	public String letra;

	public int colorFondo, colorLetra;
	public Paint paint;
	public Rect textBounds;
	public boolean dibujado;

    public Letra(Context context) {
        super(context);
        initAttrs(context, null);
    }

	public Letra(Context contexto, AttributeSet attrs) {
		super(contexto, attrs);
		initAttrs(contexto, attrs);
	}

	public final void initAttrs(Context context, AttributeSet attrs) {
		// Cleared here; onDraw uses it to request a single extra redraw.
		dibujado = false;
		textBounds = new Rect();
		paint = new Paint();

		if (attrs != null) {
			// Attribute indexes: 2 is the letter, 0 the background, 1 the text color. Missing
			// colors default to 0, and a text color of 0 is drawn white. Views built from XML get
			// no random colors.
			TypedArray atributos = context.getTheme().obtainStyledAttributes(attrs, AttrIds.ATTRS, 0, 0);
			try {
				letra = atributos.getString(R.styleable.Letra_letra);
				colorFondo = atributos.getInteger(R.styleable.Letra_colorFondo, 0);
				colorLetra = atributos.getInteger(R.styleable.Letra_colorLetra, 0);
			} finally {
				atributos.recycle();
			}
		}
		else
			cargarColoresAleatorios();
	}
	public final void cargarColoresAleatorios() {
		// Asignar color de fondo y de letra aleatorios a esta vista
		String[] colors = getRndColors().split("/");
		colorLetra = Integer.parseInt(colors[0]);
		colorFondo = Integer.parseInt(colors[1]);
	}
	public int getColorFondo() {
		return colorFondo;
	}
	public int getColorLetra() {
		return colorLetra;
	}
	public String getColors() {
		return (colorLetra + "/" + colorFondo);
	}
	public String getLetra() {
		return letra;
	}
	
	@Override
	public final void onDraw(Canvas canvas) {
		int x, y;
		int width, height;
		int radius;
		
		// ----------------- COORDENADAS DEL CENTRO DE LA VISTA --------------------------
		x = getMeasuredWidth() / 2;
		y = getMeasuredHeight() / 2;	
		
		/* ---------------- ESTABLECER RADIO QUE OCUPARÁ EL CÍRCULO  ---------------------
		Usaremos el menor valor contrastado entre width y height para 
		evitar que la letra y el círculo salgan "cortados" al pintarse dentro del contenedor
		*/
		height = y;
		width = x;
		radius = Math.min(height, width);
		
		// ----------------- INICIALIZACIÓN DE LA PINTURA PARA EL CÍRCULO ---------------
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setColor(colorFondo);
		
		// DIBUJADO DEL CIRCULO
		canvas.drawCircle(x, y, radius, paint);
		
		// ---------------- INICIALIZACIÓN DE LA PINTURA PARA LA LETRA -----------------
		
		paint.setColor((colorLetra != 0) ? colorLetra : Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);

		// Math.cos takes radians, and cos(45) is about 0.525, so textSize is about 1.58 × radius;
		// radius 40 gives 63.
		int textSize = (int) ((radius * 3) * Math.cos(45));

		// Se recogen los límites del texto que vamos a pintar y se almacena en textBounds
		if (letra != null) {
            if (!letra.isEmpty()) {
                // Bounds of the first character only, measured with the paint's current text size,
                // which the previous draw set.
                paint.getTextBounds(letra, 0, 1, textBounds);
            }

            // Se establece el tamaño de la fuente que se pintará en el círculo
            paint.setTextSize(textSize);

            // DIBUJADO DE LA LETRA
            canvas.drawText(letra, x, (letra.isEmpty()) ? 0 : y + ((float) textBounds.height() / 2), paint);
        }

        // The first draw measures bounds before any setTextSize, so one more pass re-centers the
        // letter using bounds at the final size.
        if (!dibujado) {
            dibujado = true;
            invalidate();
        }
	}
	public void setCircleColor(int circleColor) {
		this.colorFondo = circleColor;
		invalidate();
	}

	public void setColors(String colors) {
		if (colors != null && !colors.isEmpty() && colors.contains("/")) {
			try {
				String[] partes = colors.split("/");

				// Expects "textColor/background" as produced by getColors; a non-numeric part
				// falls back to random colors.
				setTextColor(Integer.parseInt(partes[0]));
				setCircleColor(Integer.parseInt(partes[1]));
				return;
			} catch (NumberFormatException e) {
				cargarColoresAleatorios();
				e.printStackTrace();
				return;
			}
		}
		if (colors == null) {
			Log.d("err", "parametro null");
		} else if (colors.isEmpty()) {
			Log.d("err", "parametro vacío");
		} else if (!colors.contains("/")) {
			Log.d("err", "parametro sin separador");
		}

        cargarColoresAleatorios();
    }

	public void setLetra(String texto) {
		// texto must be non-null; it is stored upper-cased.
		letra = texto.toUpperCase();
		invalidate();
	}

	public void setTextColor(int textColor) {
		this.colorLetra = textColor;
		invalidate();
    }


}
