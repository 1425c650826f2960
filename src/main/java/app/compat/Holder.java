/*
 * Adapts one object to many callback and helper interfaces: an int kind records what the instance
 * was built for, and target holds the object the methods act on. Each constructor picks the kind
 * and builds or stores the target. Most interface methods cast target to the single type they
 * need, so a method works only on an instance whose target has that type and otherwise throws
 * ClassCastException. The content-info methods work in pairs: a kind-2 holder collects builder
 * settings, and build() returns a wrapper around a new kind-3 holder that reads the finished
 * ContentInfo. enqueueAfter and cancelCallbacks share the popup's handler and use the menu as the
 * message token.
 */
package app.compat;

import android.content.ClipData;
import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;
import android.view.WindowInsetsController;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.HostCallbacks;
import androidx.fragment.app.SpecialEffectsController;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.profileinstaller.ProfileInstallReceiver;

import app.access.ViewCommand;
import app.behavior.Callback;
import app.cancel.CancelListener;
import app.check.Checks;
import app.client.FailureHandler;
import app.connection.ConnectionCallback;
import app.core.ContentBuilder;
import app.core.ContentData;
import app.core.ContentInfoHelper;
import app.core.ContentInfoWrapper;
import app.core.FileStore;
import app.core.InputContentFallback;
import app.core.StyledAttributesLoader;
import app.core.WindowInsetsBridge;
import app.data.StringCallback;
import app.handlers.EntrarClickListener;
import app.input.InputContentImpl;
import app.menu.HoverRunnable;
import app.menu.MenuEntry;
import app.menu.MenuInfo;
import app.menu.MenuModel;
import app.menu.PopupCascade;
import app.profile.DiagnosticsListener;
import app.result.ConnectionStatus;
import app.support.EditTextHelper;
import app.text.TextViewHelper;
import app.util.Guard;
import app.viewmodel.Extras;
import app.viewmodel.Initializer;
import app.widget.HoverListener;

import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.material.behavior.SwipeDismissBehavior;

import java.io.Serializable;
import java.util.ArrayList;

