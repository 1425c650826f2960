/*
 * Runs one small posted job chosen by a fixed task id. Ids 0 to 24 each have their own branch,
 * most of which cast the payload to a specific type and act on it, and any other id treats the
 * payload as a TextInputLayout. Both fields are final, so one instance always does the same job on
 * the same object, and a payload of the wrong type fails with ClassCastException when run. Most
 * branches make a single call and return. The auto-scroll branch reposts itself on each animation
 * frame until it clears the scroller's running flag, and the item-animator branch schedules
 * further runnables with computed delays.
 */
package app.compat;

import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.FingerprintDialogFragment;
import androidx.fragment.app.AnimationEndRunnable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.adapter.CaseInsensitiveString;
import app.adapter.MultiModeAdapter;
import app.backup.LoadCallback;
import app.client.ApiClient;
import app.data.AppHelper;
import app.data.DatabaseHelper;
import app.data.FontFileCache;
import app.data.PassCrypto;
import app.alert.AlertDialog2;
import app.drag.DragHelper;
import app.drawable.AnimatingDrawable;
import app.model.Account;
import app.recycler.ChangeRecord;
import app.recycler.DefaultAnimator;
import app.recycler.ItemAnimatorBase;
import app.recycler.ItemHolder;
import app.recycler.MoveRecord;
import app.recycler.PendingRunner;
import app.recycler.RemoveAnimListener;
import app.recycler.ScrollbarController;
import app.result.ConnectionStatus;
import app.scroll.ListAutoScroller;
import app.scroll.ScrollState;
import app.service.ServiceConnectionTask;
import app.service.ServiceLog;
import app.service.ServiceStatus;
import app.service.ServiceStatuses;
import app.sheet.SettleTracker;
import app.support.DialogCallback;
import app.widget.OverflowPresenter;
import app.widget.StateRefreshView;

import com.jaldedex.gestorpasswords.GestCategorias;
import com.jaldedex.gestorpasswords.R;
import com.jaldedex.gestorpasswords.Utils.CustomViews.Letra;
import com.jaldedex.gestorpasswords.Utils.Servicio;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

public final class TaskRunner implements Runnable {
    /**
     * Selects the branch in run(). It is fixed at construction, so every run of one instance takes
     * the same branch.
     */
    public final int taskId;
    /**
     * The object the chosen branch casts and acts on. Its required type differs for each taskId.
     */
    public final Object payload;

