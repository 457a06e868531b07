package unnamed;

import android.app.Dialog;

import com.telmerio.bikepower.Compteur;

/**
 * Spoken summary every 1 min (vocal interval 3), chosen in the counter's interval dialog.
 */
public final class Alert12ClickListener extends VocalIntervalClickListener {
    public Alert12ClickListener(Compteur owner, Dialog alertDialog) {
        super(owner, alertDialog, 3);
    }
}
