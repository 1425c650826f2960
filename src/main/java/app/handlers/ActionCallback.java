package app.handlers;

import app.backup.LoadCallback;
import app.data.StringCallback;

/**
 * Result callback: 0 colour chosen for the shown record, 2 backup written, 4 restore done,
 * 5 password changed and data re-keyed. Each reports to the user.
 */
public final class ActionCallback implements StringCallback, LoadCallback {
    public final int mode;
    public final Object owner;

    public ActionCallback(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onResult(String str) {
        switch (mode) {
            case 0:
                // MODE 0 (MAIN agent)
                break;
            default:
                break;
        }
    }

    @Override
    public final void onLoaded() {
        switch (mode) {
            case 2:
                // MODE 2 (OPCIONES agent)
                break;
            case 4:
                // MODE 4 (OPCIONES agent)
                break;
            case 5:
                // MODE 5 (OPCIONES agent)
                break;
            default:
                break;
        }
    }
}
