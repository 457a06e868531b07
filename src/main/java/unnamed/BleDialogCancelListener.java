/*
 * Handles a dialog's cancel button by dismissing the dialog, through one shared stateless instance
 * any dialog can reuse.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Bluetooth dialog, "cancel": closes it without searching.
 */
public final class BleDialogCancelListener implements DialogInterface.OnClickListener {

    public static final BleDialogCancelListener INSTANCE = new BleDialogCancelListener();

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // dismiss, unlike cancel, does not run the dialog's cancel listener.
        dialogInterface.dismiss();
    }
}
