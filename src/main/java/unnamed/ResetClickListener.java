/*
 * Click handler that resets the counter screen: it clears and redraws the profile view, re-places
 * the bike marker when a track is followed, widens the profile range for sortie types above 5,
 * sends command 5 to the GPS service and closes the dialog.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import com.telmerio.bikepower.Compteur;
import com.telmerio.bikepower.GpsService;

public final class ResetClickListener implements View.OnClickListener {

   public final Compteur compteur;
   public final RelativeLayout overlayLayout;
   public final RelativeLayout panelLayout;

   public ResetClickListener(Compteur compteur, RelativeLayout overlayLayout, RelativeLayout panelLayout) {
      this.compteur = compteur;
      this.overlayLayout = overlayLayout;
      this.panelLayout = panelLayout;
   }

   @Override
   public final void onClick(View view) {
      // The overlay's animation is stopped before the panel animation starts.
      overlayLayout.clearAnimation();
      panelLayout.startAnimation(compteur.panelAnimation);
      this.compteur.profilView.points.clear();
      this.compteur.profilView.invalidate();
      GpsService gpsService = this.compteur.gpsService;
      if (gpsService.followingTrack) {
         this.compteur.placeBikeMarker(gpsService.currentGeoPoint());
      }

      // For sortie types above 5 the profile range becomes -90 to 90, so the view is redrawn a
      // second time.
      if (this.compteur.sortieType > 5) {
         this.compteur.profilView.setRange(-90.0F, 90.0F);
         this.compteur.profilView.invalidate();
      }

      this.compteur.gpsService.handleCommand(5);
      this.compteur.alertDialog.dismiss();
   }
}
