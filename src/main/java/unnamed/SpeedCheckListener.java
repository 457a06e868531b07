/*
 * Checkbox listener of the statistics screen: each change of the box shows or hides series 1 of
 * the profile view.
 */
package unnamed;

import android.widget.CompoundButton;

import com.telmerio.bikepower.Statistiques;

public class SpeedCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final Statistiques statistiques;

    public SpeedCheckListener(Statistiques statistiques){
        this.statistiques = statistiques;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

        // Android also calls this when the state is set from code, so the series keeps following
        // the box.
        statistiques.profileView.setSeriesVisible(1, checked);

    }

}
