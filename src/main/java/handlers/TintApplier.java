/*
 * Positive-button handler for two Opciones dialogs, picked by mode: 0 starts a BackupTask whose
 * completion callback calls Opciones.setVectorUpdateFlag, and any other mode behaves like 1,
 * asking the system for a document. The handler keeps no state beyond the activity and the mode.
 */
package handlers;

import android.content.DialogInterface;
import android.content.Intent;

import com.jaldedex.gestorpasswords.Opciones;

import app.backup.BackupTask;

/**
 * Accept buttons of Opciones: 0 import confirmed, imports the validated file; 1 info dialog
 * accepted, opens the system picker, whose choice onActivityResult restores (request code 0).
 */
public final class TintApplier implements DialogInterface.OnClickListener {
    public final Opciones opciones;
    public final int mode;

    public TintApplier(Opciones opciones, int mode) {
        this.opciones = opciones;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (mode == 0) {
            // The import reports its own result; the main list reloads on its return.
            new BackupTask(2).start(opciones, () -> Opciones.setVectorUpdateFlag(opciones));
        } else {
            // ACTION_OPEN_DOCUMENT lets the user pick from any document provider; the OPENABLE
            // category limits the choice to items that can be opened as a stream.
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Only files typed text/plain are offered; a file stored under another type does not
            // show.
            intent.setType("text/plain");
            // Changing this request code breaks the match in Opciones.onActivityResult.
            opciones.startActivityForResult(intent, 0);
        }
    }
}
