/*
 * Shows or hides the altitude series of the statistics profile view as its checkbox toggles.
 */
package unnamed;

import android.widget.CompoundButton;

import com.telmerio.bikepower.Statistiques;

public class AltitudeCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final Statistiques statistics;

    public AltitudeCheckListener(Statistiques statistics) {
        this.statistics = statistics;
    }

    @Override
    public void onCheckedChanged(CompoundButton checkBox, boolean checked) {
        // Series 0 of the profile view is the altitude.
        statistics.profileView.setSeriesVisible(0, checked);
    }
}
