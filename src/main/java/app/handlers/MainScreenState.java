/*
 * Shared holder for the main screen's detail: the edit and password-visibility flags, the shown
 * account, its categories and the views bound to them.
 */
package app.handlers;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldedex.gestorpasswords.Utils.CustomViews.Letra;

import java.util.Vector;

import app.model.Account;
import app.model.CategoryItem;

/**
 * Views and state of the main screen's record detail; MainActivity binds the views once.
 */
public final class MainScreenState {
    public boolean editing;
    public boolean passwordVisible;
    /**
     * Handlers treat this as the record on show. It may be a different object from the shared
     * list's entry for the same row, so changes update both.
     */
    public Account account;
    public Vector<CategoryItem> categories;

    public RelativeLayout detailLayout;
    public Letra letterIcon;
    public TextView nameText;
    public EditText loginField, passField, urlField;
    public ImageView passwordIcon, editIcon, deleteIcon;
    public ImageView loginEdit, passEdit, urlEdit, nameEdit;
    public ListView categoryList;
}
