/*
 * Handles accept on the options confirmations and takes the options screen from the
 * SwitchItemClickListener's target. The mode chooses one of four actions: show the info dialog,
 * rewrite the backup with a background task that reports through ActionCallback mode 2, open the
 * purchase screen, or share the backup file. Any mode other than 0, 1 or 2 shares.
 */
package app.handlers;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.jaldedex.gestorpasswords.Compras;
import com.jaldedex.gestorpasswords.Opciones;
import com.jaldedex.gestorpasswords.R;

import app.backup.BackupTask;
import app.data.AppHelper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Accept button of the options list's confirmations: 0 row 1, a backup brought from another app
 * (info dialog, then the system picker); 1 overwrite the backup; 2 open the purchase screen;
 * 3 row 6, send backup.txt to another app through the Permiso provider.
 */
public final class SwitchConfirmListener implements DialogInterface.OnClickListener {
    public final SwitchItemClickListener listener;
    public final int mode;

    public SwitchConfirmListener(SwitchItemClickListener listener, int mode) {
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Opciones opciones = (Opciones) listener.target;
        switch (mode) {
            case 0:
                Opciones.createInfoDialog(opciones).show();
                break;
            case 1:
                // ActionCallback 2 finds the screen through this same listener to show its toast.
                new BackupTask(1).start(opciones, new ActionCallback(2, listener));
                break;
            case 2:
                opciones.startActivity(new Intent(opciones, Compras.class));
                break;
            default:
                try {
                    // Permiso serves the copy in the cache folder, whatever the URI's path.
                    Files.copy(new File(opciones.getFilesDir(), "backup.txt").toPath(), new File(opciones.getCacheDir(), "backup.txt").toPath(), StandardCopyOption.REPLACE_EXISTING);
                    Intent send = new Intent(Intent.ACTION_SEND);
                    send.setType("text/plain");
                    send.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.jaldedex.gestorpasswords.permiso/backup.txt"));
                    // Gives the receiving app read access to the shared URI so it can open the
                    // stream.
                    send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The chooser lets the user pick the target app each time, under the firstUser
                    // string as its title.
                    opciones.startActivity(Intent.createChooser(send, opciones.getString(R.string.firstUser)));
                } catch (IOException e) {
                    AppHelper.showToast(opciones, opciones.getString(R.string.nadaQueGuardar));
                }
        }
    }
}
