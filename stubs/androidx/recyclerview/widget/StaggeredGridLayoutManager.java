// Stand-in for androidx.recyclerview.widget.StaggeredGridLayoutManager (AndroidX is not served here): only the members this app calls.
package androidx.recyclerview.widget;

public class StaggeredGridLayoutManager {
    public void checkForGaps() {
    }
}
