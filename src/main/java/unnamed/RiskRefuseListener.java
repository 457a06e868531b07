package unnamed;

import android.content.DialogInterface;

/**
 * "Later" button of the risks dialog: only closes it.
 */
public final class RiskRefuseListener implements DialogInterface.OnClickListener {
    public static final RiskRefuseListener INSTANCE = new RiskRefuseListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
