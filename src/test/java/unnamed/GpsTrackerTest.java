/*
 * Drives GpsTracker with synthetic Location fixes and checks the totals it keeps. importTracker
 * builds a tracker with no context, smoothing off, zero altitude offset and the stationary flag
 * set. feed or the GPX replay then passes each fix to updateLocation in time order. Recorder keeps
 * each onSegmentUpdate report as latitude, altitude, total time and total distance. The tests
 * cover distance, moving time and ascent, the default update rate, stops and rejected altitude
 * jumps.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GpsTrackerTest {

    /** Records the points the tracker reports. */
    static class Recorder implements LocationCallback {
        final List<long[]> samples = new ArrayList<>();

        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onSegmentUpdate(int latitudeE6, int longitudeE6, float altitude, long totalTime, float speed, int totalDistance) {
            // Altitude is cut to a whole number so that all four values fit one long array.
            samples.add(new long[]{latitudeE6, (long) altitude, totalTime, totalDistance});
        }
    }

    /** A tracker set up as the GPX import sets it: pure calculator, no smoothing, stationary. */
    static GpsTracker importTracker(LocationCallback callback) {
        GpsTracker tracker = new GpsTracker(true, callback, null);
        tracker.smoothing = false;
        tracker.altitudeOffset = 0.0d;
        tracker.setStationary(true);
        return tracker;
    }

    static void feed(GpsTracker tracker, double lat, double ele, long millis) {
        Location loc = new Location("");
        loc.setLatitude(lat);
        loc.setLongitude(2.35);
        loc.setAltitude(ele);
        loc.setTime(millis);
        tracker.updateLocation(loc);
    }

    @Test
    public void replayedGpxTrackGivesDistanceMovingTimeAndAscent() throws Exception {
        // Six points 0.0005 degrees north of each other (about 55.6 m), 10 s apart, climbing 5 m each.
        StringBuilder xml = new StringBuilder("<gpx><trk><name>Climb</name><trkseg>");
        // Point i sits at latitude 48.85 + 0.0005i, elevation 100 + 5i m and i*10 s: six points,
        // five steps, 50 s and 25 m of climb.
        for (int i = 0; i < 6; i++) {
            xml.append(String.format(java.util.Locale.US,
                    "<trkpt lat=\"%.4f\" lon=\"2.35\"><ele>%d</ele><time>2023-05-01T08:00:%02dZ</time></trkpt>",
                    48.85 + i * 0.0005, 100 + i * 5, i * 10));
        }
        Gpx gpx = GpxParserTest.parse(xml.append("</trkseg></trk></gpx>").toString());

        Recorder recorder = new Recorder();
        GpsTracker tracker = importTracker(recorder);
        // Each parsed point becomes a Location with the same latitude, longitude, altitude and
        // time in ms.
        for (GpxTrackPoint point : gpx.tracks.get(0).segments.get(0).points) {
            Location loc = new Location("");
            loc.setLatitude(point.latitude);
            loc.setLongitude(point.longitude);
            loc.setAltitude(point.altitude);
            loc.setTime(point.timing.getMillis());
            tracker.updateLocation(loc);
        }

        float[] step = new float[1];
        // distanceBetween gives one step's length, and five equal steps give the expected total
        // within 0.5 m.
        Location.distanceBetween(48.85, 2.35, 48.8505, 2.35, step);
        assertEquals(5 * step[0], tracker.totalDistance, 0.5f);
        // 50000 ms covers all five 10 s steps, so the average speed is one step's length per 10 s.
        assertEquals(50000L, tracker.totalTime);
        assertEquals(step[0] / 10f, tracker.getAverageSpeed(), 0.01f);
        // Counting starts at the second point: the climb from 105 m to 125 m.
        assertEquals(1682928010000L, tracker.movingStartTime);
        assertEquals(20.0, tracker.getAscentTotal(), 1e-6);

        // One reported point per step, each carrying the totals before that step.
        assertEquals(5, recorder.samples.size());
        assertEquals(48850500, recorder.samples.get(0)[0]);
        assertEquals(105, recorder.samples.get(0)[1]);
        assertEquals(0, recorder.samples.get(0)[2]);
        assertEquals(0, recorder.samples.get(0)[3]);
        assertEquals(40000, recorder.samples.get(4)[2]);
        assertEquals((int) (4 * step[0]), recorder.samples.get(4)[3], 1);
    }

    @Test
    public void trackerOnADeviceWithoutSavedSettingsUsesTheDefaultUpdateRate() {
        GpsTracker tracker = new GpsTracker(false, new Recorder(), RuntimeEnvironment.getApplication());
        // Without saved settings the tracker is expected to use index 1.
        assertEquals(1, tracker.thresholdIndex);
    }

    @Test
    public void stopsAddNoTimeAndAltitudeJumpsAreIgnored() {
        GpsTracker tracker = importTracker(new Recorder());
        feed(tracker, 48.8500, 100, 0);
        feed(tracker, 48.8505, 100, 10000);
        // A minute standing still: no distance, so no moving time.
        feed(tracker, 48.8505, 100, 70000);
        feed(tracker, 48.8510, 100, 80000);
        assertEquals(20000L, tracker.totalTime);

        // A fix 30 m higher changes nothing; the next one, measured against it, neither.
        float distance = tracker.totalDistance;
        // The 130 m fix and the following 100 m fix both leave distance and time unchanged; only
        // the fix at 110000 ms adds its 10 s.
        feed(tracker, 48.8515, 130, 90000);
        feed(tracker, 48.8520, 100, 100000);
        assertEquals(distance, tracker.totalDistance, 0f);
        assertEquals(20000L, tracker.totalTime);
        feed(tracker, 48.8525, 100, 110000);
        assertEquals(30000L, tracker.totalTime);
    }
}
