// Stand-in for androidx.recyclerview.widget.RecyclerView (AndroidX is not served here): only the members this app calls.
package androidx.recyclerview.widget;

import app.recycler.ItemAnimatorBase;

public class RecyclerView {
    public ItemAnimatorBase mItemAnimator;
    public boolean mPostedAnimatorRunner;
}
