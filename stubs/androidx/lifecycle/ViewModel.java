// Stand-in for androidx.lifecycle.ViewModel (AndroidX is not served here): only the members this app calls.
package androidx.lifecycle;

public abstract class ViewModel {
}
