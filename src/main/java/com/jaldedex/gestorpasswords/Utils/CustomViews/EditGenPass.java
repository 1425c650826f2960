package com.jaldedex.gestorpasswords.Utils.CustomViews;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.jaldedex.gestorpasswords.R;

import app.data.AppHelper;
import app.data.PrefsHolder;
import app.data.SeekBarListener;
import events.CheckChangeListener;
import app.handlers.ButtonClickHandler;
import app.handlers.ModeTextWatcher;
import listeners.Actualizador;

import java.security.SecureRandom;
import java.util.Random;
import java.util.Vector;

/**
 * <p/>
 * <b>Información</b>
 * <p></p>
 * Esta clase representa un <code>RelativeLayout</code> personalizado que permite generar una contraseña segura que
 * cumpla con los criterios de longitud y complejidad establecidos por el usuario. Para ello, consta de
 * las siguientes opciones configurables por el usuario:
 * <p/><ul>
 * <li><b>Longitud de la contraseña</b> =&#62; valor numérico ajustable mediante una barra de selección
 * (SeekBar) que permite definir cuántos caracteres tendrá el código generado.
 * <li><b>Cantidad de símbolos</b> =&#62; valor ajustable mediante otra barra de selección, que define cuántos
 * símbolos incluirá la contraseña (en caso de que se elija incluirlos en la generación).
 * <li><b>Presencia de letras, números y/o símbolos</b> =&#62; el usuario puede seleccionar qué tipos
 * de caracteres desea incluir en la contraseña: letras (incluyendo opciones para mayúsculas y minúsculas por separado),
 * números y símbolos. Advertencia: si se desactiva la opción de letras y de números al mismo tiempo, implícitamente se utilizarán solo símbolos.
 * </ul>
 */
public class EditGenPass extends RelativeLayout {

    public static final int ZERO = 0;

    /* ---------------------- VISTAS ---------------------- */

    /**
     * EditText principal, donde el usuario escribe o recibe la contraseña.
     */
    public EditText editPass;

    /**
     * EditText secundario, utilizado para indicar manualmente qué caracteres serán considerados símbolos.
     */
    public EditText editSimbolos;

    /**
     * CheckBox para permitir la inclusión de símbolos en la contraseña.
     */
    public CheckBox checkSimbolos;

    /**
     * CheckBox para permitir la inclusión de números en la contraseña.
     */
    public CheckBox checkNumeros;

    /**
     * CheckBox principal para habilitar la inclusión de letras.
     */
    public CheckBox checkLetras;

    /**
     * CheckBox para incluir letras mayúsculas en la contraseña.
     */
    public CheckBox checkMayusculas;

    /**
     * CheckBox para incluir letras minúsculas en la contraseña.
     */
    public CheckBox checkMinusculas;

    /**
     * TextView asociado a la barra de símbolos.
     */
    public TextView etiquetaSimbolos;

    /**
     * SeekBar que permite ajustar la cantidad de símbolos.
     */
    public Barra barraSimbolos;

    /**
     * SeekBar que permite modificar la longitud total de la contraseña.
     */
    public Barra barraLargo;

    /**
     * Tabla de configuración de la vista.
     */
    public TableLayout tabla;

    /**
     * Layout que contiene los botones "Generar Seguro" y "Limpiar".
     */
    public LinearLayout layoutBotones;

    /**
     * Listener encargado de gestionar los eventos de clic en los botones del layout.
     */
    public ButtonClickHandler listener;

    /**
     * Contexto en el que se crea esta clase, esencial para inflar vistas, acceder a recursos, etc.
     */
    public final Context contexto;
    /* ---------------------- VISTAS ---------------------- */

    public EditGenPass(Context contexto) {
        super(contexto, null);
        this.contexto = contexto;
        init();
    }

    /*
    @param attrs Puede contener atributos XML definidos en el layout, aunque actualmente no se utilizan personalizaciones adicionales.
     */
    public EditGenPass(Context contexto, AttributeSet attrs) {
        super(contexto, attrs);
        this.contexto = contexto;
        init();
    }

    /**
     * Obtiene el índice de una posición vacía (con valor <code>null</code>) dentro del array de
     * <code>String</code> indicado. Si no existe ninguna posición vacía, se devuelve <code>-1</code>.
     *
     * @param array Array de <code>String</code> en el que se buscará un índice vacío.
     * @return El índice vacío seleccionado aleatoriamente, o <code>-1</code> si no hay ninguno disponible.
     */
    public static int randomEmptyIndex(String[] array) {
        // Returns -1 when no slot is null. The callers in generatePassword index with the result
        // directly, so everything they place must fit in the array.
        Vector<Integer> indicesVaciosVector = new Vector<>();
        Random rand = new SecureRandom();

        for (int i = 0; i < array.length; i++) {
            if (array[i] == null) indicesVaciosVector.add(i);
        }

        if (indicesVaciosVector.isEmpty()) return -1;

        else return indicesVaciosVector.get(rand.nextInt(indicesVaciosVector.size()));
    }

