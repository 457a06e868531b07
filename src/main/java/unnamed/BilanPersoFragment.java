/*
 * Shows a personal summary screen for the rider. The view is inflated and its text views bound
 * first. Once the host activity exists, the fragment loads ride totals from the sortie table,
 * profile values from the activity's preferences and two stored stats, and works out age, a
 * theoretical maximum heart rate and BMI. It then writes the figures into the bound text views
 * through unit conversion. The host must be both a BaseActivity and an Evolutions, and state
 * passes only through the fields filled in onActivityCreated.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telmerio.bikepower.Evolutions;
import com.telmerio.bikepower.R;

import java.util.Calendar;
import java.util.Locale;

public class BilanPersoFragment extends Fragment {

    /**
     * Entry count from countEntries(false), shown in tvBilan18.
     */
    public int sessionCount;

    public BaseActivity activity;

    public int totalDistance;

    public int totalElevation;

    /**
     * Summed duree, treated as seconds when it is split into hours and minutes for display.
     */
    public int totalDuration;

    public float vma;

    public float height;

    public float pma;

    public float fatMass;

    public float muscleMass;

    public float ruffier;

    public float dickson;

    public Evolutions evolutions;

    public int minHr;

    public int birthdayYear;

    public int birthdayMonth;

    /**
     * Whole years, worked out from the birthday preferences against the current date.
     */
    public int age;

    /**
     * Set to 0 when age falls outside 11..99.
     */
    public int theoreticalMaxHr;

    /**
     * Set to 0 when weight or height is unset.
     */
    public float bmi;

    public TextView tvBilan10;

    public TextView tvBilan11;

    public TextView tvBilan11a;

    public TextView tvBilan11b;

    public TextView tvBilan13;

    public TextView tvBilan14;

    public TextView tvBilan15;

    public TextView tvBilan15b;

    public TextView tvBilan16;

    public TextView tvBilan18;

    public TextView tvBilan19;

    public TextView tvBilan20;

    public TextView tvBilan21;

    public TextView tvBilan3;

    public TextView tvBilan4;

    public TextView tvBilan5;

    public TextView tvBilan5a;

    public TextView tvBilan5b;

    public TextView tvBilan9;

    public float weight;

    public int energy;

    public int cadence;

    public int birthdayDay;

    public int measuredMaxHr;

    public int maxPower;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The text views are bound here so that onActivityCreated, which the fragment lifecycle
        // runs after onCreateView, can fill them.
        View v = inflater.inflate(R.layout.vp_bilan_perso, container, false);
        this.tvBilan3 = v.findViewById(R.id.tv_bilan3);
        this.tvBilan4 = v.findViewById(R.id.tv_bilan4);
        this.tvBilan5 = v.findViewById(R.id.tv_bilan5);
        this.tvBilan5a = v.findViewById(R.id.tv_bilan5a);
        this.tvBilan5b = v.findViewById(R.id.tv_bilan5b);
        this.tvBilan9 = v.findViewById(R.id.tv_bilan9);
        this.tvBilan10 = v.findViewById(R.id.tv_bilan10);
        this.tvBilan11 = v.findViewById(R.id.tv_bilan11);
        this.tvBilan11a = v.findViewById(R.id.tv_bilan11a);
        this.tvBilan11b = v.findViewById(R.id.tv_bilan11b);
        this.tvBilan13 = v.findViewById(R.id.tv_bilan13);
        this.tvBilan14 = v.findViewById(R.id.tv_bilan14);
        this.tvBilan15 = v.findViewById(R.id.tv_bilan15);
        this.tvBilan15b = v.findViewById(R.id.tv_bilan15b);
        this.tvBilan16 = v.findViewById(R.id.tv_bilan16);
        this.tvBilan18 = v.findViewById(R.id.tv_bilan18);
        this.tvBilan19 = v.findViewById(R.id.tv_bilan19);
        this.tvBilan20 = v.findViewById(R.id.tv_bilan20);
        this.tvBilan21 = v.findViewById(R.id.tv_bilan21);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both casts target the same host activity, so a host of any other type throws
        // ClassCastException.
        this.activity = (BaseActivity) getActivity();
        this.evolutions = (Evolutions) getActivity();
        this.sessionCount = this.evolutions.profilDatabase.countEntries(false);
        BikeDatabase bikeDatabase = this.evolutions.profilDatabase;
        // The readable handle is also stored on bikeDatabase.db as a side effect.
        SQLiteDatabase database = bikeDatabase.db = bikeDatabase.getReadableDatabase();
        Cursor cursor = null;
        // An aggregate query without GROUP BY returns exactly one row, so moveToFirst succeeds
        // even when no sortie row matches the est_efface, maSortie and est_valide filters.
        Cursor cursor2 = database.rawQuery("select sum(distance) as dist_totale,  sum(denivele) as deniv_total,  sum(duree) as duree_totale from sortie WHERE est_efface =0 AND maSortie=1 AND est_valide=1", null);
        if (cursor2.moveToFirst()) {
            cursor = cursor2;
        }
        this.totalDistance = cursor.getInt(cursor.getColumnIndexOrThrow("dist_totale"));
        this.totalElevation = cursor.getInt(cursor.getColumnIndexOrThrow("deniv_total"));
        this.totalDuration = cursor.getInt(cursor.getColumnIndexOrThrow("duree_totale"));
        cursor2.close();
        // Preference keys keep their stored spelling. A missing key reads as 0, which then shows
        // as 0 on screen.
        this.minHr = this.activity.prefs.getInt("fcminutilise", 0);
        this.birthdayYear = this.activity.prefs.getInt("birthdayYear", 0);
        this.birthdayMonth = this.activity.prefs.getInt("birthdayMonth", 0);
        this.birthdayDay = this.activity.prefs.getInt("birthdayDay", 0);
        this.measuredMaxHr = this.activity.prefs.getInt("fcmaxmes", 0);
        this.weight = this.activity.prefs.getFloat("poids", 0.0f);
        this.height = this.activity.prefs.getFloat("taille", 0.0f);
        this.fatMass = this.activity.prefs.getFloat("massegraisseuse", 0.0f);
        this.muscleMass = this.activity.prefs.getFloat("massemusculaire", 0.0f);
        // getStat results are truncated to int.
        this.maxPower = (int) this.activity.profilDatabase.getStat("max_pow");
        this.energy = (int) this.activity.profilDatabase.getStat("nrj");
        this.vma = this.activity.prefs.getFloat("vma", 0.0f);
        this.pma = this.activity.prefs.getFloat("pma", 0.0f);
        this.cadence = this.activity.prefs.getInt("cadence", 0);
        this.ruffier = this.activity.prefs.getFloat("ruffier", 0.0f);
        this.dickson = this.activity.prefs.getFloat("dickson", 0.0f);
        Calendar calendar = Calendar.getInstance();
        // Age starts one year short, as if the birthday has not yet come this year, and the checks
        // below add the year back. For example, for someone born in year Y in month 5 on day 10:
        // in year Y+40, month 5, day 12 the second check gives 40, while in month 3 the age stays
        // 39.
        int age = (calendar.get(Calendar.YEAR) - this.birthdayYear) - 1;
        this.age = age;
        // Calendar counts January as 0, so birthdayMonth must use the same numbering for this
        // comparison.
        if (calendar.get(Calendar.MONTH) > this.birthdayMonth) {
            this.age = calendar.get(Calendar.YEAR) - this.birthdayYear;
        }
        if (calendar.get(Calendar.MONTH) == this.birthdayMonth && calendar.get(Calendar.DAY_OF_MONTH) >= this.birthdayDay) {
            this.age = calendar.get(Calendar.YEAR) - this.birthdayYear;
        }
        // A birthdayYear left at 0 gives an age in the thousands, so it falls through to 0 here.
        if (this.age > 10 && this.age < 100) {
            if (this.age < 35 || this.age > 75) {
                // The linear formula applies under 35 or over 75 and is truncated: age 30 gives
                // 206.9 − 20.1 = 186.8, which becomes 186.
                this.theoreticalMaxHr = (int) (206.9f - (this.age * 0.67f));
            }
            if (this.age >= 35 && this.age <= 75) {
                // The quadratic formula applies from 35 to 75: age 50 gives 191.5 − 0.007 × 2500 =
                // 174.
                this.theoreticalMaxHr = (int) (191.5d - ((this.age * 0.007d) * this.age));
            }
        } else {
            this.theoreticalMaxHr = 0;
        }
        if (this.weight != 0.0f && this.height != 0.0f) {
            // This gives kg/m² only if weight is in kilograms and height in metres: 70 / (1.75 ×
            // 1.75) ≈ 22.86.
            this.bmi = this.weight / (this.height * this.height);
        } else {
            this.bmi = 0.0f;
        }
        // Each line fills a format string fetched from resources by id.
        this.tvBilan3.setText(String.format(getString(2131820642), Integer.valueOf(this.minHr)));
        this.tvBilan4.setText(String.format(getString(2131820634), Integer.valueOf(this.theoreticalMaxHr)));
        this.tvBilan5.setText(String.format(getString(2131820632), Integer.valueOf(this.measuredMaxHr)));
        this.tvBilan5a.setText(String.format(getString(2131820644), Float.valueOf(this.ruffier)));
        this.tvBilan5b.setText(String.format(getString(2131820630), Float.valueOf(this.dickson)));
        // Weight and height are converted by the activity's unitFormatter and paired with its
        // matching unit label.
        this.tvBilan9.setText(String.format(getString(2131820641), Float.valueOf(this.activity.unitFormatter.toWeightUnit(this.weight)), this.activity.unitFormatter.weightUnit));
        UnitConverter unitConverter = this.activity.unitFormatter;
        this.tvBilan10.setText(String.format(getString(2131820645), String.format(unitConverter.distanceFormat, Float.valueOf(unitConverter.toDistanceUnit(this.height))), this.activity.unitFormatter.distanceUnit));
        this.tvBilan11.setText(String.format(getString(2131820635), Float.valueOf(this.bmi), "kg/m²"));
        this.tvBilan11a.setText(String.format(getString(2131820636), Float.valueOf(this.fatMass)));
        this.tvBilan11b.setText(String.format(getString(2131820637), Float.valueOf(this.muscleMass)));
        double power = (float) this.maxPower;
        // Max power is scaled by wattFactor and truncated to int before display.
        this.tvBilan13.setText(String.format(getString(2131820643), Integer.valueOf((int) (float) (power * this.activity.unitFormatter.wattFactor)), this.activity.unitFormatter.powerUnit));
        this.tvBilan14.setText(String.format(getString(2131820631), Integer.valueOf(this.energy)));
        this.tvBilan15.setText(String.format(Locale.getDefault(), getString(2131820651), Float.valueOf(this.activity.unitFormatter.toSpeedUnit(this.vma)), this.activity.unitFormatter.speedUnit));
        this.tvBilan15b.setText(String.format(Locale.getDefault(), getString(2131820640), Integer.valueOf((int) this.pma)));
        this.tvBilan16.setText(String.format(getString(2131820628), Integer.valueOf(this.cadence)));
        this.tvBilan18.setText(String.format(getString(2131820649), Integer.valueOf(this.sessionCount)));
        this.tvBilan19.setText(String.format(getString(2131820648), Integer.valueOf((int) this.activity.unitFormatter.toLongDistanceUnit(this.totalDistance)), this.activity.unitFormatter.longDistanceUnit));
        this.tvBilan20.setText(String.format(getString(2131820647), Integer.valueOf((int) this.activity.unitFormatter.toHeightUnit(this.totalElevation)), this.activity.unitFormatter.heightUnit));
        // Splits seconds into whole hours and leftover minutes, dropping the remaining seconds:
        // 5430 gives 1 and 30.
        this.tvBilan21.setText(String.format(getString(2131820650), Integer.valueOf(this.totalDuration / 3600), Integer.valueOf((this.totalDuration % 3600) / 60)));
    }
}