public class Holder
       implements ContentBuilder, ContentData, ConnectionCallback, ViewModelProvider.Factory, DiagnosticsListener, ViewCommand, Observer, CancelListener, Callback, HoverListener, StringCallback {
    /**
     * Set once by the constructor. Only toString reads it, so the other methods depend on target's
     * type rather than on this value.
     */
    public final int kind;
    /**
     * Its type depends on which constructor was used, and it is null after the no-argument
     * constructor. Methods cast it without checking, so a mismatch shows up as a
     * ClassCastException at the call.
     */
    public Object target;

    /**
     * Stores any kind and target pair without checking them. The decorView constructor uses it
     * with kind 4 to wrap the bare view on releases below API 30.
     */
    public Holder(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * kind 2 holds a ContentInfo.Builder, which setExtras, setLinkUri, setFlags and build operate
     * on.
     */
    public Holder(ClipData clipData, int i) {
        kind = 2;
        target = ContentInfoHelper.newBuilder(clipData, i);
    }

    @Override
    public void setExtras(Bundle bundle) {
        ContentInfoHelper.setExtras((ContentInfo.Builder) target, bundle);
    }

    @Override
    public ContentInfo getContentInfo() {
        return (ContentInfo) target;
    }

    @Override
    public void setLinkUri(Uri uri) {
        ContentInfoHelper.setLinkUri((ContentInfo.Builder) target, uri);
    }

    @Override
    public int getSource() {
        return ((ContentInfo) target).getSource();
    }

    @Override
    public ClipData getClip() {
        return ((ContentInfo) target).getClip();
    }

    @Override
    public String toString() {
        // Only kind 3 gets the ContentInfoCompat{...} form, which embeds the ContentInfo's own
        // toString. Every other kind falls back to Object.toString.
        switch (kind) {
            case 3:
                return "ContentInfoCompat{" + ((ContentInfo) target) + "}";
            default:
                return super.toString();
        }
    }

    @Override
    public void setFlags(int i) {
        ContentInfoHelper.setFlags((ContentInfo.Builder) target, i);
    }

    /**
     * kind 3 holds a built ContentInfo, read by getContentInfo, getSource, getClip and
     * getFlags.
     */
    public Holder(ContentInfo contentInfo) {
        kind = 3;
        // Calling getClass() on null throws NullPointerException, so a null ContentInfo is
        // rejected before it is stored.
        contentInfo.getClass();
        target = contentInfo;
    }

    @Override
    public ContentInfoWrapper build() {
        // The built ContentInfo goes into a new kind-3 holder, while this kind-2 holder keeps its
        // builder as target.
        return new ContentInfoWrapper(new Holder(((ContentInfo.Builder) target).build()));
    }

    @Override
    public int getFlags() {
        return ((ContentInfo) target).getFlags();
    }

    /**
     * Kind 10: from API 25 (N_MR1) on, the three values go to InputContentImpl. On older releases
     * InputContentFallback receives them plus the extra argument 1.
     */
    public Holder(Uri uri, ClipDescription clipDescription, Uri uri2) {
        kind = 10;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            target = new InputContentImpl(uri, clipDescription, uri2);
        } else {
            target = new InputContentFallback(uri, clipDescription, uri2, 1);
        }
    }

    /**
     * Kind 0 leaves target null, so any method that casts and then dereferences target throws
     * NullPointerException on this instance.
     */
    public Holder() {
        kind = 0;
    }

    /**
     * Kind 12: editText goes through Guard.notNull with its message, then is wrapped in an
     * EditTextHelper.
     */
    public Holder(EditText editText) {
        kind = 12;
        Guard.notNull(editText, "editText cannot be null");
        target = new EditTextHelper(editText);
    }

    /**
     * Needs target to be an EntrarClickListener. The string is passed unchanged to setColors on
     * its entrar.letra.
     */
    @Override
    public void onResult(String str) {
        ((EntrarClickListener) target).entrar.letra.setColors(str);
    }

    /**
     * Kind 13: the same pattern as kind 12, wrapping the TextView in a TextViewHelper.
     */
    public Holder(TextView textView) {
        kind = 13;
        Guard.notNull(textView, "textView cannot be null");
        target = new TextViewHelper(textView);
    }

    /**
     * Always throws; creation is only supported through create(Class, Extras).
     */
    @Override
    public ViewModel create(Class cls) {
        throw new UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.");
    }

    /**
     * Needs target to be a SpecialEffectsController.Operation, which it cancels.
     */
    @Override
    public void flushPending() {
        ((SpecialEffectsController.Operation) target).cancel();
    }

    /**
     * Removes only handler messages whose token is menu, which drops the HoverRunnable that
     * enqueueAfter posted for the same menu. The item argument is not used.
     */
    @Override
    public void cancelCallbacks(MenuModel menu, MenuEntry item) {
        ((PopupCascade) target).handler.removeCallbacksAndMessages(menu);
    }

    @Override
    public ViewModel create(Class cls, Extras extras) {
        Initializer[] initializers = (Initializer[]) target;
        ViewModel viewModel = null;
        // The loop never breaks, so the last initializer whose modelClass matches decides the
        // result. If that factory returns something that is not a ViewModel, the result resets to
        // null even when an earlier match succeeded. Example: a match returning a ViewModel
        // followed by a match returning a String ends in the exception below.
        for (Initializer initializer : initializers) {
            if (Checks.equal(initializer.modelClass, cls)) {
                Object created = initializer.factory.invoke(extras);
                if (created instanceof ViewModel) {
                    viewModel = (ViewModel) created;
                } else {
                    viewModel = null;
                }
            }
        }
        if (viewModel != null) {
            return viewModel;
        }
        // Reached when no initializer matched, or when the last match produced no ViewModel. The
        // message ends with cls.getName().
        throw new IllegalArgumentException("No initializer set for given class ".concat(cls.getName()));
    }

    @Override
    public void onInstallResult(int i, Serializable serializable) {
        String str;
        // Code 0, code 9 and any other unlisted value map to an empty string, which is still
        // logged.
        switch (i) {
            case 1:
                str = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                str = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                str = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                str = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                str = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                str = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                str = "";
                break;
        }
        // Codes 6, 7 and 8 log at error level and cast the payload to Throwable, so for those
        // codes it must be one. Every code, including unnamed ones, is then passed to
        // setResultCode on the ProfileInstallReceiver target.
        if (i == 6 || i == 7 || i == 8) {
            Log.e("ProfileInstaller", str, (Throwable) serializable);
        } else {
            Log.d("ProfileInstaller", str);
        }
        ((ProfileInstallReceiver) target).setResultCode(i);
    }

    @Override
    public void onProfileCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    /**
     * Acts only when the observed value is non-null and the fragment shows a dialog. The
     * fragment's view must have no parent, otherwise IllegalStateException.
     */
    @Override
    public void onChanged(Object obj) {
        if (obj != null) {
            DialogFragment dialogFragment = (DialogFragment) target;
            if (dialogFragment.mShowsDialog) {
                View view = dialogFragment.requireView();
                if (view.getParent() != null) {
                    throw new IllegalStateException("DialogFragment can not be attached to a container view");
                }
                // If the fragment has no dialog yet, the view is left unattached and nothing else
                // happens.
                if (dialogFragment.mDialog != null) {
                    // Level 3 is Log.DEBUG, and the message string is built only when that level
                    // is loggable for the tag.
                    if (Log.isLoggable("FragmentManager", 3)) {
                        Log.d("FragmentManager", "DialogFragment " + this + " setting the content view on " + dialogFragment.mDialog);
                    }
                    dialogFragment.mDialog.setContentView(view);
                }
            }
        }
    }

    /**
     * Kind 5: on API 30 (R) and above, the decor view goes into a WindowInsetsBridge built with 4
     * and the view. Below that, target is a nested kind-4 Holder whose target is the view itself.
     */
    public Holder(View decorView) {
        this.kind = 5;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsBridge bridge = new WindowInsetsBridge(4, decorView);
            bridge.view = decorView;
            target = bridge;
        } else {
            target = new Holder(4, decorView);
        }
    }

    /**
     * Needs target to be a View, as in a Holder built with kind 4 and a view. A null target
     * returns at once.
     */
    public void requestInitialFocus() {
        View view = (View) target;
        if (view == null) {
            return;
        }
        View focused;
        // A view in edit mode, or one that reports being a text editor, takes focus itself.
        // Otherwise the view that already has focus in the root is used, and failing that, the
        // root's android.R.id.content view.
        if (view.isInEditMode() || view.onCheckIsTextEditor()) {
            view.requestFocus();
            focused = view;
        } else {
            focused = view.getRootView().findFocus();
        }
        if (focused == null) {
            focused = view.getRootView().findViewById(android.R.id.content);
        }
        // The FileStore task is posted to the chosen view only when that view's window has focus.
        // Otherwise nothing is queued.
        if (focused != null && focused.hasWindowFocus()) {
            focused.post(new FileStore(0, focused));
        }
    }

    /**
     * Also kind 5, but this bridge gets a null view and keeps the controller instead, so the same
     * kind can carry either field.
     */
    public Holder(WindowInsetsController windowInsetsController) {
        kind = 5;
        WindowInsetsBridge bridge = new WindowInsetsBridge(4, null);
        bridge.controller = windowInsetsController;
        target = bridge;
    }

    /**
     * Needs target to be HostCallbacks, and runs its fragment manager's pending transactions
     * immediately.
     */
    public void execPending() {
        ((HostCallbacks) target).mFragmentManager.executePendingTransactions();
    }

    /**
     * kind 14 stores the array that create(Class, Extras) scans; a null array is rejected here.
     */
    public Holder(Initializer[] initializers) {
        kind = 14;
        Checks.notNullArg(initializers, "initializers");
        target = initializers;
    }

    /**
     * The view is moved and hidden only when canSwipeDismissView reports that dismissal applies.
     * Direction is -1 when swipeDirection is 0 in RTL layout or 1 in LTR, otherwise +1. Example: a
     * 300 px wide view with sign -1 is offset by -300 px and set to alpha 0.
     */
    @Override
    public boolean dismissSwipe(View view) {
        SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior) target;
        boolean dismissed = swipeDismissBehavior.canSwipeDismissView(view);
        if (dismissed) {
            boolean rtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            int direction = swipeDismissBehavior.swipeDirection;
            int sign;
            if ((direction == 0 && rtl) || (direction == 1 && !rtl)) {
                sign = -1;
            } else {
                sign = 1;
            }
            int width = view.getWidth();
            StyledAttributesLoader.offsetLeftAndRight(view, sign * width);
            view.setAlpha(0.0f);
        }
        return dismissed;
    }

    @Override
    public void enqueueAfter(MenuModel menu, MenuEntry item) {
        int i;
        PopupCascade popup = (PopupCascade) target;
        Handler handler = popup.handler;
        // A null token clears every pending callback and message on the popup's handler, not only
        // the ones for this menu.
        handler.removeCallbacksAndMessages(null);
        ArrayList arrayList = popup.shownMenus;
        int size = arrayList.size();
        // Searches by identity for the shown entry whose menu is this one. i stays -1 when there
        // is no match, and then nothing is posted.
        int i2 = 0;
        while (true) {
            if (i2 >= size) {
                i = -1;
                break;
            } else if (menu == ((MenuInfo) arrayList.get(i2)).menu) {
                i = i2;
                break;
            } else {
                i2++;
            }
        }
        if (i != -1) {
            // The runnable gets the entry after the match, or null when the match is last. For
            // example, with shownMenus [A, B, C] and menu B it gets C, and with menu C it gets
            // null. It runs 200 ms from now and is tagged with menu so that cancelCallbacks(menu)
            // can remove it.
            int i3 = i + 1;
            MenuInfo nextInfo = null;
            if (i3 < arrayList.size()) {
                nextInfo = (MenuInfo) arrayList.get(i3);
            }
            handler.postAtTime(new HoverRunnable(this, nextInfo, item, menu), menu, SystemClock.uptimeMillis() + 200);
        }
    }

    /**
     * Status code 0 counts as success. Any other code is forwarded to the target of
     * client.mBaseOnConnectionFailedListener, and is dropped silently when that reporter is null.
     */
    @Override
    public void onConnectionResult(ConnectionStatus status) {
        boolean success = status.code == 0;
        BaseGmsClient client = (BaseGmsClient) target;
        if (success) {
            // On success, the remote service is requested with a null first argument and the
            // client's scopes, and no failure handler is called.
            client.getRemoteService(null, client.scopes);
            return;
        }
        // The listener field is a Holder whose target must be a FailureHandler.
        Holder reporter = client.mBaseOnConnectionFailedListener;
        if (reporter != null) {
            ((FailureHandler) reporter.target).onFailure(status);
        }
    }
}
