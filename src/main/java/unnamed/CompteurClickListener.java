/*
 * Click handler that switches a Compteur from its start layout to its stop layout. It stops the
 * start layout's animation, then plays the counter's showAnimation on the stop layout. It then
 * opens the sortie screen with true and dismisses the counter's alert dialog.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import com.telmerio.bikepower.Compteur;

public final class CompteurClickListener implements View.OnClickListener {
    public final RelativeLayout startLayout;
    public final Compteur compteur;
    public final RelativeLayout stopLayout;

    public CompteurClickListener(Compteur compteur, RelativeLayout startLayout, RelativeLayout stopLayout) {
        this.compteur = compteur;
        this.startLayout = startLayout;
        this.stopLayout = stopLayout;
    }

    @Override
    public void onClick(View view) {
        this.startLayout.clearAnimation();
        this.stopLayout.startAnimation(this.compteur.showAnimation);
        this.compteur.openSortieScreen(true);
        this.compteur.alertDialog.dismiss();
    }
}
