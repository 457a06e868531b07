package unnamed;

import android.app.Dialog;

import com.telmerio.bikepower.Compteur;

/**
 * Spoken summary every 5 km (vocal interval 2), chosen in the counter's interval dialog.
 */
public final class Alert15ClickListener extends VocalIntervalClickListener {
    public Alert15ClickListener(Compteur owner, Dialog alertDialog) {
        super(owner, alertDialog, 2);
    }
}
