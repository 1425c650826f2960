// Stand-in for androidx.appcompat.widget.SearchView (AndroidX is not served here): its SearchAutoComplete, with
// only the members this app calls.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.AutoCompleteTextView;

public class SearchView {
    public static class SearchAutoComplete extends AutoCompleteTextView {
        public boolean mHasPendingShowSoftInputRequest;

        public SearchAutoComplete(Context context) {
            super(context);
        }
    }
}
