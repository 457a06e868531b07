/*
 * Makes series 3 of the statistics screen's profile view follow a checkbox: checked shows it,
 * unchecked hides it.
 */
package unnamed;

import android.widget.CompoundButton;

import com.telmerio.bikepower.Statistiques;

public class CadenceCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final Statistiques statistics;

    public CadenceCheckListener(Statistiques statistics) {
        this.statistics = statistics;
    }

    @Override
    public void onCheckedChanged(CompoundButton checkBox, boolean checked) {
        this.statistics.profileView.setSeriesVisible(3, checked);
    }
}
