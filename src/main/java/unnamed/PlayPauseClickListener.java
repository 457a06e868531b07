/*
 * Handles the play/pause button on the counter screen. It plays the click animation, then, only
 * while tracking is active, sends a command to the GPS service based on whether a ride is running
 * and swaps the button's icon and label to match. Without tracking it shows a toast and returns,
 * leaving the dialog open.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerio.bikepower.Compteur;
import com.telmerio.bikepower.GpsService;
import com.telmerio.bikepower.R;

public final class PlayPauseClickListener implements View.OnClickListener {
    public final Compteur owner;
    public final RelativeLayout rippleLayout;
    public final RelativeLayout animatedLayout;
    public final ImageView iconView;
    public final TextView labelView;

    public PlayPauseClickListener(Compteur owner,
                                  RelativeLayout rippleLayout,
                                  RelativeLayout animatedLayout,
                                  ImageView iconView,
                                  TextView labelView) {
        this.owner = owner;
        this.rippleLayout = rippleLayout;
        this.animatedLayout = animatedLayout;
        this.iconView = iconView;
        this.labelView = labelView;
    }

    @Override
    public final void onClick(View view) {

        Compteur compteur = this.owner;

        // The ripple's animation is cleared and the click animation starts before any check, so
        // the button animates even when tracking is off.
        rippleLayout.clearAnimation();
        animatedLayout.startAnimation(compteur.clickAnimation);

        GpsService gpsService = compteur.gpsService;
        if (!gpsService.trackingActive) {
            UiUtils.showTimedToast(compteur.context, compteur.getString(R.string.no_tracking_enable), 2000L);
            return;
        }

        // A running ride gets command 2, and the button then shows the play icon with the resume
        // label.
        if (gpsService.rideRunning) {
            gpsService.handleCommand(2);
            iconView.setImageResource(R.drawable.ic_play_arrow_black_48dp);
            labelView.setText(compteur.getText(R.string.sortie_resume));
        } else if (compteur.sortieType > 2 || gpsService.alertSent) {
            gpsService.handleCommand(1);
            iconView.setImageResource(R.drawable.ic_pause_black_48dp);
            labelView.setText(compteur.getText(R.string.sortie_pause));
        }

        compteur.alertDialog.dismiss();
    }
}
