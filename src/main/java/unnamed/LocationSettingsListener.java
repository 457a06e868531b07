/*
 * Handles a dialog button click for the Compteur screen. It records that GPS was asked, postpones
 * the owner's next GPS check, opens the system location settings screen and then cancels the
 * dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.telmerio.bikepower.Compteur;

public final class LocationSettingsListener implements DialogInterface.OnClickListener {
    public final Compteur owner;

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Mark GPS as asked and postpone the next GPS check by 15 seconds.
        owner.gpsAsked = true;
        owner.nextGpsCheckTime = System.currentTimeMillis() + 15000;
        owner.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        dialog.cancel();
    }

    public LocationSettingsListener(Compteur owner)
    {
        this.owner = owner;
    }
}
