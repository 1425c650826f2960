// Stand-in for androidx.lifecycle.Observer (AndroidX is not served here): only the members this app calls.
package androidx.lifecycle;

public interface Observer {
    void onChanged(Object obj);
}
