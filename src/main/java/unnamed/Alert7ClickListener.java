package unnamed;

import android.app.Dialog;
import android.view.View;

import com.telmerio.bikepower.Compteur;

/**
 * No spoken summary (value 6 turns counting off), chosen in the counter's interval dialog.
 */
public final class Alert7ClickListener implements View.OnClickListener {
    public final Compteur owner;
    public final Dialog alertDialog;

    public Alert7ClickListener(Compteur owner, Dialog alertDialog) {
        this.owner = owner;
        this.alertDialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        owner.gpsService.setVocalMajor(6);
        alertDialog.dismiss();
        owner.alertDialog.dismiss();
    }
}
