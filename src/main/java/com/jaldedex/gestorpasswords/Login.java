/*
 * Runs the unlock screen. It reads the stored master password record from datosUsuario. If the
 * record splits into three ';' parts, it decrypts the third part with a PassCrypto cipher, sets
 * the result as the current password and starts startAuthCheck on a background thread. It then
 * asks for the password whenever nothing was decrypted, and otherwise about 5% of the time. That
 * path requests a permission through a PremiumLoader; the other works out the premium flag from
 * the in-process value or an encrypted "cad" value. The lock view resumes a countdown saved by a
 * previous back press. When no password row exists, a dialog asks the user to create one.
 */
package com.jaldedex.gestorpasswords;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callbacks.LoaderCallback;

import app.alert.AlertDialog2;
import app.compat.BaseActivity;
import app.dialog.AlertParams;

import app.alert.AlertBuilder;

import app.compat.TaskRunner;

import app.data.AppHelper;
import app.data.DatabaseHelper;
import app.data.MaterialUtils;
import app.data.PassCrypto;
import app.data.PremiumLoader;
import app.data.PrefsHolder;

import app.handlers.BiometricAuthCallback;
import app.handlers.BiometricResultHandler;
import app.handlers.ClickCancelHandler;
import app.handlers.ConfirmDialogHandler;
import app.handlers.DialogButtonHandler;
import app.handlers.LoadCompleteHandler;
import app.handlers.ModeTextWatcher;

import app.views.LockView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

public class Login extends BaseActivity
{
    /**
     * Zero constant, passed as the code of the BiometricAuthCallback below.
     */
    public static final int                NONE             = 0;

    // Visor's names for the current schema (dbClaves v5); a record's category is its regcat link.
    public static final String DATABASE_NAME = "dbClaves", TABLE_RECORDS = "registros", TABLE_CATEGORIES = "categorias",
            TABLE_RECORD_CATEGORIES = "regcat", COLUMN_ID = "id", COLUMN_NAME = "nombre", COLUMN_LOGIN = "login",
            COLUMN_PASSWORD = "pass", COLUMN_URL = "url", COLUMN_LOGO = "foto", COLUMN_RECORD = "idreg",
            COLUMN_CATEGORY = "idcat", EXTRA_AD_FREE = "adFree";
    public static final int DATABASE_VERSION = 5;
    /** Key Visor hands to PassCrypto; null means the master password (PassCrypto.password). */
    public static final String encryptionKey = null;

    /**
     * Shows the fingerprint reminder dialog only when startAuthCheck has already cleared
     * checkingStart and the device runs API 23 (M) or newer. Otherwise it opens the main screen
     * directly. The dialog is created once and reused on later calls.
     */
    public static void checkBiometricPrompt( Login login )
    {
        if( !login.checkingStart && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M )
        {
            login.dialogShown = true;// se esta mostrando el cuadro de dialogo
            if( login.promptDialog == null )
                login.promptDialog = MaterialUtils.createProgressDialog( login, login.getString( R.string.vc_recordatorio_huella ), login.getString( R.string.vc_recordatorio_huella_message ) );
            login.promptDialog.show();
        }
        else
            login.openMain();
    }

