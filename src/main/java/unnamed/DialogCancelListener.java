/*
 * Cancels the dialog whose button was pressed, through one shared stateless instance; cancel also
 * runs any cancel listener set on the dialog.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Dialog button listener that cancels the dialog.
 */
public final class DialogCancelListener implements DialogInterface.OnClickListener {

    public static final DialogCancelListener INSTANCE = new DialogCancelListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
