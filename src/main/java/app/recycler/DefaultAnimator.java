/*
 * Holds animation bookkeeping in public fields: a pending list and a running list for each of
 * removal, move, change and addition, plus three long durations. It declares no methods of its
 * own.
 */
package app.recycler;

import java.util.ArrayList;

public class DefaultAnimator extends ItemAnimatorBase {
    public ArrayList pendingRemovals;
    public ArrayList pendingMoves;
    public ArrayList pendingChanges;
    public ArrayList pendingAdditions;
    public ArrayList removeAnimations;
    public ArrayList movesList;
    public ArrayList changesList;
    public ArrayList additionsList;
    public long removeDuration;
    public long moveDuration;
    public long changeDuration;
}
