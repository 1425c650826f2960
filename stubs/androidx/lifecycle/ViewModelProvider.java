// Stand-in for androidx.lifecycle.ViewModelProvider (AndroidX is not served here): its Factory, with only the
// members this app calls.
package androidx.lifecycle;

import app.viewmodel.Extras;

public final class ViewModelProvider {
    public interface Factory {
        ViewModel create(Class cls);

        ViewModel create(Class cls, Extras extras);
    }
}
