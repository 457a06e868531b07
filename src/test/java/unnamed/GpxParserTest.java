/*
 * Parses GPX text held in memory with GpxParser and checks the resulting object model: tracks,
 * segments and points in document order, the optional values of each, and timestamps given in
 * three offset forms reduced to epoch milliseconds. A second test swaps single substrings of the
 * same sample for bad ones and requires the parser's own exceptions to reach the caller, which
 * shows that numbers and times are neither trimmed nor leniently parsed. Both tests go through the
 * parse helper, so each run gets a fresh parser.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GpxParserTest {

    /**
     * Track point extension with two %d slots, filled in order with heart rate and then cadence;
     * the sample formats it twice and leaves the third and fourth points without it.
     */
    static final String EXT = "<extensions><gpxtpx:TrackPointExtension><gpxtpx:hr>%d</gpxtpx:hr>"
            + "<gpxtpx:cad>%d</gpxtpx:cad></gpxtpx:TrackPointExtension></extensions>";

    /** Two tracks, the first with two segments; times in Z, +00:00 and +0200 forms. */
    static final String GPX = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<gpx version=\"1.1\" creator=\"test\" xmlns=\"http://www.topografix.com/GPX/1/1\"\n"
            + " xmlns:gpxtpx=\"http://www.garmin.com/xmlschemas/TrackPointExtension/v1\">\n"
            + " <metadata><name>ignored</name></metadata>\n"
            + " <wpt lat=\"48.0\" lon=\"2.0\"><name>Start</name></wpt>\n"
            + " <trk><name>Morning</name><link href=\"https://example.org/m\"><text>Map</text></link>"
            + "<number>7</number><trkseg>\n"
            + "  <trkpt lat=\"48.8500\" lon=\"2.3500\"><ele>35.0</ele><time>2023-05-01T08:00:00Z</time>"
            + String.format(EXT, 120, 80) + "</trkpt>\n"
            + "  <trkpt lat=\"48.8505\" lon=\"2.3500\"><ele>36.5</ele><time>2023-05-01T08:00:10+00:00</time>"
            + String.format(EXT, 125, 85) + "</trkpt>\n"
            + " </trkseg><trkseg>\n"
            + "  <trkpt lat=\"48.8510\" lon=\"2.3510\"><ele>38.0</ele><time>2023-05-01T10:00:20+0200</time></trkpt>\n"
            + " </trkseg></trk>\n"
            + " <trk><name>Evening</name><trkseg>\n"
            + "  <trkpt lat=\"-33.5\" lon=\"151.25\"><time>2023-05-01T18:30:00.500-03:00</time></trkpt>\n"
            + " </trkseg></trk>\n"
            + "</gpx>\n";

    /**
     * Encodes the text as UTF-8 to match the XML declaration and feeds it to a new GpxParser, so
     * no parser state carries over between calls.
     */
    static Gpx parse(String xml) throws Exception {
        InputStream in = new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
        return new GpxParser().parse(in);
    }

    @Test
    public void parseReadsTracksSegmentsAndPointValues() throws Exception {
        Gpx gpx = parse(GPX);

        // The metadata name and the lone wpt must not leak into tracks: one waypoint, no routes,
        // two tracks.
        assertEquals(1, gpx.waypoints.size());
        assertEquals(0, gpx.routes.size());
        assertEquals(2, gpx.tracks.size());
        Track morning = gpx.tracks.get(0);
        assertEquals("Morning", morning.name);
        assertEquals(Integer.valueOf(7), morning.number);
        assertEquals("https://example.org/m", morning.link.builder.href);
        assertEquals(2, morning.segments.size());
        assertEquals(2, morning.segments.get(0).points.size());
        assertEquals(1, morning.segments.get(1).points.size());

        GpxTrackPoint first = morning.segments.get(0).points.get(0);
        assertEquals(48.85, first.latitude, 1e-9);
        assertEquals(2.35, first.longitude, 1e-9);
        assertEquals(35.0, first.altitude, 1e-9);
        // 2023-05-01T00:00Z is 1682899200 s; adding 8 h (28800 s) gives 1682928000 s, shown here
        // in milliseconds.
        assertEquals(1682928000000L, first.timing.getMillis());
        assertEquals(120, first.heartRate);
        assertEquals(80, first.cadence);

        GpxTrackPoint second = morning.segments.get(0).points.get(1);
        assertEquals(36.5, second.altitude, 1e-9);
        assertEquals(1682928010000L, second.timing.getMillis());
        assertEquals(125, second.heartRate);
        assertEquals(85, second.cadence);

        // +0200 at 10:00:20 is 08:00:20 UTC; no extension leaves heart rate and cadence at 0.
        GpxTrackPoint third = morning.segments.get(1).points.get(0);
        assertEquals(1682928020000L, third.timing.getMillis());
        assertEquals(0, third.heartRate);
        assertEquals(0, third.cadence);

        Track evening = gpx.tracks.get(1);
        assertEquals("Evening", evening.name);
        assertNull(evening.number);
        GpxTrackPoint south = evening.segments.get(0).points.get(0);
        assertEquals(-33.5, south.latitude, 1e-9);
        // A point without ele keeps altitude null, so a missing elevation is told apart from an
        // elevation of 0.
        assertNull(south.altitude);
        // 18:30:00.500 at -03:00 is 21:30:00.500 UTC: 1682899200 + 77400 s, plus the 500 ms
        // fraction.
        assertEquals(1682976600500L, south.timing.getMillis());
    }

    @Test
    public void malformedFilesRaiseTheParsersErrors() throws Exception {
        // Root element other than gpx, and an element left open.
        expect(XmlPullParserException.class, "<?xml version=\"1.0\"?><kml><trk/></kml>");
        // The trk is still open when </gpx> arrives.
        expect(XmlPullParserException.class, "<gpx><trk><name>x</name></gpx>");
        // A time that is not an ISO timestamp, and one followed by other text.
        expect(IllegalArgumentException.class, GPX.replace("2023-05-01T08:00:00Z", "01/05/2023 08:00"));
        expect(IllegalArgumentException.class, GPX.replace("2023-05-01T08:00:00Z", "2023-05-01T08:00:00Z x"));
        // Numbers are not trimmed: padded heart rate, empty elevation, non-numeric track number.
        expect(NumberFormatException.class, GPX.replace("<gpxtpx:hr>120<", "<gpxtpx:hr> 120 <"));
        expect(NumberFormatException.class, GPX.replace("<ele>35.0</ele>", "<ele></ele>"));
        expect(NumberFormatException.class, GPX.replace("<number>7</number>", "<number>seven</number>"));
    }

    /**
     * Passes only if parsing throws an instance of type or of a subclass; any other exception is
     * rethrown so the test reports the real cause. fail() throws AssertionError, which is an Error
     * and not an Exception, so the catch block does not swallow it.
     */
    static void expect(Class<? extends Exception> type, String xml) throws Exception {
        try {
            parse(xml);
            fail("no " + type.getSimpleName());
        } catch (Exception e) {
            if (!type.isInstance(e)) throw e;
        }
    }
}
