package unnamed;

import android.content.DialogInterface;

import com.telmerio.bikepower.MainActivity;

/**
 * Cancel button of the donation reminder.
 */
public class ReminderCancelListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ReminderCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
