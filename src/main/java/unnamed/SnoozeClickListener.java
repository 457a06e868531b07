/*
 * Dialog button handler that cancels the dialog and pushes the Compteur's next prompt one minute
 * into the future.
 */
package unnamed;

import android.content.DialogInterface;

import com.telmerio.bikepower.Compteur;

public final class SnoozeClickListener implements DialogInterface.OnClickListener {
    public final Compteur compteur;

    public SnoozeClickListener(Compteur compteur) {
        this.compteur = compteur;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        // A click at time t ms sets nextPromptTime to t + 60000.
        compteur.nextPromptTime = System.currentTimeMillis() + 60000L;
    }
}
