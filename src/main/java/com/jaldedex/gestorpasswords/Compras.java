/*
 * Builds a screen entirely in code that lists the entries of the compras_premium string array as
 * checkboxes the user cannot toggle, with the first six ticked. The list sits in a scroll area
 * under a bold title and above a themed button. The button's clicks go to a ButtonClickHandler
 * created with code 1 and this activity.
 */
package com.jaldedex.gestorpasswords;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.data.AppHelper;
import app.handlers.ButtonClickHandler;
import app.data.TimeoutActivity;

public class Compras extends TimeoutActivity
{
    /**
     * Zero constant, used here as the loop start and as the unused checkbox margins.
     */
    public static final int NONE = 0;

    @Override
    public final void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // PRINCIPAL
        LinearLayout ll_Principal = new LinearLayout( this );
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT );
        // Ten dp converted by AppHelper.toDp serves as the outer margin on all sides; the same
        // variable later sets the title size and each checkbox's top margin.
        int customDP = AppHelper.toDp( 10 );
        params.setMargins( customDP, customDP, customDP, customDP );
        ll_Principal.setLayoutParams( params );
        ll_Principal.setOrientation( LinearLayout.VERTICAL );

        TextView tv_Titulo = new TextView( this );
        tv_Titulo.setTypeface( null, Typeface.BOLD );
        customDP = AppHelper.toDp( 10 );
        tv_Titulo.setTextSize( (float)customDP );
        tv_Titulo.setText( getString( R.string.vc_nopublicidad_titulo ) );
        ll_Principal.addView( tv_Titulo );

        String[] vectorPremiun = getResources().getStringArray( R.array.compras_premium );

        ScrollView scroll = new ScrollView( this );
        ll_Principal.addView( scroll );
        // A height of 0 with weight 1.0 makes the scroll view take only the height left over, so
        // the button added after it stays on screen however long the list is.
        scroll.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f ) );

        LinearLayout ll_Check = new LinearLayout( this );
        ll_Check.setOrientation( LinearLayout.VERTICAL );
        scroll.addView( ll_Check );

        for( int i = NONE; i < vectorPremiun.length; ++i )
        {
            String strItem = vectorPremiun[i];
            // The first six array entries show as ticked. For example, with 8 entries, indices 0
            // to 5 are checked and 6 and 7 are not.
            boolean check = (i < 6);

            CheckBox cb = new CheckBox( this );
            LinearLayout.LayoutParams paramsLinear = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
            paramsLinear.setMargins( NONE, customDP, NONE, NONE );
            cb.setLayoutParams( paramsLinear );
            // Clicks are disabled, so the checkboxes only display which items are ticked.
            cb.setClickable( false );
            cb.setChecked( check );
            cb.setText( strItem );
            ll_Check.addView( cb );
        }

        // Wrapping the context in the colored AppCompat button style is what gives this plain
        // Button its theme.
        Button btn = new Button( new ContextThemeWrapper( this, R.style.Base_Widget_AppCompat_Button_Colored ) );
        btn.setText( getString( R.string.vc_nopublicidad_boton ) );
        btn.setOnClickListener( new ButtonClickHandler( 1, this ) );
        ll_Principal.addView( btn );

        this.setContentView( ll_Principal );
    }
}
