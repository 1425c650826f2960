// Stand-in for androidx.lifecycle.Observer (AndroidX is not served here): only the members this app calls.
package androidx.lifecycle;

public interface z_2 {
    void r(Object obj);
}
