/*
 * Opens the unlocker's store listing through the market: scheme. When no app handles that scheme,
 * it opens the web address instead. Either way, the dialog is closed afterwards.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.telmerio.bikepower.MainActivity;

/**
 * Donate button of the donation reminder: the unlocker's store page.
 */
public class ReminderConfirmListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ReminderConfirmListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // With no store app installed, startActivity throws ActivityNotFoundException for the
            // market: URI, and that exception triggers the browser fallback.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.telmerio.bikepower.unlocker")));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.telmerio.bikepower.unlocker")));
        }
        // This line runs after whichever of the two launches succeeded.
        dialog.dismiss();
    }
}
