/*
 * Tests the ride statistics screen against rides written straight into the database. setUnitPrefs
 * drops the database singleton and commits the preferences the screen parses, so it must run
 * before any insert. Positions come from insertRide or from an inline loop. open starts
 * Statistiques with the ride id, then drains the paused executor and the main looper, so the
 * background results are on screen before the assertions read the charts, tables and fields.
 */
package com.telmerio.bikepower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieDataSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import unnamed.BikeDatabase;
import unnamed.Ride;

@RunWith(RobolectricTestRunner.class)
public class StatistiquesTest {

    /**
     * Tasks given to this executor stay queued until runAll, so open decides when the screen's
     * background work runs.
     */
    private final PausedExecutorService executor = new PausedExecutorService();

    @After
    public void tearDown() {
        // shutdownNow drops any task still queued, so none carries over into the next test.
        executor.shutdownNow();
    }

    /** A fresh database and the preferences these screens parse. */
    static void setUnitPrefs() {
        // Nulling the singleton makes the next getInstance build a new instance instead of reusing
        // one from an earlier test.
        BikeDatabase.instance = null;
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("theme", "0").putString("speedUnit", "1021").putString("weightUnit", "1041")
                .putString("elevationUnit", "1051").putString("heightUnit", "1071")
                .putString("absDistUnit", "1081").putString("relDistUnit", "1093")
                .putString("poidsvelo", "10").putString("cf", "0.0027").putString("scx", "0.35")
                .putString("osmType", "1").putString("wvalue", "2100")
                .putBoolean("isUsingHR", true).putBoolean("isUsingCad", true).commit();
    }

    /** A 2.5 km ride: 500 m down from 120 m to 100 m, then 2 km up at 4 %; 10 s per 50 m. */
    private int insertRide() {
        BikeDatabase db = BikeDatabase.getInstance(RuntimeEnvironment.getApplication());
        Ride ride = new Ride();
        ride.name = "Hill";
        ride.hrMin = 60;
        ride.hrMax = 180;
        db.insertRide(ride);
        for (int i = 0; i <= 50; i++) {
            int d = i * 50;
            // Worked altitude: d=0 gives 120 m, d=500 gives 120-20=100 m, and d=2500 gives
            // 100+2000*0.04=180 m; both branches give 100 m at 500, so the profile has no step.
            float alt = d <= 500 ? 120 - d / 25f : 100 + (d - 500) * 0.04f;
            // Arguments run ride, latitude and longitude in E6, altitude, time in ms, speed,
            // distance, heart rate, cadence; each of the 51 points moves 450 E6 north and 10000 ms
            // later.
            db.insertPosition(ride.id, 45000000 + i * 450, 5000000, alt, i * 10000L, 5f, d, 140, 85);
        }
        return ride.id;
    }

