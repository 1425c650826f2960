/*
 * Builds the form for entering a record in code, top to bottom: a title, a Letra view with random
 * colors, a service selector filled from the servicios table, a description field, a password
 * generator, a user field, a category selector, a save button and a floating "+" button. Handlers
 * from app.handlers receive this activity plus an integer code that tells apart the controls
 * sharing one handler type. Their fields are public so those handlers can reach them. onCreate
 * opens the database before either list is loaded. On back press, the generator's settings are
 * written to shared preferences before the activity closes.
 */
package com.jaldedex.gestorpasswords;

import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldedex.gestorpasswords.Utils.CustomViews.EditGenPass;
import com.jaldedex.gestorpasswords.Utils.CustomViews.Letra;
import com.jaldedex.gestorpasswords.Utils.CustomViews.SpinEditText;

import app.data.AppHelper;
import app.data.DatabaseHelper;
import app.data.PrefsHolder;
import app.data.TimeoutActivity;

import app.handlers.EntrarClickListener;
import app.handlers.EntrarFocusListener;
import app.handlers.EntrarSpinListener;
import app.handlers.ModeTextWatcher;

import app.model.CategoryItem;

import java.util.Vector;

public class Entrar extends TimeoutActivity
{
    /**
     * Public so click handlers built with this activity can reach the view.
     */
    public Letra                letra;

    /**
     * Reads id and nombre from servicios, sorted by nombre, into CategoryItem objects, and returns
     * an empty vector when there are no rows. It uses DatabaseHelper.db, so the database must
     * already be open, as onCreate ensures. It returns a raw Vector, which onCreate assigns to a
     * Vector<CategoryItem>.
     */
    public static Vector loadServices()
    {
        Cursor cursor;
        Vector<CategoryItem> vs = new Vector< CategoryItem >();

        cursor = DatabaseHelper.db.query( "servicios", new String[] { "id", "nombre" }, null, null, null, null, "nombre" );
        // moveToFirst is false for an empty result, which skips the do-while that would otherwise
        // read a row that does not exist.
        if( cursor.moveToFirst() )// solo si selecciona filas
        {
            do
            {
                // Rows with a null id or name are skipped. For example, a row (3, null) adds
                // nothing.
                if( !cursor.isNull( 0 ) && !cursor.isNull( 1 ) )
                {
                    int id = cursor.getInt( 0 );
                    String nombre = cursor.getString( 1 );
                    vs.add( new CategoryItem( nombre, id ) );
                }
            }
            while( cursor.moveToNext() );
        }
        // The cursor is closed on both paths, whether rows were read or not.
        cursor.close();

        return vs;
    }

    public EditGenPass    passGen;

    public EditText       textDescripcion;
    public EditText       textUsuario;

    public SpinEditText   categorias;

    public SpinEditText   servicios;

    @Override
    public final void onBackPressed()
    {
        // Stores the length slider and the character-class checks. Upper and lower case are saved
        // as true only when letters are also checked. For example, letters off with uppercase on
        // is saved as false. apply() writes asynchronously, before super closes the activity.
        PrefsHolder.editor.putInt( "shared_largo_pass", passGen.barraLargo.getProgreso() );
        PrefsHolder.editor.putBoolean( "shared_tiene_letras", passGen.checkLetras.isChecked() );
        PrefsHolder.editor.putBoolean( "shared_tiene_mayusc", passGen.checkLetras.isChecked() && passGen.checkMayusculas.isChecked() );
        PrefsHolder.editor.putBoolean( "shared_tiene_min", passGen.checkLetras.isChecked() && passGen.checkMinusculas.isChecked() );
        PrefsHolder.editor.putBoolean( "shared_tiene_nums", passGen.checkNumeros.isChecked() );
        PrefsHolder.editor.putBoolean( "shared_tiene_simb", passGen.checkSimbolos.isChecked() );
        PrefsHolder.editor.apply();

        super.onBackPressed();
    }

    @Override
    public final void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // The database must be open before loadServices and DatabaseHelper.loadCategorias run
        // below.
        DatabaseHelper.openDatabase( this );

        RelativeLayout p = new RelativeLayout( this );
        ViewGroup.MarginLayoutParams p2D = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
        int margen = AppHelper.toDp( 2 );
        p2D.setMargins( margen, margen, margen, margen );
        p.setLayoutParams( p2D );

        LinearLayout ll = new LinearLayout( this );
        ll.setOrientation( LinearLayout.VERTICAL );

        TextView titulo = new TextView( this );
        titulo.setTextSize( 24 );
        titulo.setText( this.getString( R.string.vc_textoPass ) );
        ll.addView( titulo );

        // LETRA DICCIONARIO
        letra = new Letra( this );

        // Assigns random colors to the Letra view before it is added. Its clicks go to
        // EntrarClickListener with code 0.
        letra.cargarColoresAleatorios();

