package unnamed;

import android.widget.CompoundButton;

import com.telmerio.bikepower.Statistiques;

public class StatistiquesToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final Statistiques statistiques;

    public StatistiquesToggleListener(Statistiques statistiques){
        this.statistiques = statistiques;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {

        statistiques.profileView.setSeriesVisible(1, z);

    }

}
