// Stand-in for androidx.coordinatorlayout.widget.CoordinatorLayout (AndroidX is not served here): only the members this app calls.
package androidx.coordinatorlayout.widget;

/**
 * Not a ViewGroup, unlike the AndroidX layout.
 */
public class CoordinatorLayout {
}
