package unnamed;

import android.app.Dialog;

import com.telmerio.bikepower.Compteur;

/**
 * Spoken summary every 5 min (vocal interval 5), chosen in the counter's interval dialog.
 */
public final class Alert16ClickListener extends VocalIntervalClickListener {
    public Alert16ClickListener(Compteur owner, Dialog alertDialog) {
        super(owner, alertDialog, 5);
    }
}
