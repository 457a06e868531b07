/*
 * Robolectric test of the evolution screen. It stores two validated rides and two measures, then
 * opens Evolutions three times with type extras 1, 0 and 2. Each open builds a fresh activity from
 * an Intent and idles the main looper once before the test reads summary texts and chart data.
 */
package com.telmerio.bikepower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.DataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.BikeDatabase;
import unnamed.Ride;

@RunWith(RobolectricTestRunner.class)
public class EvolutionsTest {

    private Evolutions open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Evolutions.class).putExtra("type", type);
        Evolutions activity = Robolectric.buildActivity(Evolutions.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Evolutions activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void threeTabsShowMeasureChartsSummaryAndMonthlyRides() {
        // Unit keys come from StatistiquesTest; the age, weight and height keys feed the summary
        // tab.
        StatistiquesTest.setUnitPrefs();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("fcminutilise", 55).putFloat("poids", 70f).putFloat("taille", 1.75f).commit();
        BikeDatabase db = BikeDatabase.getInstance(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis() / 1000;
        // Two rides of 30000 m and 5400 s each, dated a minute ago in epoch seconds. Each is
        // inserted first, then saved.
        for (int i = 0; i < 2; i++) {
            Ride ride = new Ride();
            ride.date = now - 60 - i;
            ride.distance = 30000;
            ride.duration = 5400;
            ride.isValidated = true;
            db.insertRide(ride);
            db.saveRide(ride);
        }
        // Two measures of type 5, a day and an hour old; the newer 70 is expected last in the
        // weight chart.
        db.saveMeasure(now - 86400, 5, 71f);
        db.saveMeasure(now - 3600, 5, 70f);

        // Default tab: the personal summary
        Evolutions activity = open(1);
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertTrue(text(activity, R.id.tv_bilan3).contains("55"));
        // 22.9 matches 70 / 1.75², which is 22.86 rounded.
        assertTrue(text(activity, R.id.tv_bilan11).contains("22.9"));
        assertTrue(text(activity, R.id.tv_bilan18).contains("2"));
        // Two 30000 m rides make 60 km, and two 5400 s rides make 3 h 00.
        assertTrue(text(activity, R.id.tv_bilan19).contains("60 km"));
        assertTrue(text(activity, R.id.tv_bilan21).contains("3 h 00"));

        // Charts tab: the weight chart holds both values plus the window start and end
        activity = open(0);
        DataSet<?> weight = ((LineChart) activity.findViewById(R.id.vv_evo4)).getData().getSet(0);
        // The two measures plus the window's start and end points give four entries.
        assertEquals(4, weight.getEntryCount());
        assertEquals(70f, weight.getEntryForIndex(3).getY(), 0.01f);

        // Monthly tab: 12 months, the current month last with 2 rides and 3 hours
        activity = open(2);
        BarChart rides = activity.findViewById(R.id.chart1);
        // Twelve monthly bars with the current month at index 11: set 0 counts rides and set 1
        // holds hours.
        assertEquals(12, rides.getData().getSet(0).getEntryCount());
        assertEquals(2f, rides.getData().getSet(0).getEntryForIndex(11).getY(), 0f);
        assertEquals(3f, rides.getData().getSet(1).getEntryForIndex(11).getY(), 0f);
    }
}
