package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RouteAnalyzerTest {

    @Test
    public void knownTrackSplitsIntoKilometreSegmentsWithTimeAscentAndPower() {
        // Nine points due north, 300 m and 60 s apart (5 m/s), climbing 3 m each (1 %): 2400 m.
        ArrayList<TrackPoint> points = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            points.add(new TrackPoint(48850000 + i * 2698, 2350000, 100 + 3 * i, i * 60000L, 5f, 300 * i, 0, 0));
        }
        // 80 kg, Crr 0.004, drag 0.3, no air term, no wind.
        RouteAnalyzer analyzer = new RouteAnalyzer(points, new PowerModel(80f, 0.004f, 0.3f, 0f, 0f, 0f));
        analyzer.startTracking(0f, false);
        analyzer.filterAllLocations();
        ArrayList<Lap> segments = analyzer.splitIntoSegments();

        // The last 400 m are short of a full kilometre and are dropped.
        assertEquals(2, segments.size());
        Lap first = segments.get(0);
        Lap second = segments.get(1);
        assertEquals(2003, first.type);
        assertEquals(0, first.startIndex);
        assertEquals(3, first.endIndex);
        assertEquals(4, second.startIndex);
        assertEquals(6, second.endIndex);
        // Segment ends fall between points; the shares of the gaps make each kilometre 200 s.
        assertEquals(200, analyzer.computeSegmentTime(first));
        assertEquals(200, analyzer.computeSegmentTime(second));
        // Ascent over each kilometre: 10 m; the first misses the 3 m before the second point,
        // where the tracker starts counting.
        assertEquals(7, analyzer.computeSegmentAscent(first));
        assertEquals(10, analyzer.computeSegmentAscent(second));
        // 5 m/s up 1 %: 5 * (80 * 9.81 * (0.004 cos + sin) + 0.3 * 25) = 92.4 W.
        assertEquals(92, analyzer.computeSegmentScore(second));
    }
}
