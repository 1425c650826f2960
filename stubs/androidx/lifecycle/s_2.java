// Stand-in for androidx.lifecycle.LifecycleOwner (AndroidX is not served here): only the members this app calls.
package androidx.lifecycle;

public interface s_2 {
}
