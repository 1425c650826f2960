// Stand-in for androidx.appcompat.widget.SearchView.SearchAutoComplete (AndroidX is not served here): only the members this app calls.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.AutoCompleteTextView;

public class SearchView$SearchAutoComplete extends AutoCompleteTextView {
    public boolean g;

    public SearchView$SearchAutoComplete(Context context) {
        super(context);
    }
}
