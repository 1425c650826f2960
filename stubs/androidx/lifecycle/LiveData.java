// Stand-in for androidx.lifecycle.LiveData (AndroidX is not served here): only the members this app calls.
package androidx.lifecycle;

public class LiveData {
    public static final Object NOT_SET = new Object();
    public final Object mDataLock = new Object();
    public Object mPendingData;

    /**
     * No-op; AndroidX stores the value and notifies active observers.
     */
    public void setValue(Object value) {
    }
}
