/*
 * Manages categories on one screen with two modes, switched by viewList. In list mode it shows the
 * categories from the database with a floating add button. In edit mode the button is hidden and a
 * CategoriesLoader fills data on a background thread while a progress dialog is shown. refresh
 * rebuilds the screen for the current viewList, so callers set viewList first. Pressing back in
 * edit mode returns to the list, first showing a confirmation when any record's checked state
 * differs from its original.
 */
package com.jaldedex.gestorpasswords;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.handlers.ClickCancelHandler;

import app.adapter.SimpleTextAdapter;
import app.data.AppHelper;
import app.data.DatabaseHelper;
import app.data.MaterialUtils;
import app.data.TimeoutActivity;
import app.handlers.GestCategoriasClickListener;
import app.handlers.ItemLongClickHandler;
import app.handlers.SwitchItemClickListener;
import app.model.RecordItem;
import app.model.CategoryItem;
import app.support.CategoriesLoader;

import java.util.Vector;

public class GestCategorias extends TimeoutActivity
{
    public CategoryItem            selectedItem;
    public Vector< CategoryItem >  categories;
    /**
     * Entries carry wasChecked and checked. onBackPressed compares the two to detect unsaved
     * changes, so this must be set while in edit mode.
     */
    public Vector< RecordItem >    originalCategories;

    public Button                  addButton;
    public ListView                lv;
    public TextView                tituloLabel;
    public boolean                 viewList;

    /**
     * accion is only passed on to CategoriesLoader; list-mode calls pass null. addButton is
     * null-checked because onCreate calls refresh before it creates the button.
     */
    public final void refresh( String accion )
    {
        if( addButton != null )
            addButton.setVisibility( viewList ? View.VISIBLE : View.GONE );

        if( viewList )// LISTA
        {
            tituloLabel.setText( this.getString( R.string.vc_gestCategorias_tLabel ) );
            // The categories are reread from the database on each list refresh, so the list
            // reflects edits made in edit mode.
            categories = DatabaseHelper.loadCategorias( -1 );
            ListAdapter adaptador = new SimpleTextAdapter( this, categories );
            lv.setAdapter( adaptador );
        }
        else
        {// EDIT

            // The loader runs when originalCategories is null or has entries; a non-null empty
            // originalCategories skips it.
            if( originalCategories == null || !originalCategories.isEmpty() )
            {
                Dialog dialog = MaterialUtils.createProgressDialog( this, this.getString( R.string.cargandoRegistros ), this.getString( R.string.vMensajeCarga ) );
                dialog.show();
                // The loader gets the dialog along with this activity, the action and the code 3.
                Runnable r = new CategoriesLoader( this, accion, dialog, 3 );
                new Thread( r ).start();
            }
        }
    }

    @Override
    public final void onBackPressed()
    {
        if( !viewList )
        {
            // Stops at the first changed entry, so only one confirmation dialog appears. For
            // example, with two changed entries, only one dialog is shown.
            for( RecordItem entry : originalCategories )
            {
                if( entry.wasChecked != entry.checked )
                {
                    MaterialUtils.createConfirmDialog( this, this.getString( R.string.vPreguntaSalirCategorias_titulo ), this.getString( R.string.vPreguntaSalirCategorias ), new GestCategoriasClickListener( this ) ).show();
                    break;
                }
            }

            // The screen switches back to the list right after the dialog is shown, without
            // waiting for the user's answer.
            viewList = true;
            refresh( null );
        }
        else
            super.onBackPressed();
    }

    @Override
    public final void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // The layout must be inflated before the findViewById lookups below.
        setContentView( R.layout.gestcategorias );

        DatabaseHelper.openDatabase( this );
        lv = (ListView)findViewById( R.id.gestCat );
        tituloLabel = (TextView)findViewById( R.id.labelTituloCategorias );
        // Starts in list mode, so the first refresh shows the list.
        viewList = true;
        refresh( null );

        // Item clicks and long clicks go to handlers built with code 0 and this activity.
        lv.setOnItemClickListener( new SwitchItemClickListener( 0, this ) );
        lv.setOnItemLongClickListener( new ItemLongClickHandler( this, 0 ) );

        RelativeLayout mRelativeLayout = (RelativeLayout)findViewById( R.id.gestCategoriasRelative );
        addButton = AppHelper.createFloatingButton( this, "+", false, 0 );

        // ClickCancelHandler gets code 2 for the add button; Login uses code 3 for its lock view.
        addButton.setOnClickListener( new ClickCancelHandler( 2, this ) );
        mRelativeLayout.addView( addButton );
    }
}
