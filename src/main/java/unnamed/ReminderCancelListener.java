/*
 * Only dismisses the donation reminder dialog. The activity passed to the constructor is not kept.
 */
package unnamed;

import android.content.DialogInterface;

import com.telmerio.bikepower.MainActivity;

/**
 * Cancel button of the donation reminder.
 */
public class ReminderCancelListener implements DialogInterface.OnClickListener {

    public ReminderCancelListener(MainActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