    /**
     * Devuelve un carácter aleatorio del tipo indicado (minúsculas, mayúsculas, números, símbolos o
     * cualquiera de los tipos seleccionados por el usuario).
     */
    public final String randomChar(int tipo) {
        // Type codes must match those in generatePassword. SIMBOLOS and the symbol-only branch of
        // MISC need non-empty editSimbolos text, because nextInt(0) throws
        // IllegalArgumentException.
        final int MINUSCULAS = 0, MAYUSCULAS = 1, NUMEROS = 2, SIMBOLOS = 3, MISC = 4;
        String result = "";
        Random rand = new SecureRandom();

        switch (tipo) {
            case MINUSCULAS: {
                result = Character.toString((char) (rand.nextInt(26) + 'a'));
                break;
            }

            case MAYUSCULAS: {
                result = Character.toString((char) (rand.nextInt(26) + 'A'));
                break;
            }

            case SIMBOLOS: {
                int rndSimb = rand.nextInt(editSimbolos.getText().toString().length());
                // Takes one UTF-16 char at the random index.
                result = editSimbolos.getText().toString().substring(rndSimb, rndSimb + 1);
                break;
            }

            case NUMEROS: {
                result = String.valueOf(rand.nextInt(10));
                break;
            }

            // MISC yields a symbol only while no number or letter class is on, so the symbol count
            // chosen in generatePassword stays exact otherwise.
            case MISC: {
                Vector<Integer> tiposValidos = new Vector<>();
                int tipoSeleccionado;

                // Añadir tipo número
                if (checkNumeros.isChecked()) tiposValidos.add(NUMEROS);

                // Añadir tipo mayúsculas
                if (checkMayusculas.isChecked()) tiposValidos.add(MAYUSCULAS);

                // Añadir tipo minúsculas
                if (checkMinusculas.isChecked()) tiposValidos.add(MINUSCULAS);

                // No hay número ni letras seleccionadas, solo símbolos: todos los caracteres son símbolos.
                if (tiposValidos.isEmpty()) {
                    // Reached when numbers, upper and lower case are all off; every fill character
                    // is then a symbol, and with no symbol given there is none to add.
                    if (editSimbolos.getText().toString().isEmpty()) return "";
                    int rndSimb = rand.nextInt(editSimbolos.getText().toString().length());
                    return editSimbolos.getText().toString().substring(rndSimb, rndSimb + 1);
                }

                // Elegimos un tipo aleatorio de entre los tipos add al vector anteriormente.
                tipoSeleccionado = tiposValidos.get(rand.nextInt(tiposValidos.size()));

                // Seleccionamos aleatoriamente entre los caracteres válidos.
                if (tipoSeleccionado == NUMEROS) result = String.valueOf(rand.nextInt(10));

                else if (tipoSeleccionado == MAYUSCULAS)
                    result = Character.toString((char) (rand.nextInt(26) + 'A'));

                else if (tipoSeleccionado == MINUSCULAS)
                    result = Character.toString((char) (rand.nextInt(26) + 'a'));
                break;
            }
        }
        return result;

    }

