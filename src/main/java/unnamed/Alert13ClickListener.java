/*
 * Handles a click in a dialog opened from the counter screen: when the app reports a connection,
 * it sets the GPS service's vocal major setting to 1 and closes both this dialog and the counter's
 * own alertDialog.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.telmerio.bikepower.Compteur;
import com.telmerio.bikepower.R;

/**
 * Spoken summary every 2 km (vocal interval 1), chosen in the counter's interval dialog.
 */
public final class Alert13ClickListener implements View.OnClickListener {
    public final Compteur owner;
    public final Dialog alertDialog;

    public Alert13ClickListener(final Compteur owner, Dialog alertDialog) {
        this.owner = owner;
        this.alertDialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {

        Compteur compteur = this.owner;

        if (!compteur.app.isConnected()) {
            UiUtils.showTimedToast(compteur.context, compteur.getString(R.string.no_internet_connection_reason), 1000L);
            // Returning before the dismiss calls leaves both dialogs open and the vocal setting
            // unchanged; the toast stays up for 1000 ms.
            return;
        }
        compteur.gpsService.setVocalMajor(1);
        alertDialog.dismiss();
        compteur.alertDialog.dismiss();
    }
}
