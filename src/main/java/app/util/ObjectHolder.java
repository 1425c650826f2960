/*
 * Three untyped fields, all null after construction; the kind passed in is not stored.
 */
package app.util;

/**
 * Holds the views of BackupTask's progress dialog: the layout, its bar and its percentage text.
 */
public final class ObjectHolder {
    public Object layout, bar, text;

    public ObjectHolder(int kind) {
    }
}
