/*
 * Holds the values of one GPX trk element; a caller fills a TrackBuilder's fields first, then the
 * constructor takes each of them into the track's final fields.
 */
package unnamed;

import java.util.List;

/**
 * A GPX trk element: its text children, link, number and segments.
 */
public class Track {
    public final String name;
    public final String cmt;
    public final String desc;
    public final String src;
    public final GpxLink link;
    public final Integer number;
    public final String type;
    public final List<TrackSegment> segments;

    public Track(TrackBuilder builder, Object marker) {
        name = builder.name;
        cmt = builder.cmt;
        desc = builder.desc;
        src = builder.src;
        link = builder.link;
        number = builder.number;
        type = builder.type;
        // The builder's list is assigned by reference, so later changes to that list also show in
        // this track.
        segments = builder.segments;
    }

    public static class TrackBuilder {
        public String name;
        public String cmt;
        public String desc;
        public String src;
        public GpxLink link;
        public Integer number;
        public String type;
        public java.util.ArrayList<TrackSegment> segments;
    }
}
