/*
 * Checks the text that two summary classes build from numeric fields. SessionSummary.describe
 * leaves out values at zero and ends each item with " ; ". WorkoutSummary.buildSummary reads from
 * shared preferences which items to tell, and takes the totals from a GpsTracker. It reports each
 * new interval as the difference from the totals it saw on the previous call, so the calls must
 * come in order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SummariesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /** km/h, W, kg, m, m, km, m. */
    private final UnitConverter units = new UnitConverter(1021, 1031, 1041, 1051, 1071, 1081, 1093);

    @Test
    public void describeListsTheNonZeroValues() {
        SessionSummary summary = new SessionSummary(context, units);
        assertEquals("", summary.describe());
        summary.labelEnabled = true;
        assertEquals("Imported from GPX ; ", summary.describe());

        // 4.5 × 3.6 gives 16.2 km/h; 250.7 is cut to 250 while 7.6 rounds to 8; the negative
        // -120.4 and -75000 ms read as 120 m behind and -1min 15sec.
        summary.speed = 4.5f;
        summary.calories = 250.7f;
        summary.cadence = 7.6f;
        summary.elevationChange = -120.4f;
        summary.duration = -75000L;
        assertEquals("Imported from GPX ; maximal aerobic speed 16.2 km/h ; maximal aerobic power 250 W ; "
                + "GPS accuracy 8 m ; 120 m behind (-1min 15sec.) ; ", summary.describe());
    }

    @Test
    public void buildSummaryTellsEachIntervalFromTheTrackerTotals() {
        SharedPreferences prefs = context.getSharedPreferences("summary", Context.MODE_PRIVATE);
        // commit() writes at once, so the flags are in place before WorkoutSummary reads them.
        prefs.edit().putBoolean("v_mon_hr", true).putBoolean("v_mon_time", true)
                .putBoolean("v_mon_av_sp", true).putBoolean("v_mon_ele", true).commit();
        GpsTracker stats = new GpsTracker(false, null, null);
        WorkoutSummary summary = new WorkoutSummary(context, prefs, units, stats, null);
        summary.setModeAndInterval(1000, 1000f);

        // 2.5 km in 600 s climbing 50 m: per kilometre 240 s, 15 km/h and 20 m.
        stats.totalDistance = 2500f;
        stats.totalTime = 600000L;
        stats.totalAscentBase = 50;
        summary.heartRate = 150;
        // 600 s over 2.5 km is 240 s per kilometre; 2.5 km in 1/6 h is 15 km/h; 50 m over 2.5 km
        // is 20 m.
        assertEquals("  heart rate 150  time 4 minutes 0 seconds every kilometers "
                + "average speed 15.0 kilometers per hour ascent 20 meters", summary.buildSummary());

        // The next interval counts from there: 1 km in 200 s climbing 10 m, 75 s behind.
        stats.totalDistance = 3500f;
        stats.totalTime = 800000L;
        stats.totalAscentBase = 60;
        summary.showGap = true;
        summary.showTimeGap = true;
        summary.distanceGap = -1f;
        summary.timeGap = -75000L;
        assertEquals("  1min 15sec. behind heart rate 150  time 3 minutes 20 seconds every kilometers "
                + "average speed 18.0 kilometers per hour ascent 10 meters", summary.buildSummary());

        // Monitoring the totals: both the distance and the time are told.
        summary.monitorEnabled = true;
        summary.monitorDistance = true;
        String told = summary.buildSummary();
        // 3500 m reads as 3.5 kilometers, and 800000 ms (13 min 20 s) reads as 0 hours 13 minutes.
        assertTrue(told, told.contains("distance 3.5 kilometers") && told.contains("time 0 hours 13 minutes"));
    }
}