    public TaskRunner(int taskId, Object payload) {
        this.taskId = taskId;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 0: {
                AppSettings settings = (AppSettings) payload;
                settings.process();
                return;
            }

            // The payload is a Holder whose target is an AppSettings. The client's class name is
            // prefixed to the sign-out text, so a client class pkg.Client gives "pkg.Client
            // disconnecting because it was signed out."
            case 1: {
                Holder monitor = (Holder) payload;
                ApiClient connector = ((AppSettings) monitor.target).client;
                String msg = connector.getClass().getName().concat(" disconnecting because it was signed out.");
                connector.onRemoteException(msg);
                return;
            }

            case 2: {
                ServiceListener listener = (ServiceListener) payload;
                // Builds a ConnectionStatus with code 4 and delivers it through the listener's
                // handler.
                ConnectionStatus cancelled = new ConnectionStatus(4);
                listener.handler.deliver(cancelled);
                return;
            }

            case 3:
                throw null;

            case 4: {
                ListAutoScroller scroller = (ListAutoScroller) payload;
                // Each frame re-checks the stop conditions below in order. Clearing running ends
                // the self-reposting loop, because nothing is posted after that.
                boolean active = scroller.running;
                if (!active) {
                    return;
                }
                boolean settling = scroller.needsReset;
                ScrollState state = scroller.scrollState;
                // A reset restarts the ramp: start and event times become now, stopTimeMs of -1
                // fails the stop test below, and duration becomes 0.5.
                if (settling) {
                    scroller.needsReset = false;
                    long now = AnimationUtils.currentAnimationTimeMillis();
                    state.startTimeMs = now;
                    state.stopTimeMs = -1L;
                    state.eventTimeMs = now;
                    state.duration = 0.5f;
                }
                // Once a stop time is set, scrolling continues through rampDownMs past it. For
                // example, a stop of 1000 with rampDownMs 500 keeps running until the clock passes
                // 1500.
                boolean overScrolled = state.stopTimeMs > 0L;
                if (overScrolled) {
                    long currentTime = AnimationUtils.currentAnimationTimeMillis();
                    long effectiveTime = state.stopTimeMs + state.rampDownMs;
                    if (currentTime > effectiveTime) {
                        scroller.running = false;
                        return;
                    }
                }
                boolean canContinue = scroller.shouldScroll();
                if (!canContinue) {
                    scroller.running = false;
                    return;
                }
                boolean needsCancel = scroller.needsCancel;
                View host = scroller.host;
                // Only the first frame that reaches this point after needsCancel was set sends one
                // ACTION_CANCEL at (0, 0) to the host. The event is recycled right after.
                if (needsCancel) {
                    scroller.needsCancel = false;
                    long now = SystemClock.uptimeMillis();
                    MotionEvent cancelEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                    host.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                long eventTime = state.eventTimeMs;
                boolean hasEvent = eventTime != 0L;
                // An eventTimeMs of 0 counts as never started and throws.
                if (!hasEvent) {
                    throw new RuntimeException("Cannot compute scroll delta before calling start()");
                }
                long currentTime2 = AnimationUtils.currentAnimationTimeMillis();
                float progress = state.valueAt(currentTime2);
                float decelRate = progress * 4.0f;
                float innerTerm = progress * progress;
                // easing = 4p - 4p^2 = 4p(1 - p), which is zero at p = 0 and p = 1 and peaks at 1
                // when p = 0.5. Example: p = 0.25 gives 0.75, so 16 ms elapsed at velocity 2
                // scrolls (int)(16 * 0.75 * 2) = 24 px, and the cast truncates toward zero.
                float easing = -4.0f * innerTerm + decelRate;
                long elapsed = currentTime2 - state.eventTimeMs;
                // Advancing eventTimeMs makes the next frame measure only the time since this one,
                // so no time is counted twice.
                state.eventTimeMs = currentTime2;
                int scrolledPx2 = (int) (elapsed * easing * state.velocity);
                scroller.list.scrollListBy(scrolledPx2);
                // Reposting this same runnable drives the next frame. The loop ends only through
                // the returns above.
                host.postOnAnimation(this);
                return;
            }

            case 5: {
                DragHelper bottomSheetTap = (DragHelper) payload;
                // Resets the drag helper's state to 0.
                bottomSheetTap.setDragState(0);
                return;
            }

            case 6: {
                ScrollbarController itemTouch = (ScrollbarController) payload;
                int tracerDirection = itemTouch.animationState;
                ValueAnimator animator = itemTouch.showHideAnimator;

                // State 1 cancels the running animator before reusing it, state 2 reuses it as it
                // is, and any other state leaves everything untouched.
                boolean interrupted = tracerDirection == 1;
                if (interrupted) {
                    animator.cancel();
                } else {
                    boolean paused = tracerDirection == 2;
                    if (!paused) {
                        return;
                    }
                }
                // Marks state 3 and animates from the current animated value down to 0 over 500
                // ms. The current value must be a Float or the cast fails.
                itemTouch.animationState = 3;
                animator.setFloatValues((Float) animator.getAnimatedValue(), 0.0f);
                animator.setDuration(500);
                animator.start();
                return;
            }

            // Removals start at once. Moves and changes wait one removal duration if there were
            // removals, otherwise they run immediately. Additions wait the removal duration plus
            // the longer of the move and change durations. Example: remove 120, move 250, no
            // changes gives an addition delay of 370 ms. mPostedAnimatorRunner is cleared even when no
            // item animator is set.
            case 7: {
                RecyclerView recyclerView = (RecyclerView) payload;
                ItemAnimatorBase itemAnimator = recyclerView.mItemAnimator;
                if (itemAnimator != null) {
                    DefaultAnimator animList = (DefaultAnimator) itemAnimator;

                    ArrayList removals = animList.pendingRemovals;
                    boolean hasRemovals = !removals.isEmpty();
                    ArrayList moves = animList.pendingMoves;
                    boolean hasMoves = !moves.isEmpty();
                    ArrayList changes = animList.pendingChanges;
                    boolean hasChanges = !changes.isEmpty();
                    ArrayList additions = animList.pendingAdditions;
                    boolean hasAdditions = !additions.isEmpty();

                    if (hasRemovals || hasMoves || hasAdditions || hasChanges) {
                        long dur = animList.removeDuration;

                        // Each removal holder is added to removeAnimations before its fade to
                        // alpha 0 starts.
                        for (Iterator iterator = removals.iterator(); iterator.hasNext(); ) {
                            ItemHolder holder = (ItemHolder) iterator.next();
                            View itemView = holder.itemView;
                            ViewPropertyAnimator anim = itemView.animate();
                            animList.removeAnimations.add(holder);
                            anim.setDuration(dur).alpha(0.0f).setListener(new RemoveAnimListener(animList, holder, anim, itemView)).start();
                        }

                        removals.clear();

                        if (hasMoves) {
                            // The pending moves are copied into a batch that is also kept in
                            // movesList, and the pending list is then cleared. The runner works on
                            // the copy, so new moves can collect in the emptied list.
                            ArrayList movesCopy = new ArrayList();
                            movesCopy.addAll(moves);
                            animList.movesList.add(movesCopy);
                            moves.clear();

                            PendingRunner moveTask = new PendingRunner(animList, movesCopy, 0);
                            if (hasRemovals) {
                                MoveRecord firstMove = (MoveRecord) movesCopy.get(0);
                                View moveView = firstMove.holder.itemView;
                                moveView.postOnAnimationDelayed(moveTask, dur);
                            } else {
                                moveTask.run();
                            }
                        }

                        if (hasChanges) {
                            // Changes follow the same copy-then-clear pattern, with the batch kept
                            // in changesList and the runner given 1 as its third argument. The
                            // delayed post goes on the first change's old item view.
                            ArrayList changesCopy = new ArrayList();
                            changesCopy.addAll(changes);
                            animList.changesList.add(changesCopy);
                            changes.clear();

                            PendingRunner changeTask = new PendingRunner(animList, changesCopy, 1);
                            if (hasRemovals) {
                                ChangeRecord firstChange = (ChangeRecord) changesCopy.get(0);
                                View changeView = firstChange.oldHolder.itemView;
                                changeView.postOnAnimationDelayed(changeTask, dur);
                            } else {
                                changeTask.run();
                            }
                        }

                        if (hasAdditions) {
                            ArrayList additionsCopy = new ArrayList();
                            additionsCopy.addAll(additions);
                            animList.additionsList.add(additionsCopy);
                            additions.clear();

                            PendingRunner addTask = new PendingRunner(animList, additionsCopy, 2);
                            if (!hasRemovals && !hasMoves && !hasChanges) {
                                addTask.run();
                            } else {
                                long removalsDelay;
                                if (hasRemovals) {
                                    removalsDelay = dur;
                                } else {
                                    removalsDelay = 0L;
                                }
                                long movesDelay;
                                if (hasMoves) {
                                    movesDelay = animList.moveDuration;
                                } else {
                                    movesDelay = 0L;
                                }
                                long changesDelay;
                                if (hasChanges) {
                                    changesDelay = animList.changeDuration;
                                } else {
                                    changesDelay = 0L;
                                }
                                long biggestDelay = Math.max(movesDelay, changesDelay);
                                long totalDelay = biggestDelay + removalsDelay;

                                // The delayed addition batch is posted on the first addition's
                                // item view.
                                ItemHolder firstAddition = (ItemHolder) additionsCopy.get(0);
                                View addView = firstAddition.itemView;
                                addView.postOnAnimationDelayed(addTask, totalDelay);
                            }
                        }
                    }
                }
                recyclerView.mPostedAnimatorRunner = false;
                return;
            }

            case 8: {
                StaggeredGridLayoutManager staggered = (StaggeredGridLayoutManager) payload;
                // Asks the staggered grid layout manager to check for gaps.
                staggered.checkForGaps();
                return;
            }

            // posted is cleared first. While the drag helper is still settling, the sheet moves on
            // toward targetState. Otherwise it sets targetState, but only when the sheet is settling
            // (state 2).
            case 9: {
                SettleTracker dialog = (SettleTracker) payload;
                dialog.posted = false;

                BottomSheetBehavior sheet = (BottomSheetBehavior) dialog.behavior;
                DragHelper tapCallback = sheet.viewDragHelper;
                if (tapCallback != null && tapCallback.continueSettling()) {
                    dialog.settleTo(dialog.targetState);
                } else if (sheet.state == 2) {
                    sheet.setStateInternal(dialog.targetState);
                }
                return;
            }

            case 10: {
                ComponentActivity activity = (ComponentActivity) payload;
                // Only two failures are swallowed, each matched by its exact message: an
                // IllegalStateException about acting after onSaveInstanceState, and a
                // NullPointerException from a null FragmentHostCallback handler. TextUtils.equals
                // treats a null message as unequal, so that case and every other message are
                // rethrown.
                try {
                    ComponentActivity.superOnBackPressed(activity);
                } catch (IllegalStateException ise) {
                    String msg1 = ise.getMessage();
                    boolean isCommitAfterSave = TextUtils.equals(msg1, "Can not perform this action after onSaveInstanceState");
                    if (!isCommitAfterSave) {
                        throw ise;
                    }
                } catch (NullPointerException npe) {
                    String msg2 = npe.getMessage();
                    boolean isNpeWorkaround = TextUtils.equals(msg2, "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference");
                    if (!isNpeWorkaround) {
                        throw npe;
                    }
                }
                return;
            }

            case 11: {
                FingerprintDialogFragment fingerprintFrag = (FingerprintDialogFragment) payload;
                Context context = fingerprintFrag.getContext();
                // A fragment with no context is only logged and left unchanged.
                if (context == null) {
                    Log.w("FingerprintFragment", "Not resetting the dialog. Context is null.");
                    return;
                }

                // Sets dialog state 1 and restores the help text from R.string.tocaSensor, both
                // through the fragment's view model.
                fingerprintFrag.mViewModel.setFingerprintDialogState(1);
                fingerprintFrag.mViewModel.setFingerprintDialogHelpMessage(context.getString(R.string.tocaSensor));
                return;
            }

            case 12: {
                AnimationEndRunnable anim = (AnimationEndRunnable) payload;
                // The view transition is ended on the container before the operation's special
                // effect is marked complete.
                anim.container.endViewTransition(anim.viewToAnimate);

                anim.operation.completeSpecialEffect();
                return;
            }

            case 13: {
                DialogFragment frag = (DialogFragment) payload;
                // Calls the fragment's dismiss listener directly with its dialog, so
                // mOnDismissListener must be set.
                frag.mOnDismissListener.onDismiss(frag.mDialog);
                return;
            }

            case 14: {
                FragmentManager fragManager = (FragmentManager) payload;
                // Runs the fragment manager's pending actions, passing true.
                fragManager.execPendingActions(true);
                return;
            }

            // Takes the pending value and replaces it with NOT_SET while holding the data lock, then
            // sets it after the lock is released.
            case 15: {
                Object doResult;
                Object mutexLock = ((LiveData) payload).mDataLock;
                synchronized (mutexLock) {
                    LiveData refs = (LiveData) payload;
                    doResult = refs.mPendingData;
                    refs.mPendingData = LiveData.NOT_SET;
                }
                ((LiveData) payload).setValue(doResult);
                return;
            }

            case 16: {
                AnimatingDrawable ripple = (AnimatingDrawable) payload;
                // The drawable is updated with true and then invalidated so that it is redrawn.
                ripple.update(true);
                ripple.invalidateSelf();
                return;
            }

            case 17: {
                ServiceConnectionTask work = (ServiceConnectionTask) payload;

                // The client's state and service are reset before the disconnection event is
                // reported and the task is notified.
                work.client.state = 0;
                work.client.service = null;

                ServiceStatus serviceDied = ServiceStatuses.DISCONNECTED;

                // ServiceLog.event receives 24, 6 and DISCONNECTED, and the result goes to
                // client.report.
                work.client.report(ServiceLog.event(24, 6, serviceDied));
                work.notifyDisconnected();
                return;
            }

            case 18: {
                DialogCallback dlgCallback = (DialogCallback) payload;
                AlertDialog2 dialog = (AlertDialog2) dlgCallback.dialog;
                // The dialog is dismissed first, and then the activity's category list is rebuilt.
                dialog.dismiss();

                GestCategorias categoryList = (GestCategorias) dlgCallback.activity;

                // Sorts originalCategories in place. The adapter below is given the same Vector,
                // so it shows the sorted order.
                Collections.sort(categoryList.originalCategories);

                ListView listCategories = categoryList.lv;

                Vector categories = categoryList.originalCategories;

                // A new adapter is created on every run with the item_selection layout. Its
                // activity and data fields are also assigned after construction.
                MultiModeAdapter categoryAdapter = new MultiModeAdapter(categoryList, R.layout.item_selection, categories);
                categoryAdapter.activity = categoryList;
                categoryAdapter.data = categories;

                listCategories.setAdapter(categoryAdapter);
                return;
            }

            case 19: {
                StateRefreshView actionBarOverlay = (StateRefreshView) payload;
                // pending is cleared before drawableStateChanged runs.
                actionBarOverlay.pending = null;
                actionBarOverlay.drawableStateChanged();
                return;
            }

            case 20: {
                SearchView.SearchAutoComplete autocomplete = (SearchView.SearchAutoComplete) payload;

                // mHasPendingShowSoftInputRequest is a one-shot flag. It is cleared after the keyboard is
                // requested, so later runs do nothing until it is set again.
                boolean showKeyboard = autocomplete.mHasPendingShowSoftInputRequest;
                if (showKeyboard) {
                    Context ctx = autocomplete.getContext();
                    // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
                    InputMethodManager imm = (InputMethodManager) ctx.getSystemService("input_method");
                    imm.showSoftInput(autocomplete, 0);
                    autocomplete.mHasPendingShowSoftInputRequest = false;
                }
                return;
            }

            case 21: {
                Toolbar toolbar = (Toolbar) payload;
                ActionMenuView menuView = toolbar.mMenuView;
                // The overflow opens only when both the menu view and its presenter exist.
                // Otherwise this branch does nothing.
                if (menuView != null) {
                    OverflowPresenter popup = menuView.mPresenter;
                    if (popup != null) {
                        popup.showOverflow();
                    }
                }
                return;
            }

            case 22: {
                // Both shared lists are replaced with new Vectors before the query, so the rebuild
                // starts from empty.
                AppHelper.items = new Vector();
                AppHelper.letters = new Vector();

                String password2 = PassCrypto.password;

                String[] cols = new String[]{"id", "nombre", "foto"};
                // Reads id, nombre and foto from every row of registros with no filter or
                // ordering. Both lists are sorted after the loop.
                Cursor cursor = DatabaseHelper.db.query("registros", cols, null, null, null, null, null);
                boolean hasRows = cursor.moveToFirst();

                if (hasRows) {
                    ContentValues contentValues2 = null;

                    while (true) {
                        Account account = new Account();
                        account.id = cursor.getInt(0);

                        String rawName = cursor.getString(1);
                        // Names are decrypted with PassCrypto.password, which is read once before
                        // the loop.
                        account.name = PassCrypto.decrypt(rawName, password2);

                        String decryptedFoto;
                        // A null foto column counts as having no stored picture. A decrypted value
                        // containing "/" becomes the account's colors, decrypted again from the
                        // same column, and any other value is replaced by a new random one.
                        if (cursor.isNull(2)) {
                            decryptedFoto = null;
                        } else {
                            decryptedFoto = PassCrypto.decrypt(cursor.getString(2), null);
                        }
                        if (decryptedFoto != null && decryptedFoto.contains("/")) {
                            String rawFotoAgain = cursor.getString(2);
                            account.colors = PassCrypto.decrypt(rawFotoAgain, null);
                        } else {
                            // Rows without a stored picture get a random colour, saved back encrypted
                            String randomColor = Letra.getRndColors();
                            account.colors = randomColor;

                            // One ContentValues is created lazily for the first row that needs it,
                            // then reused and cleared after each update.
                            if (contentValues2 == null) {
                                contentValues2 = new ContentValues();
                            }
                            String encryptedFoto = PassCrypto.encrypt(account.colors, null);
                            contentValues2.put("foto", encryptedFoto);

                            // The update targets the row by its id column read as a string. It
                            // stores the new value encrypted with a null second argument, the same
                            // form the read path decrypts.
                            DatabaseHelper.db.update("registros", contentValues2, "id=?", new String[]{cursor.getString(0)});
                            contentValues2.clear();
                        }

                        AppHelper.items.add(account);

                        // A letter is added only when no stored entry is a case-insensitive prefix
                        // of the name. Example: with letters [A], "alpha" matches and adds
                        // nothing, while "Beta" adds B. account.name must have at least one
                        // character for substring(0, 1).
                        boolean found = false;
                        for (Object letterObj : AppHelper.letters) {
                            CaseInsensitiveString cis = (CaseInsensitiveString) letterObj;
                            String value = cis.value;
                            String accountUpper = account.name.toUpperCase();
                            String valueUpper = value.toUpperCase();
                            boolean starts = accountUpper.startsWith(valueUpper);
                            if (starts) {
                                found = true;
                                break;
                            }
                        }

                        if (!found) {
                            String firstLetter = account.name.substring(0, 1);
                            String upperLetter = firstLetter.toUpperCase();
                            CaseInsensitiveString newLetter = new CaseInsensitiveString(upperLetter);
                            AppHelper.letters.add(newLetter);
                        }

                        hasRows = cursor.moveToNext();
                        if (!hasRows) {
                            break;
                        }
                    }
                }

                // After the last row the cursor is closed and both lists are sorted. The payload,
                // which must be a LoadCallback, is then told the load has finished.
                cursor.close();
                Collections.sort(AppHelper.items);
                Collections.sort(AppHelper.letters);
                ((LoadCallback) payload).onLoaded();
                return;
            }

            case 23: {
                // Overwrites the clipboard repeatedly, ending with an empty clip
                Servicio servicio = (Servicio) payload;
                String clipText = "";
                // Twenty clips are set in turn. Iteration i uses i spaces for i from 0 to 18, for
                // example three spaces at i = 3, and the last iteration resets the text to empty.
                // Every clip carries the textoGuardado label.
                for (int i = 0; i < 20; i++) {
                    if (i == 19) {
                        clipText = "";
                    }
                    ClipboardManager clipboardManager = (ClipboardManager) servicio.getSystemService("clipboard");

                    ClipData clipData = ClipData.newPlainText(servicio.getString(R.string.textoGuardado), clipText);
                    clipboardManager.setPrimaryClip(clipData);

                    clipText = clipText + " ";
                }
                return;
            }

            case 24: {
                Runnable bgTask = (Runnable) payload;
                // Any Exception is logged under the tag Executor with the exception attached and
                // is not rethrown. An Error is not caught and propagates out of run().
                try {
                    bgTask.run();
                } catch (Exception e) {
                    String tag = "Executor";
                    String msg = "Background execution failure.";
                    FontFileCache.log(tag, msg, e);
                }
                return;
            }

            // Any unlisted id treats the payload as a TextInputLayout. The click on the end icon is
            // followed by jumpDrawablesToCurrentState so the icon shows its new state without
            // animating.
            default: {
                TextInputLayout textInputLayout = (TextInputLayout) payload;
                View eyeIconView = textInputLayout.endLayout.endIconView;
                eyeIconView.performClick();
                eyeIconView.jumpDrawablesToCurrentState();
                return;
            }
        }
    }

    /**
     * Behaves like the two-argument constructor and ignores its first argument.
     */
    public TaskRunner(Object unused, int taskId, Object payload) {
        this.taskId = taskId;
        this.payload = payload;
    }
}
