package unnamed;

import android.app.Dialog;
import android.view.View;

import com.telmerio.bikepower.Compteur;
import com.telmerio.bikepower.R;

public final class StartRideClickListener implements View.OnClickListener {
    public final Compteur owner;
    public final Dialog alertDialog;

    public StartRideClickListener(final Compteur owner, Dialog alertDialog) {
        this.owner = owner;
        this.alertDialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {

        Compteur compteur = this.owner;
        Dialog alertDialog = this.alertDialog;

        boolean bl;
        // Without a connection, a 1000 ms toast shows and neither dialog is dismissed, so the user
        // stays on the prompt.
        if (!(bl = compteur.app.isConnected())) {
            UiUtils.showTimedToast(compteur.context, compteur.getString(R.string.no_internet_connection_reason), 1000L);
            return;
        }
        compteur.gpsService.setVocalMajor(1);
        alertDialog.dismiss();
        // Both the passed dialog and the owner's dialog close only after the vocal setting is
        // applied.
        compteur.alertDialog.dismiss();
    }
}
