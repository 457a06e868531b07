/*
 * Tests ride replay and section comparison. Play replays a ride by moving a marker and a progress
 * bar. Start and end presses mark a section, which is compared with the same stretch of the other
 * stored rides, and the results feed a statistics text and a chart. Another test draws the chart
 * directly to check its speed band and mean line. A section no other ride covers reports that no
 * route was found.
 */
package com.telmerio.bikepower;

import static com.telmerio.bikepower.RidesTestSupport.addRide;
import static com.telmerio.bikepower.RidesTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.CourseChartView;
import unnamed.Ride;
import unnamed.SegmentStats;
import unnamed.TrackPoint;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    @Before
    public void setUp() {
        RidesTestSupport.setUp();
    }

    /** Two rides along the same 780 m track, 20 m a point; the second one is compared. */
    @Test
    public void replayMovesTheMarkerAndASectionIsComparedWithTheOtherRide() {
        Ride played = addRide("Played", 1682928000L, 40, 180);
        addRide("Other", 1683050000L, 40, 180);
        Play play = RidesTestSupport.open(Play.class, new Intent().putExtra("id", played.id));
        assertEquals("Played", play.getTitle().toString());

        // A very large speed factor with two steps per second lets settle run the whole replay in
        // one go.
        play.speedFactor = 100000;
        play.stepsPerSecond = 2;
        play.ButtonOnClick(play.centerButton);
        settle();
        assertTrue(play.progressBar.getProgress() > 900);
        // The marker ends past latitude 45.006, beyond the start of the 780 m track.
        assertTrue(play.positionMarker.getPosition().getLatitude() > 45.006);
        assertTrue(play.playbackFinished);

        play.currentIndex = 0;
        play.ButtonOnClick(play.findViewById(R.id.btn_play_start));
        play.currentIndex = 20;
        play.ButtonOnClick(play.findViewById(R.id.btn_play_end));
        // A section from index 0 to 20 is refused with a toast that starts with "The section
        // must", and no stats are computed.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The section must"));
        assertFalse(play.statsReady);

        // A second end press before the first section's stats ran: only the later section counts.
        play.currentIndex = 36;
        play.ButtonOnClick(play.findViewById(R.id.btn_play_end));
        play.currentIndex = 32;
        play.ButtonOnClick(play.findViewById(R.id.btn_play_end));
        settle();
        assertTrue(play.statsReady);
        // Only the other ride is compared, and the chart holds 32 speed samples for the section
        // that ends at index 32.
        assertEquals(1, play.routeCount);
        assertEquals(32, play.chartView.speedSamples.size());
        String stats = play.statsText.getText().toString();
        // The stats text is passed as the assertion message, so a failure prints it.
        assertTrue(stats, stats.contains("Rides compared: 1") && stats.contains("km/h"));

        play.ButtonOnClick(play.findViewById(R.id.tv_play2));
        // Tapping the second label switches statsMode to 1, which shows heart rate, 140 bpm,
        // instead of speed.
        assertEquals(1, play.statsMode);
        assertTrue(play.statsText.getText().toString().contains("140 bpm"));
    }

    /** Sparse rides: a probe's single row of one ride is followed by the only matching pair of the next. */
    @Test
    public void aRowWithoutMatchingSuccessorDoesNotHideTheNextRowsSegment() {
        Ride played = addRide("Played", 1682928000L, 40, 180);
        addRide("Sparse", 1683050000L, 5, 600);
        addRide("Short", 1683060000L, 3, 300);
        Play play = RidesTestSupport.open(Play.class, new Intent().putExtra("id", played.id));
        play.currentIndex = 32;
        play.ButtonOnClick(play.findViewById(R.id.btn_play_end));
        settle();
        // Both sparse rides count as compared routes, and their segments hold three matched speed
        // samples between them.
        assertEquals(2, play.routeCount);
        int matched = 0;
        for (SegmentStats segment : play.chartView.speedSamples) matched += segment.speedCount;
        assertEquals(3, matched);
    }

    /** Samples at 5, 10 and 15 m/s (min, mean, max) on a 20 m/s axis 200 px high: y = 200 - 10 v. */
    @Test
    public void speedBandSpansMinimumToMaximumAndTheLineFollowsTheMean() {
        CourseChartView chart = new CourseChartView(RidesTestSupport.app());
        chart.setSpeedUnit("m/s");
        chart.setAbsoluteDistanceUnit("km");
        chart.setData(1, 0, 1000, 1000, 200);
        chart.setSeriesVisible(1, true);
        // Three samples at 0, 500 and 1000 m, each with speed 10 and a band from 5 to 15.
        for (int d = 0; d <= 1000; d += 500) {
            SegmentStats s = new SegmentStats(new TrackPoint(0, 0, 0, 0, 10, d, 0, 0));
            s.speedMin = 5;
            s.speedMax = 15;
            chart.speedSamples.add(s);
        }
        chart.onDraw(new Canvas(Bitmap.createBitmap(1000, 200, Bitmap.Config.ARGB_8888)));
        RectF band = new RectF();
        RectF line = new RectF();
        chart.bandPath.computeBounds(band, true);
        chart.averagePath.computeBounds(line, true);
        // Maximum 15 gives y = 200 - 150 = 50 at the band's top, and minimum 5 gives y = 150 at
        // its bottom.
        assertEquals(50f, band.top, 0.5f);
        assertEquals(150f, band.bottom, 0.5f);
        // The mean of 10 gives y = 100, and the line is flat, so its top equals that y.
        assertEquals(100f, line.top, 0.5f);
    }

    @Test
    public void aSectionNobodyElseRodeIsReportedAsNotFound() {
        Ride played = addRide("Alone", 1682928000L, 40, 180);
        Play play = RidesTestSupport.open(Play.class, new Intent().putExtra("id", played.id));
        play.currentIndex = 32;
        play.ButtonOnClick(play.findViewById(R.id.btn_play_end));
        settle();
        // With no other ride, no stats table is built and the text is the route-not-found string.
        assertNull(play.statsTable);
        assertEquals(play.getString(R.string.txt_route_not_found), play.statsText.getText().toString());
    }
}
