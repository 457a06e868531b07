/*
 * Reads a GPX document from a stream into a Gpx holding lists of waypoints, tracks and routes,
 * using an XML pull parser with namespace processing on. parse moves the parser onto the root tag
 * and hands it to readGpx, which walks the children of gpx and descends into trk, trkseg and rte;
 * every point element goes through readPoint with a builder of the matching kind. Each read method
 * must start on its element's START_TAG and leaves the parser on that element's END_TAG, checked
 * with require, so the caller's next() loop can carry on. Unknown elements are passed over whole
 * by skipElement, and malformed numbers or times throw.
 */
package unnamed;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.joda.time.Chronology;
import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeParser;
import org.joda.time.format.DateTimeParserBucket;
import org.joda.time.format.ISODateTimeFormat;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GpxParser {


    /**
     * Fills the given builder from the point element named by type and returns builder.build();
     * callers cast the result to the point class of the builder they passed. Only name, time, ele
     * and, under extensions and TrackPointExtension, hr and cad are read; other children are
     * skipped, and a repeated child overwrites the earlier value.
     */
    public final GpxPoint readPoint(GpxPoint.Builder builder, XmlPullParser parser, String type) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, type);

        // Double.valueOf throws when lat or lon is absent or not a number, so a point without
        // coordinates fails the whole parse.
        builder.latitude = Double.valueOf(parser.getAttributeValue(null, "lat"));
        builder.longitude = Double.valueOf(parser.getAttributeValue(null, "lon"));

        // The loop stops at this element's END_TAG because each child START_TAG is consumed
        // through its own END_TAG by the case that handles it; text and other events are simply
        // passed over.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String subName = parser.getName();
            switch (subName) {
                case "name":
                    builder.name = readTextElement(parser, subName);
                    break;
                case "time":
                    builder.time = readTime(parser);
                    break;
                case "ele":
                    builder.altitude = readElevation(parser);
                    break;
                case "extensions":
                    parser.require(XmlPullParser.START_TAG, null, "extensions");
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() != XmlPullParser.START_TAG) {
                            continue;
                        }
                        String extensionsName = parser.getName();
                        // Only TrackPointExtension is opened; any other extension element, with
                        // all its children, is skipped.
                        if (extensionsName.equals("TrackPointExtension")) {
                            parser.require(XmlPullParser.START_TAG, null, extensionsName);
                            while (parser.next() != XmlPullParser.END_TAG) {
                                if (parser.getEventType() != XmlPullParser.START_TAG) {
                                    continue;
                                }
                                String trackPointExtensionName = parser.getName();
                                switch (trackPointExtensionName) {
                                    case "hr":
                                        parser.require(XmlPullParser.START_TAG, null, "hr");
                                        // Integer.valueOf rejects empty or non-integer text, so a
                                        // heart rate such as 72.5 throws NumberFormatException.
                                        Integer hr = Integer.valueOf(readText(parser));
                                        parser.require(XmlPullParser.END_TAG, null, "hr");
                                        builder.heartRate = hr;
                                        break;
                                    case "cad":
                                        parser.require(XmlPullParser.START_TAG, null, "cad");
                                        // Cadence has the same integer-only rule as heart rate.
                                        Integer cad = Integer.valueOf(readText(parser));
                                        parser.require(XmlPullParser.END_TAG, null, "cad");
                                        builder.cadence = cad;
                                        break;
                                    default:
                                        skipElement(parser);
                                        break;
                                }
                            }
                            parser.require(XmlPullParser.END_TAG, null, extensionsName);
                        } else {
                            skipElement(parser);
                        }
                    }
                    parser.require(XmlPullParser.END_TAG, null, "extensions");
                    break;
                default:
                    skipElement(parser);
                    break;
            }
        }
        parser.require(XmlPullParser.END_TAG, null, type);
        return builder.build();
    }

    /**
     * Gathers the three lists while iterating the direct children of gpx; each list keeps document
     * order, and a document with no element of a kind yields an empty list, not null.
     */
    public final Gpx readGpx(XmlPullParser parser) throws IOException, XmlPullParserException {
        ArrayList<Waypoint> waypoints = new ArrayList<>();
        ArrayList<Track> tracks = new ArrayList<>();
        ArrayList<Route> routes = new ArrayList<>();


        parser.require(XmlPullParser.START_TAG, null, "gpx");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();

            switch (name) {
                case "wpt":
                    waypoints.add((Waypoint) readPoint(new Waypoint.WaypointBuilder(), parser, "wpt"));
                    break;
                case "trk":
                    // A new segment list is made for each trk, so segments are never shared
                    // between tracks.
                    ArrayList<TrackSegment> segments = new ArrayList<>();
                    Track.TrackBuilder trackBuilder = new Track.TrackBuilder();
                    parser.require(XmlPullParser.START_TAG, null, "trk");
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() != XmlPullParser.START_TAG) {
                            continue;
                        }
                        String subName = parser.getName();
                        switch (subName) {
                            case "name":
                                // Track metadata fields are overwritten if their element repeats;
                                // the last occurrence wins.
                                trackBuilder.name = readTextElement(parser, subName);
                                break;
                            case "cmt":
                                trackBuilder.cmt = readTextElement(parser, subName);
                                break;
                            case "desc":
                                trackBuilder.desc = readTextElement(parser, subName);
                                break;
                            case "src":
                                trackBuilder.src = readTextElement(parser, subName);
                                break;
                            case "link":
                                trackBuilder.link = readLink(parser);
                                break;
                            case "number":
                                trackBuilder.number = readNumber(parser);
                                break;
                            case "type":
                                trackBuilder.type = readTextElement(parser, subName);
                                break;
                            case "trkseg":
                                // Each trkseg becomes one TrackSegment, even one with no trkpt,
                                // which then has an empty point list.
                                ArrayList<GpxTrackPoint> trackPoints = new ArrayList<>();
                                parser.require(XmlPullParser.START_TAG, null, "trkseg");
                                while (parser.next() != XmlPullParser.END_TAG) {
                                    if (parser.getEventType() != XmlPullParser.START_TAG) {
                                        continue;
                                    }
                                    String trackPointName = parser.getName();
                                    switch (trackPointName) {
                                        case "trkpt":
                                            // Any non-trkpt child of trkseg is skipped whole.
                                            trackPoints.add((GpxTrackPoint) readPoint(new GpxTrackPoint.Builder(), parser, "trkpt"));
                                            break;
                                        default:
                                            skipElement(parser);
                                            break;
                                    }
                                }
                                parser.require(XmlPullParser.END_TAG, null, "trkseg");
                                TrackSegment.TrackSegmentBuilder trackSegmentBuilder = new TrackSegment.TrackSegmentBuilder();
                                trackSegmentBuilder.points = trackPoints;
                                segments.add(new TrackSegment(trackSegmentBuilder, null));
                                break;
                            default:
                                skipElement(parser);
                                break;
                        }
                    }
                    parser.require(XmlPullParser.END_TAG, null, "trk");
                    // Segments are attached after the closing tag is verified, so the track holds
                    // every trkseg in order.
                    trackBuilder.segments = segments;
                    tracks.add(new Track(trackBuilder, null));
                    break;

                case "rte":
                    // Route points sit directly under rte, with no segment level in between as
                    // tracks have.
                    ArrayList<RoutePoint> points = new ArrayList<>();
                    parser.require(XmlPullParser.START_TAG, null, "rte");
                    Route.RouteBuilder routeBuilder = new Route.RouteBuilder();
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() != XmlPullParser.START_TAG) {
                            continue;
                        }
                        String subName = parser.getName();
                        switch (subName) {
                            case "name":
                                routeBuilder.name = readTextElement(parser, subName);
                                break;
                            case "cmt":
                                routeBuilder.cmt = readTextElement(parser, subName);
                                break;
                            case "desc":
                                routeBuilder.desc = readTextElement(parser, subName);
                                break;
                            case "src":
                                routeBuilder.src = readTextElement(parser, subName);
                                break;
                            case "link":
                                routeBuilder.link = readLink(parser);
                                break;
                            case "number":
                                routeBuilder.number = readNumber(parser);
                                break;
                            case "type":
                                routeBuilder.type = readTextElement(parser, subName);
                                break;
                            case "rtept":
                                // rtept elements may be interleaved with the metadata; they are
                                // added in document order.
                                points.add((RoutePoint) readPoint(new RoutePoint.Builder(), parser, "rtept"));
                                break;
                            default:
                                skipElement(parser);
                                break;
                        }
                    }
                    parser.require(XmlPullParser.END_TAG, null, "rte");
                    routeBuilder.points = points;
                    routes.add(new Route(routeBuilder, null));
                    break;
                default:
                    skipElement(parser);
                    break;
            }
        }

        parser.require(XmlPullParser.END_TAG, null, "gpx");

        // The lists are handed to the builder only after the gpx end tag has been verified.
        Gpx.GpxBuilder gpxBuilder = new Gpx.GpxBuilder();
        gpxBuilder.waypoints = waypoints;
        gpxBuilder.routes = routes;
        gpxBuilder.tracks = tracks;

        return new Gpx(gpxBuilder, null);
    }

    /**
     * Elevation text must be a decimal number; an empty ele element reads as an empty string,
     * which Double.valueOf rejects.
     */
    private Double readElevation(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "ele");
        Double result = Double.valueOf(readText(parser));
        parser.require(XmlPullParser.END_TAG, null, "ele");
        return result;
    }

    // Reads a time element and parses its text with the shared date formatter.
    private DateTime readTime(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "time");
        // The ISO parser accepts date, time and offset forms of ISO-8601 text.
        DateTimeFormatter formatter = ISODateTimeFormat.dateTimeParser();
        String time = readText(parser);
        DateTimeParser timeParser = formatter.getParser();
        if (timeParser == null) {
            throw new UnsupportedOperationException("Parsing not supported");
        }
        // A null formatter chronology is replaced by the ISO chronology in the default zone.
        Chronology chronology = DateTimeUtils.getChronology(formatter.getChronology());
        // Parsing starts from a zero base instant together with the formatter's locale, pivot year
        // and default year, which supply fields missing from the text.
        DateTimeParserBucket bucket = new DateTimeParserBucket(0L, chronology, formatter.getLocale(), formatter.getPivotYear(), formatter.getDefaultYear());
        // parseInto returns the index just past the parsed text, or the bitwise complement of the
        // failure index; failing at index 4 returns ~4, which is -5.
        int position = timeParser.parseInto(bucket, time, 0);
        if (position >= 0) {
            // The whole text must be consumed; a parse that stops at index 10 of a 12-character
            // string falls through to the exception reporting position 10.
            if (position >= time.length()) {
                long millis = bucket.computeMillis(true, time);
                Integer offset;
                DateTimeZone zone;
                // When isOffsetParsed is set, an offset parsed from the text wins over any parsed
                // zone.
                if (formatter.isOffsetParsed() && (offset = bucket.getOffsetInteger()) != null) {
                    int offsetMillis = offset;
                    DateTimeZone ignoredZone = DateTimeZone.UTC;
                    // The offset must lie strictly within one day, so the largest accepted
                    // magnitude is 86,399,999 ms and an offset of +24:00 (86,400,000 ms) throws.
                    if (offsetMillis < -86399999 || offsetMillis > 86399999) {
                        throw new IllegalArgumentException("Millis out of range: " + offsetMillis);
                    }
                    zone = DateTimeZone.forOffsetMillis(offsetMillis);
                    chronology = chronology.withZone(zone);
                } else {
                    // Without a parsed offset, a zone read from the text is applied; if there is
                    // none, the chronology keeps the zone from the formatter's chronology.
                    zone = bucket.getZone();
                    if (zone != null) {
                        chronology = chronology.withZone(zone);
                    }
                }
                DateTime dateTime = new DateTime(millis, chronology);
                DateTimeZone formatterZone = formatter.getZone();
                // A zone fixed on the formatter replaces the parsed zone; the instant in millis
                // stays the same and only the chronology changes.
                if (formatterZone != null) {
                    Chronology adjusted = DateTimeUtils.getChronology(dateTime.getChronology().withZone(formatterZone));
                    if (adjusted != dateTime.getChronology()) {
                        dateTime = new DateTime(dateTime.getMillis(), adjusted);
                    }
                }
                // The end tag is checked only after a successful parse; every failure leaves
                // through the exception below.
                parser.require(XmlPullParser.END_TAG, null, "time");
                return dateTime;
            }
        } else {
            // Undoes the complement so the message shows the real failure index, turning -5 back
            // into 4.
            position = ~position;
        }
        throw new IllegalArgumentException("Invalid time \"" + time + "\" at position " + position);
    }

    /**
     * The href attribute and the text and type children are read; everything else is skipped.
     */
    public final GpxLink readLink(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "link");
        GpxLink.LinkBuilder linkBuilder = new GpxLink.LinkBuilder();
        // href is null when the attribute is absent, and its value is not checked.
        linkBuilder.href = parser.getAttributeValue(null, "href");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();

            switch (name) {
                case "text":
                    linkBuilder.text = readTextElement(parser, name);
                    break;
                case "type":
                    linkBuilder.type = readTextElement(parser, name);
                    break;
                default:
                    skipElement(parser);
                    break;
            }
        }
        parser.require(XmlPullParser.END_TAG, null, "link");

        return new GpxLink(linkBuilder, null);
    }

    /**
     * Parses the number element as a base-10 Integer; empty or non-integer text throws
     * NumberFormatException.
     */
    public final Integer readNumber(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "number");
        Integer result = Integer.valueOf(readText(parser));
        parser.require(XmlPullParser.END_TAG, null, "number");
        return result;
    }


    /**
     * Requires the parser to be on the START_TAG named by type, and leaves it on the matching
     * END_TAG so the caller's loop can resume with next().
     */
    public final String readTextElement(XmlPullParser parser, String type) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, type);
        String result = readText(parser);
        parser.require(XmlPullParser.END_TAG, null, type);
        return result;
    }

    // Reads the text content of the current element, or "" when it has none.
    public final String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        // For an empty element next() already returns the END_TAG, so nothing more is consumed and
        // the caller's END_TAG check still passes.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            // Moves past the text to the next tag, which the callers then require to be this
            // element's END_TAG; a child element after the text would fail that check.
            parser.nextTag();
        }
        return result;
    }


    /**
     * Consumes the current element and all its descendants by counting depth and ends on its
     * matching END_TAG; for a element holding one empty child the depth goes 1, 2, 1, 0. It throws
     * IllegalStateException unless called on a START_TAG.
     */
    public final void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    public Gpx parse(InputStream in) throws IOException, XmlPullParserException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespaces processed, getName returns local names, so prefixed tags still match
            // the plain names used here, and require with a null namespace accepts any namespace.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            // A null encoding lets the parser detect the encoding from the document.
            parser.setInput(in, null);
            // Moves to the root element, which readGpx then requires to be gpx.
            parser.nextTag();
            return readGpx(parser);
        } finally {
            // The stream is closed whether parsing returns or throws.
            in.close();
        }
    }
}
