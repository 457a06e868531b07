package unnamed;

import android.app.Dialog;
import android.view.View;

import com.telmerio.bikepower.Compteur;
import com.telmerio.bikepower.R;

/**
 * Spoken summary every 5 km (vocal interval 2), chosen in the counter's interval dialog.
 */
public final class Alert15ClickListener implements View.OnClickListener {
    public final Compteur owner;
    public final Dialog alertDialog;

    public Alert15ClickListener(Compteur owner, Dialog alertDialog) {
        this.owner = owner;
        this.alertDialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        // Same rule as StartRideClickListener: without a connection nothing changes.
        if (!owner.app.isConnected()) {
            UiUtils.showTimedToast(owner.context, owner.getString(R.string.no_internet_connection_reason), 1000L);
            return;
        }
        owner.gpsService.setVocalMajor(2);
        alertDialog.dismiss();
        owner.alertDialog.dismiss();
    }
}
