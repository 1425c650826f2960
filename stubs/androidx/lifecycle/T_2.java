// Stand-in for androidx.lifecycle.ViewModelProvider.Factory (AndroidX is not served here): only the members this app calls.
package androidx.lifecycle;

import app.viewmodel.Extras;

public interface T_2 {
    ViewModel d(Class cls);

    ViewModel q(Class cls, Extras extras);
}