        letra.setLayoutParams( new LinearLayout.LayoutParams( AppHelper.toDp( 50 ), AppHelper.toDp( 50 ) ) );
        letra.setOnClickListener( new EntrarClickListener( this, 0 ) );
        ll.addView( letra );

        RelativeLayout.LayoutParams pLl = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
        pLl.addRule( RelativeLayout.ALIGN_PARENT_TOP );
        pLl.addRule( RelativeLayout.CENTER_HORIZONTAL );
        ll.setLayoutParams( pLl );

        Vector< CategoryItem > vs = loadServices();
        servicios = new SpinEditText( this, false, this.getString( R.string.vc_entrar_label_servicios ), this.getString( R.string.vc_entrar_placeholder_servicios ), this.getString( R.string.vc_entrar_option_label_servicios ), vs, false );

        // Two separate EntrarSpinListener instances are attached: this one for text changes, and
        // the one at the item-selected registration further down.
        servicios.setTextChangedListener( new EntrarSpinListener( this ) );
        ll.addView( servicios );
        // ------------------

        // Descripcion
        textDescripcion = new EditText( this );
        textDescripcion.setHintTextColor( this.getResources().getColor( R.color.cwWhite2 ) );
        textDescripcion.setInputType( InputType.TYPE_CLASS_TEXT );
        textDescripcion.setHint( this.getString( R.string.vc_entrar_placeholder_descripcion ) );
        textDescripcion.addTextChangedListener( new ModeTextWatcher( this, 0 ) );

        ll.addView( textDescripcion );
        // ------------------

        passGen = new EditGenPass( this );
        // The generated password is only set as the hint, so the field's text stays empty until
        // the user types.
        passGen.editPass.setHint( passGen.generatePassword() );
        ll.addView( passGen );
        // -------------------

        textUsuario = new EditText( this );
        // Text input with the URI variation, which changes the keyboard layout offered for the
        // user field.
        textUsuario.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI );
        textUsuario.setHint( this.getString( R.string.vc_entrar_placeholder_usuario ) );
        textUsuario.setHintTextColor( this.getResources().getColor( R.color.cwWhite2 ) );
        ll.addView( textUsuario );

        textUsuario.setOnFocusChangeListener( new EntrarFocusListener( this ) );

        servicios.setOnSpinerItemSelected( new EntrarSpinListener( this ) );

        // Categories are loaded with argument -1, the same call GestCategorias uses to fill its
        // list.
        Vector< CategoryItem > vsCat = DatabaseHelper.loadCategorias( -1 );
        // With three or more categories and no premium, the selector is built in two steps.
        // valorOculto is set to the premium label before init runs, then checkNinguno is ticked
        // and the inicializado and pendiente flags are raised. For example, 3 categories and a
        // non-premium user take this branch, while 2 categories or a premium user take the plain
        // constructor.
        if( vsCat.size() >= 3 && !AppHelper.premium )
        {
            String valor = this.getString( R.string.vc_entrar_option_label_premium );
            categorias = new SpinEditText( this );
            categorias.valorOculto = valor;
            categorias.init( this, true, this.getString( R.string.vc_entrar_label_categorias ), this.getString( R.string.vc_entrar_placeholder_categorias ), this.getString( R.string.vc_entrar_option_label_categorias ), vsCat, true );
            categorias.checkNinguno.setChecked( true );

            categorias.inicializado = true;
            categorias.pendiente = true;
        }
        else
            categorias = new SpinEditText( this, true, this.getString( R.string.vc_entrar_label_categorias ), this.getString( R.string.vc_entrar_placeholder_categorias ), this.getString( R.string.vc_entrar_option_label_categorias ), vsCat, true );

        ll.addView( categorias );

        // BOTONES
        LinearLayout layoutBotones = new LinearLayout( this );
        layoutBotones.setOrientation( LinearLayout.HORIZONTAL );
        layoutBotones.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ) );

        // The themed context gives the save button the colored AppCompat style. Its clicks go to
        // EntrarClickListener with code 1.
        Button bGuardar = new Button( new ContextThemeWrapper( this, R.style.Base_Widget_AppCompat_Button_Colored ) );

        bGuardar.setText( getString( R.string.vc_entrar_respuesta ) );
        bGuardar.setOnClickListener( new EntrarClickListener( this, 1 ) );
        bGuardar.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT ) );
        layoutBotones.addView( bGuardar );

        // The floating "+" button routes to EntrarClickListener with code 2. It is added to the
        // RelativeLayout after the form, so it is drawn on top of it.
        View fab = AppHelper.createFloatingButton( this, "+", true, 0 );
        fab.setOnClickListener( new EntrarClickListener( this, 2 ) );

        ll.addView( layoutBotones );
        p.addView( ll );
        p.addView( fab );

        this.setContentView( p );
    }
}
