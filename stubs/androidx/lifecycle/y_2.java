// Stand-in for androidx.lifecycle.LiveData (AndroidX is not served here): only the members this app calls.
package androidx.lifecycle;

public class y_2 {
    public static final Object k_3 = new Object();
    public final Object a = new Object();
    public Object f;

    public void f(Object value) {
    }
}