    /**
     * Genera una contraseña aleatoria en función del largo, la presencia de números, letras y símbolos indicada por el usuario.
     *
     * @return La contraseña generada.
     */
    public final String generatePassword() {
        // One number, one upper-case and one lower-case letter go first, at random empty slots, so
        // each enabled class appears at least once. Symbols come next, and every slot still null
        // gets a MISC character. Example: length 8 with all three classes and 2 symbols leaves 3
        // slots for MISC.
        final int MINUSCULAS = 0, MAYUSCULAS = 1, NUMEROS = 2, SIMBOLOS = 3, MISC = 4;
        Random rand = new SecureRandom();
        // tamaño comes from barraLargo, which init limits to 4..30.
        int tamaño = barraLargo.getProgreso(), numSimbolos = 0, insert_index;

        boolean numOc = checkNumeros.isChecked(), letraMayOc = checkMayusculas.isChecked(), letraMinOc = checkMinusculas.isChecked();
        String[] resultadoTemp = new String[tamaño];

        { /* ---------- CÁLCULOS DEL TAMAÑO DE LA CONTRASEÑA  ----------- */

            /* ---------------------- CONTADOR DE SÍMBOLOS --------------------*/
            if (checkSimbolos.isChecked() && !editSimbolos.getText().toString().isEmpty()) {

                // With only one symbol allowed, nextInt(getMaximosSimbolos() - 1) would be
                // nextInt(0) and throw, so the count is fixed at 1.
                if (barraSimbolos.getMaximosSimbolos() == 1) numSimbolos = 1;

                else if (barraSimbolos.getProgress() == barraSimbolos.getMax())
                    numSimbolos = rand.nextInt(barraSimbolos.getMaximosSimbolos() - 1) + 1;

                else {
                    // The top raw position (getProgress() == getMax()) draws a random count from 1
                    // to getMaximosSimbolos() - 1, and any lower position is used as is. Example:
                    // length 10 with three classes gives raw 0..7; raw 7 draws 1..6 symbols, raw 3
                    // gives 4.
                    numSimbolos = barraSimbolos.getProgreso();
                }
            }

            /* --------------------- INSERCIÓN DE NÚMEROS --------------------*/
            if (numOc) {
                // With the bar range set by actualizarBarras, numSimbolos is at most the length
                // minus the enabled classes, so each placement here and below finds an empty slot.
                insert_index = randomEmptyIndex(resultadoTemp);
                resultadoTemp[insert_index] = randomChar(NUMEROS);
            }

            /* --------------------- INSERCIÓN DE MAYÚSCULAS -----------------*/
            if (letraMayOc) {
                // Read from checkMayusculas alone, not gated by checkLetras.
                insert_index = randomEmptyIndex(resultadoTemp);
                resultadoTemp[insert_index] = randomChar(MAYUSCULAS);
            }

            /* --------------------- INSERCIÓN DE MINÚSCULAS -----------------*/
            if (letraMinOc) {
                insert_index = randomEmptyIndex(resultadoTemp);
                resultadoTemp[insert_index] = randomChar(MINUSCULAS);
            }

            /* --------------------- INSERCIÓN DE SÍMBOLOS -------------------*/
            for (int i = 0; i < numSimbolos; i++) {
                insert_index = randomEmptyIndex(resultadoTemp);
                resultadoTemp[insert_index] = randomChar(SIMBOLOS);
            }

            /* --------------------- RELLENO DE HUECOS SOBRANTES -------------*/
            String resultado = "";
            // Every slot still null is filled here, so the result always has tamaño characters.
            for (int i = 0; i < tamaño; i++) {
                String add = resultadoTemp[i];
                if (add == null) add = randomChar(MISC);
                resultado = resultado.concat(add);
            }
            return resultado;
        }
    }

