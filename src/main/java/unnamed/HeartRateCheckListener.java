/*
 * Shows or hides series 2 of the statistics screen's profile view whenever the checkbox is ticked
 * or cleared.
 */
package unnamed;

import android.widget.CompoundButton;

import com.telmerio.bikepower.Statistiques;

public class HeartRateCheckListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * The screen whose profileView is read on every toggle, so that view must exist before the
     * first change.
     */
    public final Statistiques statistics;

    public HeartRateCheckListener(Statistiques statistiques) {
        statistics = statistiques;
    }

    @Override
    public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
        // Mirrors the checkbox state into option 2 of the profile view.
        statistics.profileView.setSeriesVisible(2, isChecked);
    }
}
