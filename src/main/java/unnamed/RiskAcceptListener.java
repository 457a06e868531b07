package unnamed;

import android.content.DialogInterface;

import com.telmerio.bikepower.Prerequis;

/**
 * Accept button of the risks dialog: stores the acceptance and refreshes the checklist.
 */
public class RiskAcceptListener implements DialogInterface.OnClickListener {
    public final Prerequis prerequis;

    public RiskAcceptListener(Prerequis prerequis) {
        this.prerequis = prerequis;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        prerequis.prefs.edit().putBoolean("warning", true).commit();
        prerequis.refreshPermissionState();
        dialog.dismiss();
    }
}
