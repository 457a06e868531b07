package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * State of a workout followed step by step: the steps, the current step kind and target, the cue
 * to give, and the points that mark a timed effort. GpsService's update task fills it.
 */
public class ZoneTracker {
    public Context context;
    public ArrayList<ProfilSegment> zones;
    public UnitConverter units;
    public AlertSink sink;
    public GpsTracker tracker;
    // In target until a step says otherwise, so fixes before the first tick count.
    public boolean inTarget = true;
    public boolean timedMode;
    public boolean segmentMode;
    public boolean finished;
    public boolean heartRateSeen;
    public boolean cadenceSeen;
    public boolean cueDue;
    public boolean cueVoice;
    public boolean cueChanged;
    public float peakValue;
    public long elapsedMs;
    public int zoneKind;
    // 0 none, 1 speed, 2 cadence, 4 heart rate
    public int metricType;
    public int cueSound;
    public int cueIcon;
    public String cueText = "";
    public String cueTitle = "";
    public TrackPoint startPoint;
    public TrackPoint endPoint;

    public ZoneTracker(Context context, ArrayList<ProfilSegment> zones, UnitConverter units, AlertSink sink) {
        this.context = context;
        this.zones = zones;
        this.units = units;
        this.sink = sink;
    }
}
