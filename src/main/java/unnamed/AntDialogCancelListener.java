/*
 * Stateless listener that dismisses the ANT+ plugin dialog when its button is pressed.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * ANT+ plugin dialog, "cancel".
 */
public final class AntDialogCancelListener implements DialogInterface.OnClickListener {

    /**
     * A single shared instance is enough because it keeps no state.
     */
    public static final AntDialogCancelListener INSTANCE = new AntDialogCancelListener();

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
