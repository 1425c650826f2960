package app.util;

/**
 * Holds the views of BackupTask's progress dialog: the layout, its bar and its percentage text.
 */
public final class ObjectHolder {
    public final int kind;
    public Object layout, bar, text;

    public ObjectHolder(int kind) {
        this.kind = kind;
    }
}
