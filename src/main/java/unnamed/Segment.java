package unnamed;

/**
 * A part of an activity.
 */
public class Segment {
}