    /**
     * Builds but does not show a non-cancelable dialog with two password fields. Both fields go to
     * a ConfirmDialogHandler with code 0 on the positive button, and the caller must show the
     * dialog.
     */
    public static AlertBuilder createPasswordDialog( Login context )
    {
        AlertBuilder ab = new AlertBuilder( context );
        AlertParams cp = ab.params;
        cp.cancelable = false;
        cp.title = context.getString( R.string.vc_login_titulo );
        LinearLayout ll = new LinearLayout( context );
        ll.setOrientation( LinearLayout.VERTICAL );
        TextView label = new TextView( context );
        label.setText( context.getString( R.string.vc_crear_password1 ) );
        EditText pass1 = new EditText( context );
        pass1.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD );
        TextView label2 = new TextView( context );
        label2.setText( context.getString( R.string.vc_crear_password2 ) );
        EditText pass2 = new EditText( context );
        pass2.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD );
        ll.addView( label );
        ll.addView( pass1 );
        ll.addView( label2 );
        ll.addView( pass2 );
        cp.view = ll;

        ab.setPositiveButton( context.getString( R.string.vc_boton_aceptar ), new ConfirmDialogHandler( context, pass1, pass2, 0 ) );
        return ab;
    }

    /**
     * Stays true until startAuthCheck runs. checkBiometricPrompt skips the fingerprint dialog
     * while it is true.
     */
    public boolean               checkingStart    = true;

    public final BiometricAuthCallback  dBioHandler      = new BiometricAuthCallback( NONE, this );

    public boolean               dialogShown      = false;

    public EditText              editText;
    public LockView              lockView;
    public AlertDialog2          promptDialog;

    /**
     * The raw stored value, or null when datosUsuario has no row. Null also triggers the
     * create-password dialog at the end of onCreate.
     */
    public String                savedPass;

    /**
     * Read from sp_espera, which defaults to true. Lock-view state is saved on back press only
     * when this is set.
     */
    public boolean               waitEnabled;

    /**
     * finish() removes the login screen from the back stack, so leaving the main screen does not
     * return here.
     */
    public final void openMain()
    {
        Log.d( "MAIN", "ABRIR MAIN" );
        this.startActivity( new Intent( this, MainActivity.class ) );
        this.finish();
    }

    @Override
    public final void onBackPressed()
    {
        // Initialised again so PrefsHolder.editor is ready, even if this runs before anything else
        // has used it.
        PrefsHolder.init( this );
        if( waitEnabled )
        {
            int intentos = lockView.getIntentos();
            PrefsHolder.editor.putInt( "sp_intentos", intentos );
            if( lockView.timerActive )
            {
                int segundos = lockView.getSegundosPendientesEspera();
                // Saves the seconds still to wait and the time of leaving, so that onCreate can
                // subtract the time spent away. The date pattern must match the one used for
                // parsing in onCreate.
                if( segundos > 0 )
                {
                    PrefsHolder.editor.putInt( "sp_secsPendientes", segundos );
                    String horaSalida = new SimpleDateFormat( "yyy-MM-dd, HH,mm,ss", new Locale( "ES", "es" ) ).format( new Date() );
                    PrefsHolder.editor.putString( "sp_horaSalida", horaSalida );
                }
                // Stops the running countdown thread and drops the reference.
                Thread threadAnt = lockView.timer;
                if( threadAnt != null )
                {
                    if( threadAnt.isAlive() )
                        threadAnt.interrupt();
                    lockView.timer = null;
                }
            }
            // The attempt count and countdown state are saved only when waitEnabled is set.
            PrefsHolder.editor.apply();
        }
        super.onBackPressed();
    }

    @Override
    public final void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        PrefsHolder.init( this );
        waitEnabled = PrefsHolder.prefs.getBoolean( "sp_espera", true );
        Log.e( "VERSION", "= " + Build.VERSION.SDK_INT );

        // PassCrypto keys are prepared before createCipher and decrypt are used below.
        PassCrypto.ensureKeys( this );

        Cursor c;
        DatabaseHelper.openDatabase( this );

        // Only the first row's pass column is read.
        c = DatabaseHelper.db.query( "datosUsuario", new String[] { "pass" }, null, null, null, null, null, null );
        savedPass = c.moveToFirst() ? c.getString( 0 ) : null;

        c.close();

        // el boolean de si hay que o no dar paso al cuadro de dialogo de introducir password es true si no hay password
        // guardado. En caso contrario, depende de otras variables
        boolean showPass = true;
        if( savedPass != null && !savedPass.isEmpty() )
        {// COMPRUEBA Si el password es OK
            // Decryption is attempted only when the value has exactly three ';' parts, and the
            // third is Base64-decoded. For example, "a;b;c" decodes "c". Any other count leaves
            // showPass true.
            String[] lineas = savedPass.split( ";" );
            if( lineas.length == 3 )
                try
                {
                    Cipher c_descrypt = PassCrypto.createCipher( savedPass, Cipher.DECRYPT_MODE );
                    if( c_descrypt != null )
                    {
                        // Metodo con doFinal
                        byte[] encoded = Base64.decode( lineas[2], Base64.NO_WRAP );

                        byte[] desencriptada = c_descrypt.doFinal( encoded );

                        // new String uses the platform default charset to turn the decrypted bytes
                        // into text.
                        String strDesencriptada = new String( desencriptada );
                        PassCrypto.setPassword( strDesencriptada );
                        // This runs only after a successful decryption, which is what clears
                        // checkingStart.
                        startAuthCheck();
                        // nextInt(100) returns 0 to 99, and values below 5 hit 5 of those 100. So
                        // a user with a valid stored password is still asked for it about 5% of
                        // the time.
                        showPass = new Random().nextInt( 100 ) < 5;
                    }
                }
                catch( Exception e )
                {
                    e.printStackTrace();
                }
        }

        BiometricResultHandler bioHandler = new BiometricResultHandler( this );

        if( showPass )
        {
            PremiumLoader pl = new PremiumLoader( bioHandler );
            PrefsHolder.requestPermission( this, new LoaderCallback( 1, pl ) );
        }
        else
        {
            // premiumSet false means the premium state has not been decided yet in this process.
            boolean desactivado = !AppHelper.premiumSet;
            if( desactivado )
            {
                String strCadena = DatabaseHelper.findFirstString( "datosUsuario", "cad", null, null );
                if( strCadena != null && !strCadena.isEmpty() )
                {
                    String decry = PassCrypto.decrypt( strCadena, null );
                    // parseInt runs only when isNumeric accepts the string. An even number means
                    // premium. For example, "42" gives true, while "7" and "abc" give false.
                    boolean premium = MaterialUtils.isNumeric( decry ) && Integer.parseInt( decry ) % 2 == 0;
                    AppHelper.premium = premium;
                    bioHandler.onResult( true, premium );
                    Log.d( "MARCOS", "comprobado Premium en database y es " + AppHelper.premium );
                    AppHelper.premiumSet = true;
                }
                else
                {
                    PremiumLoader pl = new PremiumLoader( bioHandler );
                    PrefsHolder.requestPermission( this, new LoaderCallback( 1, pl ) );
                }
            }
            else
            {
                Log.d( "MARCOS", "Premium ya estaba comprobado y es " + AppHelper.premium );
                bioHandler.onResult( true, AppHelper.premium );
            }

        }

        RelativeLayout rl = new RelativeLayout( this );
        rl.setLayoutParams( new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT ) );
        boolean modoHuella = AppHelper.enabled;

        BiometricResultHandler lockHandler = new BiometricResultHandler( this );
        LockView candado = new LockView( this, null );
        candado.modo = 0;
        candado.setBackgroundColor( candado.getResources().getColor( R.color.fondoOscuro ) );
        candado.setTextColor( candado.getResources().getColor( R.color.textoClaro ) );
        candado.modoHuella = modoHuella;
        candado.resultHandler = lockHandler;
        // The lock view starts with the saved attempt count and no running timer. Those saved keys
        // are removed further down, once their values have been read.
        candado.intentos = PrefsHolder.prefs.getInt( "sp_intentos", 0 );
        candado.timerActive = false;
        candado.activity = this;
        candado.espera = PrefsHolder.prefs.getBoolean( "sp_espera", true );
        candado.fondo = candado.getBackground();
        String horaString = PrefsHolder.prefs.getString( "sp_horaSalida", null );
        int secsPendientes = PrefsHolder.prefs.getInt( "sp_secsPendientes", 0 );
        // sp_horaSalida exists only when a back press saved a countdown that was still running.
        if( horaString != null )// estaba esperando
        {
            DateFormat formato = new SimpleDateFormat( "yyy-MM-dd, HH,mm,ss", new Locale( "ES", "es" ) );
            Date hora = null;
            try
            {
                hora = formato.parse( horaString );
            }
            catch( ParseException e )
            {
            }

            if( hora != null )
            {
                Date ahora = new Date();
                // Subtracts the time spent away from the saved wait. For example, 30 pending
                // seconds and a return 12 s later give 30 - 12 = 18, and the countdown resumes at
                // 18. After 30 s or more nothing resumes. A negative gap, from the clock going
                // backwards, counts as positive.
                int segundos = (int)TimeUnit.SECONDS.convert( ahora.getTime() - hora.getTime(), TimeUnit.MILLISECONDS );
                segundos = secsPendientes - ( segundos < 0 ? segundos * -1 : segundos );
                if( segundos > 0 )
                    candado.startCountdown( segundos );
            }
        }
        lockView = candado;

        RelativeLayout.LayoutParams r = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
        r.addRule( RelativeLayout.CENTER_VERTICAL );
        r.addRule( RelativeLayout.CENTER_HORIZONTAL );
        lockView.setLayoutParams( r );
        lockView.setTexto( this.getString( R.string.vc_unlockText ) );
        lockView.setOnClickListener( new ClickCancelHandler( 3, this ) );
        lockView.setId( View.generateViewId() );
        rl.addView( lockView );

        // BORRAR DATOS CANDADO
        SharedPreferences.Editor editor = PrefsHolder.prefs.edit();
        editor.remove( "sp_horaSalida" );
        editor.remove( "sp_secsPendientes" );
        editor.remove( "sp_intentos" );
        editor.apply();

        int width = AppHelper.toDp( 200 );
        RelativeLayout.LayoutParams rL = new RelativeLayout.LayoutParams( width, RelativeLayout.LayoutParams.WRAP_CONTENT );
        editText = new EditText( this );
        editText.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD );
        editText.setHint( this.getString( R.string.vc_login_hintPassword ) );
        editText.setHintTextColor( this.getResources().getColor( R.color.cwWhite2 ) );

        // In fingerprint mode the lock view shows the fingerprint icon, and typing goes through a
        // ModeTextWatcher with code 1.
        if( modoHuella )
        {
            lockView.setMostrarHuella( true );
            editText.addTextChangedListener( new ModeTextWatcher( this, 1 ) );
        }

        // Placing the field ABOVE the lock view needs the id generated for it earlier.
        rL.addRule( RelativeLayout.ABOVE, lockView.getId() );
        rL.addRule( RelativeLayout.CENTER_HORIZONTAL );
        editText.setLayoutParams( rL );
        rl.addView( editText );

        this.setContentView( rl );
        // Only a missing row (null) brings up the create-password dialog, whose button goes to
        // DialogButtonHandler with code 2.
        if( savedPass == null )
        {
            AlertBuilder ab = new AlertBuilder( this );
            AlertParams cp = ab.params;
            cp.title = this.getString( R.string.vc_login_titulo );
            cp.cancelable = false;
            cp.message = this.getString( R.string.vc_crear_text );
            ab.setPositiveButton( this.getString( R.string.vc_boton_aceptar ), new DialogButtonHandler( 2, this ) );
            ab.show();
        }
    }

    /**
     * Records the start time for LoadCompleteHandler, clears checkingStart so checkBiometricPrompt
     * can show its dialog, and runs a TaskRunner with code 22 on a new thread.
     */
    public final void startAuthCheck()
    {
        double startTime = System.currentTimeMillis();
        checkingStart = false;
        LoadCompleteHandler lch = new LoadCompleteHandler( this, startTime );

        boolean premium = AppHelper.premium;
        TaskRunner runner = new TaskRunner( this, 22, lch );
        new Thread( runner ).start();
        Log.e( "EMPIEZA", "" );
    }
}
