package unnamed;

import android.app.Dialog;
import android.view.View;

import com.telmerio.bikepower.Compteur;
import com.telmerio.bikepower.R;

/**
 * An entry of the counter's spoken-summary interval dialog that needs a connection: it sets the vocal interval and
 * closes both dialogs.
 */
public abstract class VocalIntervalClickListener implements View.OnClickListener {
    public final Compteur owner;
    public final Dialog alertDialog;
    private final int vocalInterval;

    protected VocalIntervalClickListener(Compteur owner, Dialog alertDialog, int vocalInterval) {
        this.owner = owner;
        this.alertDialog = alertDialog;
        this.vocalInterval = vocalInterval;
    }

    @Override
    public final void onClick(View view) {
        // Same rule as Alert13ClickListener: without a connection nothing changes.
        if (!owner.app.isConnected()) {
            UiUtils.showTimedToast(owner.context, owner.getString(R.string.no_internet_connection_reason), 1000L);
            return;
        }
        owner.gpsService.setVocalMajor(vocalInterval);
        alertDialog.dismiss();
        owner.alertDialog.dismiss();
    }
}
