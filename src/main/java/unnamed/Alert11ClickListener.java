package unnamed;

import android.app.Dialog;

import com.telmerio.bikepower.Compteur;

/**
 * Spoken summary every 1 km (vocal interval 0), chosen in the counter's interval dialog.
 */
public final class Alert11ClickListener extends VocalIntervalClickListener {
    public Alert11ClickListener(Compteur owner, Dialog alertDialog) {
        super(owner, alertDialog, 0);
    }
}
