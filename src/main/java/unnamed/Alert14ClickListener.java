/*
 * When clicked, sets spoken-summary interval 4 on the service, then closes the interval dialog and
 * the counter's menu dialog.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.telmerio.bikepower.Compteur;

/**
 * Spoken summary every 2 min (vocal interval 4), chosen in the counter's interval dialog.
 */
public final class Alert14ClickListener implements View.OnClickListener {
    public final Compteur owner;
    public final Dialog alertDialog;

    public Alert14ClickListener(Compteur owner, Dialog alertDialog) {
        this.owner = owner;
        this.alertDialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        // Needs owner.gpsService to be set; showMenu, which leads here, opens only once the
        // service is bound.
        owner.gpsService.setVocalMajor(4);
        alertDialog.dismiss();
        owner.alertDialog.dismiss();
    }
}
