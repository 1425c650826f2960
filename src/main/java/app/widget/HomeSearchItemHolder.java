/*
 * An AutoCompleteTextView that also carries a SpinnerPopup; selectItem turns a chosen item into
 * text with the view's own convertSelectionToString, so a subclass override of that method decides
 * what is written.
 */
package app.widget;

import android.content.Context;
import android.widget.AutoCompleteTextView;

import app.ui.SpinnerPopup;

/**
 * A search field with a suggestion popup; choosing a suggestion writes it into the field.
 */
public class HomeSearchItemHolder extends AutoCompleteTextView {
    public SpinnerPopup popup;

    public HomeSearchItemHolder(Context context) {
        super(context);
    }

    public static void selectItem(HomeSearchItemHolder holder, Object item) {
        // A plain setText, so the view reacts to the new text as it does to typing, text watchers
        // included.
        holder.setText(holder.convertSelectionToString(item));
    }
}
