/*
 * Saves the checkbox state under the "complete" preference on every toggle, so unchecking the box
 * writes false again.
 */
package unnamed;

import android.widget.CompoundButton;

import com.telmerio.bikepower.MainActivity;

/**
 * "Don't show again" box of the donation reminder.
 */
public class ReminderCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public ReminderCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // apply writes in the background and does not block the UI thread.
        activity.prefs.edit().putBoolean("complete", isChecked).apply();
    }
}