    /**
     * Order matters: PrefsHolder.init runs before preferences are read, and each bar's minimo is
     * set before setMaximo and setProgreso, which subtract it.
     */
    public final void init() {
        // Inicializar PrefsHolder y el layout inflater
        PrefsHolder.init(contexto);
        LayoutInflater inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflar vistas contenidas en edit_gen_pass.xml a EditGenPass (RelativeLayout)
        addView((RelativeLayout) inflater.inflate(R.layout.edit_gen_pass, null, false));

        /* --------------------- CONFIGURACIÓN DE BOTONES -----------------
         Se tiene que configurar su id, su color de fondo y de texto, añadir el listener para gestionar
         su comportamiento, y asignarle el layout individual a layoutBotones para llevar el control de este.
         */
        Button btnGenSeguro = findViewById(R.id.btnGenSeguro);
        btnGenSeguro.setBackgroundColor(getResources().getColor(R.color.darkblue));
        btnGenSeguro.setTextColor(getResources().getColor(R.color.white_slim));
        btnGenSeguro.setOnClickListener(listener);

        Button btnLimpiar = findViewById(R.id.btnClear);
        btnLimpiar.setBackgroundColor(getResources().getColor(R.color.darkblue));
        btnLimpiar.setTextColor(getResources().getColor(R.color.white_slim));

        layoutBotones = findViewById(R.id.layoutbtnGenPass);
        tabla = findViewById(R.id.tabla_eGenerica);

        // Inicializar EditText de la contraseña.
        editPass = findViewById(R.id.edit_pass);

        editPass.addTextChangedListener(new ModeTextWatcher(this, 2));

        // Inicializar EditText de símbolos.
        editSimbolos = findViewById(R.id.edit_simbolos);
        editSimbolos.setText("!#$%&/()=?'.;");

        // Inicializar barra de símbolos
        etiquetaSimbolos = findViewById(R.id.tvCantSimbolos);
        barraSimbolos = findViewById(R.id.seek_simbolos);
        // minimo is assigned directly rather than through setMinimo, which would call the
        // actualizador that is created only further down. This gives raw 0..5, progreso 1..6, and
        // getMaximosSimbolos() returns 5.
        barraSimbolos.minimo = 1;
        barraSimbolos.setMaximo(6);
        barraSimbolos.setProgreso(6);
        barraSimbolos.etiqueta = etiquetaSimbolos;
        barraSimbolos.actualizador = new Actualizador(this, 0);
        barraSimbolos.setOnSeekBarChangeListener(new SeekBarListener(barraSimbolos, 1));

        // Inicializar barra de largo
        TextView etiquetaLargo = findViewById(R.id.tvLargoPass);
        etiquetaLargo.setText(String.valueOf(PrefsHolder.prefs.getInt("shared_largo_pass", 10)));

        barraLargo = findViewById(R.id.seek_largo);
        // Length range 4..30 is raw 0..26; the stored length, default 10, becomes raw 6.
        barraLargo.minimo = 4;
        barraLargo.setMaximo(30);
        barraLargo.setProgreso(PrefsHolder.prefs.getInt("shared_largo_pass", 10));
        barraLargo.etiqueta = etiquetaLargo;
        barraLargo.actualizador = new Actualizador(this, 1);
        barraLargo.setOnSeekBarChangeListener(new SeekBarListener(barraLargo, 1));

        // Inicializar listeners y checkboxes
        listener = new ButtonClickHandler(2, this);
        // Listeners are attached before the setChecked calls below, so restoring a saved state
        // that differs from the layout notifies checklistener.
        CheckChangeListener checklistener = new CheckChangeListener(this, 1);
        checkLetras = findViewById(R.id.checkLetras);
        checkLetras.setOnCheckedChangeListener(checklistener);
        checkNumeros = findViewById(R.id.checkNum);
        checkNumeros.setOnCheckedChangeListener(checklistener);
        checkSimbolos = findViewById(R.id.checkSimb);
        checkSimbolos.setOnCheckedChangeListener(checklistener);
        checkMayusculas = findViewById(R.id.checkmay);
        checkMayusculas.setOnCheckedChangeListener(checklistener);
        checkMinusculas = findViewById(R.id.checkmin);
        checkMinusculas.setOnCheckedChangeListener(checklistener);

        // Symbols start checked only when AppHelper.premium and the saved flag are both true.
        checkSimbolos.setChecked(AppHelper.premium && PrefsHolder.prefs.getBoolean("shared_tiene_simb", false));
        checkNumeros.setChecked(PrefsHolder.prefs.getBoolean("shared_tiene_nums", true));
        checkLetras.setChecked(PrefsHolder.prefs.getBoolean("shared_tiene_letras", true));

        // Upper and lower case stay unchecked whenever letters are unchecked, because
        // generatePassword and MISC read these two boxes directly.
        checkMayusculas.setChecked(PrefsHolder.prefs.getBoolean("shared_tiene_mayusc", true) && checkLetras.isChecked());
        checkMinusculas.setChecked(PrefsHolder.prefs.getBoolean("shared_tiene_min", true) && checkLetras.isChecked());

        // Asignación de listeners a botones
        btnLimpiar.setOnClickListener(listener);
        btnGenSeguro.setOnClickListener(listener);
        // The symbol bar's range and label follow the restored length and boxes.
        actualizarBarras();
    }

    /**
     * Actualiza el valor mínimo y máximo de la barra de símbolos en función de las opciones seleccionadas
     * por el usuario en los CheckBoxes, y con base en el tamaño configurado por el usuario en la barra de tamaño.
     */
    public final void actualizarBarras() {
        // Counts the enabled classes; the case boxes count only while checkLetras is on. Example:
        // length 10 with upper, lower and numbers gives 3, so min 1 and setMaximo(8) give raw
        // 0..7, progreso 1..8 and getMaximosSimbolos() 7. With nothing selected, min equals the
        // length: length 10 gives raw 0..1 and progreso 10..11.
        int seleccionados = 0;

        if (checkLetras.isChecked()) {
            seleccionados = checkMayusculas.isChecked() ? seleccionados + 1 : seleccionados;
            seleccionados = checkMinusculas.isChecked() ? seleccionados + 1 : seleccionados;
        }

        seleccionados = checkNumeros.isChecked() ? seleccionados + 1 : seleccionados;

        /* --------------- BARRA DE SÍMBOLOS -------------*/
        int min = seleccionados == 0 ? barraLargo.getProgreso() : 1;
        // setMinimo triggers the actualizador before the new maximum is set.
        barraSimbolos.setMinimo(min);
        barraSimbolos.setMaximo(barraLargo.getProgreso() - seleccionados + 1);
        // Moves the bar to its top raw position, which generatePassword reads as a random symbol
        // count.
        barraSimbolos.setProgress(barraSimbolos.getMax());
    }

    public String getHintPass() {
        return editPass.getHint().toString();
    }

    public String getTextToString() {
        return editPass.getText().toString();
    }

    @Override
    public final boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Focus entering this view goes to the password field first.
        editPass.requestFocus();
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    public void setError(String error) {
        editPass.setError(error);
    }

    public void setText(String texto) {
        editPass.setText(texto);
    }

}
