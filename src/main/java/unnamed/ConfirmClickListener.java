package unnamed;

import android.content.DialogInterface;

import com.telmerio.bikepower.BasicAnalysis;

/**
 * "Understood" in the radar's info dialog: shows the radar with placeholder scores, which
 * setupRadarChart replaces with the real ones after a delay.
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final BasicAnalysis activity;

    public ConfirmClickListener(BasicAnalysis activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.setupRadarChart(true);
    }
}
