package com.jaldedex.gestorpasswords.Utils.CustomViews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldedex.gestorpasswords.R;

import app.adapter.HeaderSpinnerAdapter;
import app.adapter.SimpleTextAdapter;
import app.data.CheckedListener;
import app.handlers.ModeTextWatcher;
import app.spin.SpinSelectListener;
import app.spin.SpinTextListener;
import app.model.CategoryItem;
import ui.ItemSelectedListener;

import java.util.Vector;

/**
 * Checking checkNinguno switches from free text in editTexto to choosing among opciones in the
 * spinner. With no options the box is hidden and only free text is offered.
 */
public class SpinEditText extends LinearLayout {
    public Context contexto;
    public EditText editTexto;
    public CheckBox checkNinguno;
    public Spiner spinner;

    public int posicion;
    public String textoDefecto;
    public Vector<CategoryItem> opciones;
    public boolean seleccionDefecto;
    public SpinTextListener textWatcher;
    public SpinSelectListener listener;

    /**
     * Si <code>true</code>, devuelve <code>String</code> indicando la ID del elemento, y de lo contrario <code>String</code> indicando su nombre.
     */
    public boolean usarId;
    public boolean pendiente;
    public boolean inicializado;
    public String valorOculto;
    public SpinEditText(Context context, boolean usarId, String textoCheck, String hint, String textoSpiner, Vector<CategoryItem> valores, boolean seleccion) {
        super(context);
        inicializado = false;
        init(context, usarId, textoCheck, hint, textoSpiner, valores, seleccion);
    }
    /**
     * Only inflates the layout; the fields stay null until init is called.
     */
    public SpinEditText(Context contexto, AttributeSet attrs) {
        super(contexto, attrs);
        this.contexto = contexto;
        LayoutInflater mInflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mInflater == null) return;
        addView((RelativeLayout) mInflater.inflate(R.layout.edit_spiner, null, false));
    }
    public SpinEditText(Context context) {
        super(context);
    }
    public final void actualizarVista() {
    	/*
		 * Si hay opciones, se asigna un Header al Spinner y se asigna el adaptador que
		 * recibirá el valor correspondiente de cada ítem.
		 */

        if (opciones.size() > 0) {
            // Requires opciones to be non-null, and contexto must be an Activity for the cast
            // below. The header shows textoDefecto, or the default prompt when it is null.
            final String textoCabecera = textoDefecto != null ? textoDefecto : contexto.getString(R.string.prompt_categoria);
            HeaderSpinnerAdapter adapter = new HeaderSpinnerAdapter();

            adapter.context = contexto;
            adapter.delegate = new SimpleTextAdapter((Activity) contexto, opciones);

            // Crea una nueva View con el hint especificado y la vincula con el TextView del adapter.
            adapter.header = (TextView) LayoutInflater.from(contexto).inflate(android.R.layout.simple_list_item_1, null, false).findViewById(android.R.id.text1);
            adapter.header.setText(textoCabecera);
            spinner.setAdapter(adapter);
            checkNinguno.setChecked(seleccionDefecto);
        } else {
            checkNinguno.setChecked(false);
            checkNinguno.setVisibility(GONE);
        }
        // A checked box shows the spinner and an unchecked one the text field, never both.
        editTexto.setVisibility(!checkNinguno.isChecked() ? VISIBLE : GONE);
        spinner.setVisibility(checkNinguno.isChecked() ? VISIBLE : GONE);
    }
    public final void init(Context contexto, boolean usarId, String textoCheck, String hint, String textoSpiner, Vector<CategoryItem> valores, boolean seleccion) {
        this.contexto = contexto;
        opciones = valores;
        seleccionDefecto = seleccion;
        // -1 means nothing is chosen in the spinner; getSeleccion treats it as no selection.
        posicion = -1;
        this.usarId = usarId;
        this.textoDefecto = textoSpiner;
        LayoutInflater mInflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater the child views stay null. A view from a layout file is inflated
        // already by its constructor.
        if (mInflater == null) return;
        if (getChildCount() == 0) addView((RelativeLayout) mInflater.inflate(R.layout.edit_spiner, null, false));

        // Inicialización del check
        checkNinguno = findViewById(R.id.checkNinguno);
        checkNinguno.setText((textoCheck != null) ? textoCheck : this.contexto.getString(R.string.hint_category));

        // Inicialización de edit y spiner
        editTexto = findViewById(R.id.edit_category);
        editTexto.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        if (hint != null) editTexto.setHint(hint);
        editTexto.addTextChangedListener(new ModeTextWatcher(this, 3));

        //Cargar el spiner y sus listeners.
        spinner = findViewById(R.id.spinner);
        // Runs before the listeners are attached, so its setChecked call notifies no
        // CheckedListener.
        actualizarVista();
        spinner.setOnItemSelectedListener(new ItemSelectedListener(1, this));
        checkNinguno.setOnCheckedChangeListener(new CheckedListener(this, 1));
    }
    public CategoryItem getSeleccion() {
        /*
         * Primer bloque: si hay una opción seleccionada en el Spinner, devuelve su ID o su nombre según usarId.
         * Segundo bloque: si no hay texto válido ni selección en el Spinner, devuelve null.
         * Tercer bloque: si debe devolverse la ID y el texto coincide con el nombre de una opción, devuelve su ID.
         * Último bloque: devuelve el texto escrito en el EditText.
         */
        if (checkNinguno.isChecked() && spinner.tocado && opciones.size() > 0 && posicion != -1) {
            // A spinner choice counts only after the user has touched the spinner. Id -1 marks
            // nombre as an option id in text form and -2 as a name; with usarId, option id 7 gives
            // ("7", -1).
            int id = (usarId) ? -1 : -2;
            CategoryItem elemento = opciones.get(posicion);
            String nombre = (usarId) ? String.valueOf(elemento.id) : elemento.name;
            return new CategoryItem(nombre, id);
            // Any other state of a checked box is no choice: the hidden text field is not read.
        } else if (!checkNinguno.isChecked() && editTexto.getText().toString().trim().equals("") || checkNinguno.isChecked()) return null;
        // Exact, case-sensitive match of an option name against the untrimmed text.
        if (usarId) for (int i = 0; i < opciones.size(); i++)
            // Si coincide con el nombre de un elemento del vector, devolver su ID.
            if (opciones.get(i).name.equals(editTexto.getText().toString())) {
                return new CategoryItem(String.valueOf(opciones.get(i).id), -1);
            }
        return new CategoryItem(editTexto.getText().toString(), -2);
    }
    @Override
    public final boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        editTexto.requestFocus();
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }
    public void setError(String error) {
        // A non-null message switches to text mode so the error is visible; null only clears the
        // error.
        if (error != null) {
            checkNinguno.setChecked(false);
            editTexto.setVisibility(VISIBLE);
            spinner.setVisibility(GONE);
        }
        editTexto.setError(error);
    }
    public void setOnSpinerItemSelected(SpinSelectListener listener) {
        this.listener = listener;
    }
    public void setText(String text) {
        editTexto.setText(text);
    }
    public void setTextChangedListener(SpinTextListener listener) {
        this.textWatcher = listener;
    }
}