    private Statistiques open(int id) {
        // The permission is granted before the activity is built, so setup already runs with it
        // held.
        shadowOf((android.app.Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Routing the screen's AsyncTasks onto the paused executor keeps their work from running
        // until runAll below.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Statistiques.class)
                .putExtra("numSortie", id);
        Statistiques activity = Robolectric.buildActivity(Statistiques.class, intent).setup().get();
        // Background work runs first, then the looper idle processes the results those tasks post
        // back to the main thread; in the other order those posts would still be pending when the
        // views are read.
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String cell(TableLayout table, int row, int column) {
        // Each row is a ViewGroup of cell ViewGroups, and the text read is the first child of the
        // cell at the given column.
        ViewGroup cell = (ViewGroup) ((ViewGroup) table.getChildAt(row)).getChildAt(column);
        return ((TextView) cell.getChildAt(0)).getText().toString();
    }

    @Test
    public void rideStatisticsShowZonesPowerClimbsSegmentsAndButtons() {
        setUnitPrefs();
        Statistiques activity = open(insertRide());

        // HR 140 with rest 60 / max 180 is 66 %: all the time in zone 2 (50-70 %)
        PieDataSet hr = ((PieChart) activity.findViewById(R.id.pc_stats1)).getData().getDataSet();
        // The heart-rate pie holds six zone entries; the test expects index 1 to hold over 90 % of
        // the ride.
        assertEquals(6, hr.getEntryCount());
        assertTrue(hr.getEntryForIndex(1).getValue() > 0.9f);
        // 85 rpm: zone 3 (70-100 rpm)
        PieDataSet cad = ((PieChart) activity.findViewById(R.id.pc_stats2)).getData().getDataSet();
        assertTrue(cad.getEntryForIndex(2).getValue() > 0.9f);
        assertTrue(((BarChart) activity.findViewById(R.id.bc_stats1)).getData().getEntryCount() >= 1);

        // One climb (header + 1 row), two full 1 km segments (header + 2 rows)
        TableLayout laps = activity.findViewById(R.id.tl_stats2);
        TableLayout segments = activity.findViewById(R.id.tl_stats1c);
        // Each table's first row is a header, so two rows mean one climb and three rows mean two
        // segments.
        assertEquals(2, laps.getChildCount());
        assertEquals(3, segments.getChildCount());
        assertEquals(1, activity.profileView.markers.size());
        // Locked app: the gear column shows "-"
        assertEquals("-", cell(laps, 1, 8));
        assertEquals("140", cell(laps, 1, 9));

        // Series check boxes and the segments toggle
        ((CheckBox) activity.findViewById(R.id.cb_stats2)).setChecked(false);
        assertFalse(activity.profileView.seriesVisible[2]);
        activity.findViewById(R.id.btn_stat1c).performClick();
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.hs_stats1c).getVisibility());

        activity.findViewById(R.id.btn_stat2b).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Play.class.getName(), play.getComponent().getClassName());
        assertEquals(activity.sortieNumber, play.getIntExtra("id", 0));
    }

    @Test
    public void powerChartShowsTheBandThatHoldsTheWholeRide() {
        setUnitPrefs();
        // 70 kg up 2 km at 4 %, 5 m/s: all 400 s in one power band above the lowest
        BikeDatabase db = BikeDatabase.getInstance(RuntimeEnvironment.getApplication());
        Ride ride = new Ride();
        ride.weight = 70;
        db.insertRide(ride);
        for (int i = 0; i <= 40; i++) {
            // 41 points, 50 m and 10 s apart and each 2 m higher: 2 km rising 80 m, which is 4 %
            // at 5 m/s, with heart rate and cadence zero.
            db.insertPosition(ride.id, 45000000 + i * 450, 5000000, 100 + i * 2f, i * 10000L, 5f, i * 50, 0, 0);
        }
        Statistiques activity = open(ride.id);
        DataSet<?> power = ((BarChart) activity.findViewById(R.id.bc_stats1)).getData().getSet(0);
        // The last entry is the highest band with any time; its y value is 40 steps of 10 s = 400
        // s, over 60 = 6.67 minutes.
        Entry top = power.getEntryForIndex(power.getEntryCount() - 1);
        assertTrue(top.getX() >= 1);
        assertEquals(400 / 60f, top.getY(), 0.01f);
    }

    @Test
    public void unlockedAppShowsTheGearRatio() {
        setUnitPrefs();
        BikePower app = (BikePower) RuntimeEnvironment.getApplication();
        // Both fields are set before the screen opens, so it builds its tables with the unlock
        // already in place.
        app.unlocked = true;
        app.unlockStatus = 0;
        Statistiques activity = open(insertRide());
        assertNotEquals("-", cell(activity.findViewById(R.id.tl_stats2), 1, 8));
    }

    @Test
    public void rideWithoutPointsStillOpens() {
        setUnitPrefs();
        Ride ride = new Ride();
        BikeDatabase.getInstance(RuntimeEnvironment.getApplication()).insertRide(ride);
        Statistiques activity = open(ride.id);
        // With no positions the laps table keeps only its header row, and the screen still opens.
        assertEquals(1, ((TableLayout) activity.findViewById(R.id.tl_stats2)).getChildCount());
    }
}
