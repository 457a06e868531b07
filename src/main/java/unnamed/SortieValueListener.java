package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.telmerio.bikepower.MaSortie;

/**
 * OK button of MaSortie's target value dialog: stores the typed value as the ride's target
 * (type 3 minutes, 4 a distance and 5 an ascent in metres, 6 a speed in m/s) and shows it.
 */
public class SortieValueListener implements DialogInterface.OnClickListener {
    public final MaSortie activity;
    public final EditText editText;
    public final int type;

    public SortieValueListener(MaSortie activity, EditText editText, int type) {
        this.activity = activity;
        this.editText = editText;
        this.type = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int value;
        try {
            value = Integer.parseInt(editText.getText().toString());
        } catch (NumberFormatException e) {
            value = 0;
        }
        UnitConverter units = activity.unitFormatter;
        if (type == 4) value = (int) Math.round(value / units.longDistanceFactor);
        else if (type == 5) value = (int) Math.round(value / units.heightFactor);
        else if (type == 6) value = (int) units.fromSpeedUnit(value);
        activity.sortieData.sortieRef = value;
        activity.showSortieDetail(type, value);
    }
}
