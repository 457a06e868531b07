/*
 * Turns location fixes into live cycling ride state: estimated power and its rolling mean, gear
 * ratio, distance, climb and time on target, plus distance and time gaps when a recorded ride is
 * being followed. Fixes arrive in onLocationChanged and are fed to a GpsTracker, and heart rate
 * and cadence arrive from a bound SensorService through onHeartRate and onCadence. A once-a-second
 * updateTask on uiHandler steps through the workout's timed zones and emits spoken, sound and
 * visual cues, while checkTask beeps every minute when persistence is 1 and the app is in front.
 * onStartCommand must run before fixes arrive, since it builds the ride record, tracker, power
 * model, zone tracker and summary that later methods read. handleCommand drives start, pause, stop
 * and the final analysis and save, and shutdown and onDestroy share the release work through the
 * released flag.
 */
package com.telmerio.bikepower;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.core.app.NotificationCompat;

import org.osmdroid.util.GeoPoint;

import unnamed.RouteAnalyzer;
import unnamed.ZoneTracker;
import unnamed.AlertSink;
import unnamed.BikeDatabase;
import unnamed.UiUtils;
import unnamed.TrackPoint;
import unnamed.GpsTracker;
import unnamed.ProfilPoint;
import unnamed.LocationCallback;
import unnamed.Profil;
import unnamed.AppUtils;
import unnamed.GpsCheckTask;
import unnamed.Ride;
import unnamed.UnitConverter;
import unnamed.NotificationTask;
import unnamed.Lap;
import unnamed.ProfilSegment;
import unnamed.PowerModel;
import unnamed.SessionSummary;
import unnamed.SensorTickListener;
import unnamed.WorkoutSummary;
import unnamed.ProcessOrderComparator;
import unnamed.SensorDataStore;
import unnamed.GpsListener;

/**
 * Implements the callbacks through which speech setup, zone alerts, location fixes, recorded
 * segments and sensor readings reach this service; ZoneTracker receives this instance as its sink
 * and the update loop casts it back to GpsService.
 */
public class GpsService extends Service implements TextToSpeech.OnInitListener, AlertSink, GpsListener, SensorDataStore, LocationCallback {

    /**
     * Master switch for audio cues, re-read by prefListener when sonores_notif changes, which is
     * how noisyReceiver silences cues.
     */
    public boolean soundNotifEnabled;
    public int cadence;
    /**
     * True when the tracker position is within 30 m of the matched route point; recomputed on each
     * fix while a route ride is pending.
     */
    public boolean inTargetZone;
    public int heartRate;
    /**
     * Set by startRide when the ride starts near the recorded route; enables the gap computation
     * in onLocationChanged and is cleared by stopRide.
     */
    public boolean followingTrack;
    public int maxHeartRate;
    /**
     * Lets the near-route alert fire once per ride setup; applyRideState clears it, and startRide
     * requires it before following begins.
     */
    public boolean alertSent;
    public int sortieId;
    public boolean manualStart;
    /**
     * Guards the updateTask chain: set by startRide, cleared by pauseRide and onDestroy, and
     * checked at the top of each tick.
     */
    public AtomicBoolean updateRunning;
    public boolean gpsProviderAlert;
    /**
     * Keeps checkTask reposting itself every minute; cleared in onDestroy and shutdown.
     */
    public AtomicBoolean processCheckActive;
    public boolean visualNotif;
    public boolean matchRequired;
    public UnitConverter units;
    public GpsTracker locationTracker;
    /**
     * Set by onSegmentUpdate and cleared by consumeNewPoint, so a reader can poll for a newly
     * stored point.
     */
    public boolean hasNewPoint;
    public Handler mainHandler;
    public BikeDatabase database;
    public SensorTickListener sensorCallback;
    /**
     * Once set, onLocationChanged ignores every further fix.
     */
    public boolean destroyed;
    /**
     * True for sport types 3 to 5, whose goal is a remaining time, distance or climb; updateTask
     * then skips zone processing.
     */
    public boolean zoneMode;
    public boolean ttsStarted;
    /**
     * Index into the choices of setUpdateInterval, read from the vocal_maj preference.
     */
    public int vocalInterval;
    public boolean wakeOnVisual;
    public boolean vocalNotif;
    /**
     * Milliseconds: the delainotif preference in seconds times 1000. Alerts hold the wake lock for
     * this plus 10 ms, and voice cues of an unchanged kind repeat no sooner than this.
     */
    public int notifDelay;
    /**
     * Set as the inverse of vocalNotif wherever both are read, so a cue is either spoken or played
     * as a sound.
     */
    public boolean soundOnly;
    public boolean hasFix;
    public SensorService sensorService;
    /**
     * True while matchRequired holds and the rider is off target outside zone mode; distance and
     * climb are not accumulated then.
     */
    public boolean notRecording;
    public boolean vocalCount;
    /**
     * Marks that tracker, speech, sensor binding and receiver were released, so onDestroy does not
     * repeat what shutdown already did.
     */
    public boolean released;
    /**
     * Zone kind of the last emitted cue; a cue of another kind is emitted at once.
     */
    public int lastCueType;
    public boolean pauseEnabled;
    public TextToSpeech tts;
    public boolean statusFlag;
    /**
     * Set when the workout finishes; startRide returns early until stopRide clears it.
     */
    public boolean ridePaused;
    /**
     * True in zone mode; makes the rider count as on target for the matchRequired and
     * time-on-target checks.
     */
    public boolean zoneLocked;
    /**
     * Every point stored by onSegmentUpdate, in arrival order.
     */
    public ArrayList<GeoPoint> trackPoints;
    public boolean synthesisEnabled;
    public boolean serviceBound;
    /**
     * Metric samples of the current workout, capped at 2000 by dropping the oldest.
     */
    public ArrayList<ProfilPoint> rideSamples;
    public PowerManager.WakeLock wakeLock;
    public float instantPower;
    public Location lastLocation;
    public Runnable updateTask;
    public int maxHrSetting;
    public ZoneTracker zoneTracker;
    /**
     * Tracker ascent total at the previous tracked fix; the difference to the current total is the
     * climb of one fix.
     */
    public double ascentBaseline;
    public WorkoutSummary workoutSummary;
    public float rollingCoef;
    /**
     * Wall-clock start of the current ride in ms; getRideTime subtracts it and the pause totals
     * from the current time.
     */
    public long rideStartTime;
    /**
     * Rider's distance along the recorded route minus the distance the recorded ride had covered
     * at the same moment; positive means ahead.
     */
    public float gapToTarget;
    public Handler uiHandler;
    /**
     * Climb accumulated while the ride clock runs, used as the progress of type 5 goals.
     */
    public double ascentClimbed;
    public int persistence;
    public int gpsCorrection;
    public long lastHeartRateTime;
    /**
     * Sum of tracker time steps spent on target, used for the completion ratio when the ride is
     * saved.
     */
    public long timeInTarget;
    /**
     * Recorded time at the matched point minus the rider's shifted ride time; positive means ahead
     * of the recorded ride.
     */
    public long timeGap;
    public long lastVocalTime;
    public float dragCoefficient;
    public PowerModel powerModel;
    public GeoPoint referencePoint;
    public float bikeWeight;
    public boolean startTriggered;
    public boolean rideActive;
    /**
     * Recorded points of the followed ride, loaded by applyRideState and indexed by row id minus
     * the ride's first row id.
     */
    public ArrayList<TrackPoint> routeSegments;
    public boolean rideRunning;
    public float smoothedHeartRate;
    public Location currentLocation;
    public float averagePower;
    public int minHrSetting;
    /**
     * Highest cadence seen while tracking; stored as a best on save only when below 200.
     */
    public int maxCadence;
    /**
     * Total length of finished pauses in ms.
     */
    public long pauseDuration;
    /**
     * Start time of the current pause; read only while the ride is active and not running.
     */
    public long pauseStartTime;
    public SharedPreferences prefs;
    public Runnable checkTask;
    /**
     * Recorded-ride time at which following began, 2000 ms past the matched point's timestamp, so
     * own ride time plus this maps onto the recorded timeline.
     */
    public long routeOffset;
    /**
     * Heart rate as a percentage of the range from hrMin to hrMax; 0 at or below hrMin.
     */
    public int progressPercent;
    public boolean trackingActive;
    public Ride lastRide;
    public GeoPoint targetPos;
    public float rollingFactor;
    /**
     * Newest three instant power values, averaged into averagePower.
     */
    public Queue<Float> powerHistory;
    public Context appContext;
    public float smoothedCadence;
    public SharedPreferences.OnSharedPreferenceChangeListener prefListener;
    public float sessionDistance;
    public long lastCadenceTime;
    /**
     * Goal amount in zone mode, taken from sortieRef: minutes for type 3, the unit of
     * sessionDistance for type 4 and of ascentClimbed for type 5.
     */
    public int zoneTarget;
    /**
     * Interpolated route point closest to the latest fix, or null when no nearby recorded segment
     * runs the rider's way.
     */
    public TrackPoint nearestSegment;
    /**
     * Last position stored by onSegmentUpdate, handed out by consumeNewPoint.
     */
    public GeoPoint savedPoint;
    public float smoothedAccuracy;
    public Handler backgroundHandler;
    /**
     * Speed divided by wheel size and crank turns per second; 0 when no cadence is known.
     */
    public float gearRatio;
    /**
     * Tracker accuracy must be at or below this before the ride start is triggered.
     */
    public int accuracyLimit;
    /**
     * Zones of the current workout, reloaded by applyRideState for validated rides and passed to
     * each new ZoneTracker.
     */
    public ArrayList<ProfilSegment> zoneList = new ArrayList<>();
    public MediaPlayer mediaPlayer = null;
    public final IBinder binder = new LocalBinder();
    /**
     * Wheel size in millimetres, divided by 1000 in computeGearRatio; onStartCommand replaces the
     * default with the wvalue preference.
     */
    public float wheelSize = 2100.0F;

    /**
     * Writing sonores_notif as false reaches prefListener, which clears soundNotifEnabled, so
     * audio cues stop when Android reports that audio output is becoming noisy, as when headphones
     * are unplugged.
     */
    public final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.media.AUDIO_BECOMING_NOISY".equals(intent.getAction())) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("sonores_notif", false);
                editor.apply();
            }
        }
    };

    /**
     * Processes one fix in stages: matching against the followed route, start detection, power and
     * gear updates, then, while tracking, accumulation, gap computation and announcements.
     * lastLocation is replaced last, so each stage compares against the previous fix.
     */
    @Override
    public void onLocationChanged(Location location) {
        // The flag is cleared right after the broadcast, so it goes out once each time the flag is
        // raised.
        if (gpsProviderAlert) {
            sendBroadcast(new Intent("com.telmerio.bikepowerfree.ACTION_NOTIFICATION_GPSPROVIDER"));
            gpsProviderAlert = false;
        }
        if (!destroyed) {
            currentLocation = location;

            locationTracker.updateLocation(location);
            if (!hasFix) {
                hasFix = true;
            }

            // Route matching runs only while the ride waits on a recorded route; it looks for the
            // nearest point on a nearby segment heading the rider's way.
            if (lastRide.isPending()) {
                // On the first fix priorPoint equals currentPoint, so the direction test below
                // yields 0 and no segment matches.
                Location priorPoint = lastLocation != null ? lastLocation : currentLocation;
                Location currentPoint = currentLocation;
                TrackPoint nearestPoint = null;
                BikeDatabase db = database;
                int sortie = lastRide.sortieRef;
                // Coordinates in millionths of a degree, the unit of the latE6 and lonE6 columns.
                int lat = (int) (currentPoint.getLatitude() * 1e6);
                int lon = (int) (currentPoint.getLongitude() * 1e6);
                int[] index;

                // A sortieRef of 0 has no route; the single entry -1 marks "no candidates" here
                // and below.
                if (sortie == 0) {
                    index = new int[]{-1};
                } else {
                    // Only look at recorded points within the search radius around the current position
                    double latSpan = db.getLatitudeDelta(db.searchRadius);
                    // The longitude span depends on latitude, so the current latitude is passed in
                    // degrees.
                    double lonSpan = db.getLongitudeDelta(db.searchRadius, lat / 1e6);
                    // Bounding-box query on the followed ride's rows, ordered by row id so points
                    // recorded one after another sit next to each other in index.
                    String sql = "SELECT * FROM position WHERE id_sortie = " + sortie
                            + " AND ABS(latE6-(" + lat + "))<(" + (int) (latSpan * 1e6)
                            + ") AND ABS(lonE6-(" + lon + "))<(" + (int) (lonSpan * 1e6) + ") ORDER BY _id";
                    db.db = db.getReadableDatabase();
                    Cursor cursor = db.db.rawQuery(sql, null);
                    if (cursor.moveToFirst()) {
                        index = new int[cursor.getCount()];
                        // Fewer than two rows cannot form a segment, so the -1 marker is used.
                        if (index.length < 2) {
                            index = new int[]{-1};
                            cursor.close();
                        } else {
                            int i = 0;
                            do {
                                index[i++] = cursor.getInt(cursor.getColumnIndex("_id"));
                            } while (cursor.moveToNext());
                            cursor.close();
                        }
                    } else {
                        index = new int[]{-1};
                        cursor.close();
                    }
                }

                BikeDatabase db1 = database;
                int sortie1 = lastRide.sortieRef;
                int firstId = 0;
                // First row id of the followed ride; subtracting it turns a row id into a
                // routeSegments position, which relies on the ride's rows having consecutive ids
                // in routeSegments order.
                String sql = "SELECT * FROM position WHERE id_sortie =  " + sortie1;
                db1.db = db1.getReadableDatabase();
                Cursor cursor = db1.db.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    firstId = cursor.getInt(cursor.getColumnIndex("_id"));
                }
                cursor.close();

                // Each pair of consecutive ids inside the box is a candidate segment; the closest
                // interpolated point under 1000 m from the fix wins.
                if (index[0] != -1 && index.length >= 2) {
                    double distance = 1000.0;
                    double lat1 = priorPoint.getLatitude();
                    double lon1 = priorPoint.getLongitude();
                    double lat2 = currentPoint.getLatitude();
                    double lon2 = currentPoint.getLongitude();
                    int i = 0;
                    do {
                        // Ids differing by 1 were recorded one after the other; any larger gap
                        // means the route left the box between them.
                        if (index[i + 1] - index[i] == 1) {
                            // The direction test below is the dot product of the segment vector
                            // and the rider's move from priorPoint to currentPoint, both in
                            // millionths of a degree; a perpendicular or backward segment gives 0
                            // or less.
                            GeoPoint snapA = routeSegments.get(index[i] - firstId).toGeoPoint();
                            GeoPoint snapB = routeSegments.get(index[i + 1] - firstId).toGeoPoint();
                            // Only segments heading the same way as the rider
                            if ((snapB.getLatitudeE6() - snapA.getLatitudeE6()) * ((int) (lat2 * 1e6) - (int) (lat1 * 1e6))
                                    + (snapB.getLongitudeE6() - snapA.getLongitudeE6()) * ((int) (lon2 * 1e6) - (int) (lon1 * 1e6)) > 0) {
                                TrackPoint point1 = routeSegments.get(index[i] - firstId);
                                TrackPoint point2 = routeSegments.get(index[i + 1] - firstId);
                                double lat1_ = point1.getLatitudeDegrees();
                                double lon1_ = point1.getLongitudeDegrees();
                                double lat2_ = point2.getLatitudeDegrees();
                                double lon2_ = point2.getLongitudeDegrees();
                                double latDiff = lat2_ - lat1_;
                                double lonDiff = lon2_ - lon1_;
                                // norm is the segment length in degrees and dot the current
                                // point's offset from the segment start projected onto it, so frac
                                // = dot / norm is the position along the segment. Example: a
                                // segment from (0, 0) to (0, 0.002) and a rider at (0.0005, 0.001)
                                // give dot 0.001, frac 0.5 and projection (0, 0.001).
                                double norm = Math.hypot(latDiff, lonDiff);
                                double dot = ((lon2 - lon1_) * lonDiff + (lat2 - lat1_) * latDiff) / norm;
                                double projLat = latDiff * dot / norm + lat1_;
                                double projLon = lonDiff * dot / norm + lon1_;
                                double frac = dot / norm;
                                // Use the projection if it lies on the segment, else the segment end
                                double pointLat = lat2_;
                                double pointLon = lon2_;
                                if (!((projLat - lat2_) * (projLat - lat1_) > 0.0) && !((projLon - lon2_) * (projLon - lon1_) > 0.0)) {
                                    pointLat = projLat;
                                    pointLon = projLon;
                                }
                                // The remaining recorded fields are interpolated linearly by frac,
                                // so frac 0.5 between timestamps 10000 and 14000 gives 12000.
                                float elev = (float) ((point2.altitude - point1.altitude) * frac + point1.altitude);
                                long ts = (long) ((point2.timestamp - point1.timestamp) * frac + point1.timestamp);
                                float speed = (float) ((point2.speed - point1.speed) * frac + point1.speed);
                                int dist = (int) ((point2.distance - point1.distance) * frac + point1.distance);
                                int hr = (int) ((point2.heartRate - point1.heartRate) * frac + point1.heartRate);
                                int power = (int) (frac * (point2.cadence - point1.cadence) + point1.cadence);
                                TrackPoint interpolated = new TrackPoint((int) (pointLat * 1e6), (int) (pointLon * 1e6),
                                        elev, ts, speed, dist, hr, power);

                                // A bare Location carries the interpolated point so
                                // Location.distanceTo gives its distance in metres from the fix.
                                Location mock = new Location("");
                                mock.setLongitude(interpolated.getLongitudeDegrees());
                                mock.setLatitude(interpolated.getLatitudeDegrees());
                                mock.setAltitude(interpolated.altitude);
                                mock.setTime(interpolated.timestamp);
                                double gpsDist = mock.distanceTo(currentPoint);
                                if (gpsDist < distance) {
                                    distance = gpsDist;
                                    nearestPoint = new TrackPoint(interpolated);
                                }
                            }
                        }
                        i++;
                    } while (i <= index.length - 2);
                }

                nearestSegment = nearestPoint;
                if (nearestPoint != null) {
                    GpsTracker gpsTracker = locationTracker;
                    double lat1 = gpsTracker.latitude;
                    double lon1 = gpsTracker.longitude;
                    GeoPoint geoPoint = nearestPoint.toGeoPoint();
                    // Great-circle distance from the tracker position to the matched point by the
                    // spherical law of cosines, with degrees converted to radians and a radius of
                    // 6378137 m.
                    double rLat1 = lat1 * 0.01745329238474369;
                    double rLon1 = lon1 * 0.01745329238474369;
                    double rLat2 = geoPoint.getLatitude() * 0.01745329238474369;
                    double rLon2 = geoPoint.getLongitude() * 0.01745329238474369;
                    double cosLat1 = Math.cos(rLat1);
                    double cosLat2 = Math.cos(rLat2);
                    double cartesian1 = Math.cos(rLon2) * (Math.cos(rLon1) * cosLat1 * cosLat2)
                            + Math.sin(rLon2) * (Math.sin(rLon1) * cosLat1 * cosLat2)
                            + Math.sin(rLat2) * Math.sin(rLat1);
                    int dist = (int) (Math.acos(cartesian1) * 6.378137E06);
                    // Within 30 m of the route, with tracking on, an alert fires once: the screen
                    // wakes for notifDelay + 10 ms and a phrase is spoken when vocal cues are on.
                    inTargetZone = dist <= 30.0;
                    if (inTargetZone && !alertSent && trackingActive) {
                        alertSent = true;
                        wakeLock.acquire(notifDelay + 10);
                        if (vocalNotif)
                            speak(getString(2131823855));
                    }
                }
            }

            // Everything below needs two fixes; the very first fix only primes lastLocation.
            if (lastLocation != null) {
                float d = lastLocation.distanceTo(location);
                boolean signalOk = locationTracker.accuracy <= accuracyLimit;

                // The first fix whose accuracy meets accuracyLimit starts recording, or with
                // manual start only wakes the screen and speaks a prompt.
                if (!startTriggered && signalOk) {
                    startTriggered = true;
                    if (!manualStart) {
                        startRecording();
                    } else {
                        wakeLock.acquire(notifDelay + 10);
                        if (vocalNotif)
                            speak(getString(2131823854));
                    }
                }

                if (heartRate > maxHeartRate)
                    maxHeartRate = heartRate;

                // Example: hrMin 60, hrMax 180 and heart rate 150 give 90 * 100 / 120 = 75. The
                // hrMax != hrMin check keeps the divisor from being zero.
                progressPercent = heartRate > lastRide.hrMin && lastRide.hrMax != 1 && lastRide.hrMax != lastRide.hrMin
                        ? (int) ((heartRate - lastRide.hrMin) * 100.0F / (lastRide.hrMax - lastRide.hrMin)) : 0;

                // Instant power from the previous fix's speed and the tracker's speed, time step,
                // slope, bearing and altitude, with the mass, rolling and drag values given to the
                // power model in onStartCommand.
                instantPower = powerModel.computePower(lastLocation.getSpeed(), locationTracker.speed,
                        locationTracker.timeDelta, locationTracker.slope, (float) locationTracker.bearing, locationTracker.altitude);

                // Rolling mean over the newest three values: 200, 220 and 240 give 220, and a
                // fourth value pushes 200 out.
                powerHistory.add(instantPower);
                if (powerHistory.size() > 3)
                    powerHistory.poll();
                averagePower = 0;
                for (Float powerVal : powerHistory) {
                    averagePower += powerVal;
                }
                if (powerHistory.size() != 0)
                    averagePower /= (float) powerHistory.size();
                // With no cadence the ratio is set to 0, which also keeps computeGearRatio from
                // dividing by zero.
                if (cadence != 0) {
                    computeGearRatio();
                } else
                    gearRatio = 0;

                // Smoothing and accumulation start only after startRecording has set
                // trackingActive.
                if (trackingActive) {
                    if (heartRate != 0)
                        smoothedHeartRate = locationTracker.blendSpeed(smoothedHeartRate, heartRate);
                    if (cadence != 0)
                        smoothedCadence = locationTracker.blendSpeed(smoothedCadence, cadence);
                    smoothedAccuracy = locationTracker.blendSpeed(smoothedAccuracy, locationTracker.accuracy);
                    if (cadence > maxCadence)
                        maxCadence = cadence;

                    // Accumulates only while the ride clock runs and no recorded ride is being
                    // followed.
                    if (rideRunning && !followingTrack) {
                        // With matchRequired, time off target outside zone mode stops accumulation
                        // and sets notRecording.
                        if (!zoneLocked && !zoneTracker.inTarget && matchRequired) {
                            notRecording = true;
                        } else {
                            sessionDistance += d;
                            // Adds only the rise of getAscentTotal() since ascentBaseline. The
                            // baseline is reset on every tracked fix at the end of this block, so
                            // each fix contributes its own increment.
                            ascentClimbed = locationTracker.getAscentTotal() - ascentBaseline + ascentClimbed;
                            notRecording = false;

                            // Validated workouts keep one metric sample per tracked fix.
                            if (lastRide.isValidatedStatus()) {
                                rideSamples.add(buildRideSample());
                                if (rideSamples.size() > 2000)
                                    rideSamples.remove(0);
                            }
                        }
                        if (zoneLocked || zoneTracker.inTarget) {
                            timeInTarget += locationTracker.timeDelta;
                        }
                    }

                    // Compares the rider's position on the recorded route with where the recorded
                    // ride was at the same elapsed time.
                    if (followingTrack) {
                        if (nearestSegment != null) {
                            float segmentDistance = nearestSegment.distance;
                            // Own ride time shifted by routeOffset is the matching moment on the
                            // recorded timeline, clamped to its span.
                            long elapsedTime = getRideTime() + routeOffset;
                            elapsedTime = Math.max(Math.min(elapsedTime, routeSegments.get(routeSegments.size() - 1).timestamp), 0L);
                            int position = 0;

                            // Linear scan to the first recorded point whose timestamp is at least
                            // elapsedTime, stopping at the last index.
                            while (routeSegments.get(position).timestamp < elapsedTime && position < routeSegments.size() - 1) {
                                position++;
                            }

                            // Distance covered on the recorded ride at the same elapsed time
                            float segmentFactor = 0.0F;
                            if (position > 0 && elapsedTime <= routeSegments.get(position).timestamp) {
                                long durationBefore = routeSegments.get(position - 1).timestamp;
                                long durationAfter = routeSegments.get(position).timestamp;
                                float distBefore = routeSegments.get(position - 1).distance;
                                // Example: points at 10000 and 20000 ms with distances 50 and 110
                                // and elapsedTime 15000 give 0.5 * 60 + 50 = 80. At position 0 the
                                // value stays 0.
                                segmentFactor = (int) ((elapsedTime - durationBefore) / ((durationAfter - durationBefore) * 1.0F)
                                        * (routeSegments.get(position).distance - routeSegments.get(position - 1).distance) + distBefore);
                            }

                            // Positive when the rider has covered more of the route than the
                            // recorded ride had at the same moment.
                            gapToTarget = segmentDistance - (elapsedTime > routeSegments.get(position).timestamp
                                    ? routeSegments.get(position).distance
                                    : segmentFactor);
                            // Example: matched point at 300000 ms, routeOffset 0 and ride time
                            // 280000 give 20000, i.e. 20 s ahead of the recorded ride.
                            long gap = timeGap = nearestSegment.timestamp - routeOffset - getRideTime();
                            workoutSummary.distanceGap = gapToTarget;
                            workoutSummary.timeGap = gap;
                            workoutSummary.gapUnknown = false;
                        } else {
                            // No matched point on this fix, so the summary marks the gap as
                            // unknown.
                            workoutSummary.gapUnknown = true;
                        }
                    }

                    // In zone mode the progress text is refreshed before the announcement task is
                    // posted 10 ms later on uiHandler.
                    if (synthesisEnabled && vocalCount) {
                        if (zoneMode) {
                            workoutSummary.zoneProgress = formatZoneProgress();
                        }
                        GpsCheckTask announceTask = new GpsCheckTask(this);
                        uiHandler.postDelayed(announceTask, 10L);
                    }

                    ascentBaseline = locationTracker.getAscentTotal();
                }
            }

            lastLocation = location;
        }
    }

    // Development in metres per crank turn
    private void computeGearRatio() {
        // Example: speed 8, wheelSize 2100 and cadence 90 give 8 / 2.1 / 1.5 ≈ 2.54;
        // computeGearRatio runs only when cadence is not 0.
        gearRatio = locationTracker.speed / (wheelSize / 1000.0F) / (cadence / 60.0F);
    }

    /**
     * Returned by onBind; a client in the same process casts it and calls getService to reach this
     * instance.
     */
    public class LocalBinder extends Binder {
        public GpsService getService() {
            return GpsService.this;
        }
    }

    /**
     * Builds the remaining-goal text for zone mode from the sport type; other types return an
     * empty string.
     */
    public String formatZoneProgress() {
        String display = "";
        if (lastRide.sportType == 3) {
            // Type 3: zoneTarget minutes minus ride time, floored at 0; a goal of 30 after 10
            // minutes of riding shows 20 minutes.
            long remaining = Math.max(0L, zoneTarget * 60000L - getRideTime());
            display = UiUtils.formatDuration(remaining);
        } else if (lastRide.sportType == 4) {
            // Type 4: remaining distance converted to the long distance unit and shown with two
            // decimals, floored at 0.
            float distance = Math.max(0.0F, units.toLongDistanceUnit(zoneTarget - sessionDistance));
            display = String.format(Locale.getDefault(), "%1$.2f %2$s", Float.valueOf(distance), units.longDistanceUnit);
        } else if (lastRide.sportType == 5) {
            // Type 5: remaining climb converted to the height unit as a whole number, floored at
            // 0.
            int elevation = Math.max(0, (int) units.toHeightUnit((float) zoneTarget - (float) ascentClimbed));
            display = String.format(Locale.getDefault(), "%1$d %2$s", Integer.valueOf(elevation), units.heightUnit);
        }
        return display;
    }

    /**
     * Switches the service to a new ride goal: ends any active ride, loads the followed route or
     * the zones the type needs, and sets zone, timed or segment mode. A Profil whose type and
     * value already match the ride changes nothing; null is ignored.
     */
    public void applyRideState(Profil ride) {
        if (ride == null) return;

        if (ride.type == lastRide.sportType && ride.value == lastRide.sortieRef) {
            return;
        }
        // pauseRide clears rideRunning, so the stopRide call at the end ends an active ride
        // through its branch that does not restart it.
        pauseRide();
        alertSent = false;
        workoutSummary.showGap = false;
        lastRide.sportType = ride.type;
        lastRide.sortieRef = ride.value;
        if (lastRide.isPending()) {
            // The followed route is loaded and the database search radius sized to its longest gap
            // between consecutive points.
            routeSegments = database.getTrackPoints(lastRide.sortieRef);
            // Search radius from the longest gap between consecutive recorded points
            int maxDist = 0;
            if (routeSegments.size() > 0) {
                TrackPoint last = routeSegments.get(0);
                for (TrackPoint pt : routeSegments) {
                    maxDist = Math.max(maxDist, (int) new GeoPoint(last.latitudeE6, last.longitudeE6)
                            .distanceToAsDouble(new GeoPoint(pt.latitudeE6, pt.longitudeE6)));
                    last = pt;
                }
            }
            BikeDatabase db = database;
            // Example: a longest gap of 40 m gives hypot(40, 100) + 10 ≈ 117 m.
            db.searchRadius = Math.max((int) (Math.hypot(maxDist, 100) + 10.0), 50);
        }
        // Types 3 to 5 reuse sortieRef as the goal amount that formatZoneProgress counts down.
        if (lastRide.sportType >= 3 && lastRide.sportType <= 5) {
            zoneMode = true;
            zoneTarget = lastRide.sortieRef;
            zoneLocked = true;
        } else {
            zoneMode = false;
            zoneLocked = false;
        }
        workoutSummary.showZoneProgress = zoneMode;

        // A new ZoneTracker is built from the reloaded zones, so zone progress and seen-sensor
        // flags start fresh.
        if (lastRide.isValidatedStatus()) {
            zoneList = database.loadZones(lastRide.sportType);
            zoneTracker = new ZoneTracker(appContext, zoneList, units, this);
            rideSamples.clear();
        }

        int sportType = lastRide.sportType;
        // Type 6 is the timed speed test: updateTask ends it after 20 s below a speed zone and
        // records peakValue, which handleCommand saves.
        if (sportType == 6) {
            ZoneTracker zone = zoneTracker;
            zone.timedMode = true;
            zone.peakValue = 0.0F;
            zone.tracker = locationTracker;
        }

        // Type 14 records a start point at zone kind 9 and an end point at zone kind 7, from which
        // handleCommand estimates power on save.
        if (sportType == 14) {
            ZoneTracker zone = zoneTracker;
            zone.segmentMode = true;
            zone.startPoint = null;
            zone.endPoint = null;
            zone.tracker = locationTracker;
        }

        stopRide();
    }

    /**
     * While running, this is wall time minus accumulated pauses. While paused, the growing current
     * pause is subtracted as well, so the value stays constant until resume.
     */
    public long getRideTime() {
        // Example: started at 0, now 600000 with 60000 paused gives 540000; paused since 500000,
        // it gives 600000 - (60000 + 100000) = 440000, the value at the moment of pausing.
        return System.currentTimeMillis() - rideStartTime
                - (rideRunning ? pauseDuration : pauseDuration + System.currentTimeMillis() - pauseStartTime);
    }

    /**
     * Once SensorService is bound, it receives this service as its data store and sensorCallback
     * as tick listener, then is asked to connect the saved heart-rate and cadence devices.
     */
    public final ServiceConnection sensorConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            SensorService.SensorBinder sensorBinder = (SensorService.SensorBinder) binder;
            sensorService = sensorBinder.getService();
            serviceBound = true;
            // Set up callbacks
            sensorService.dataStore = GpsService.this;
            sensorService.tickListener = sensorCallback;

            // Connect the configured sensors
            String hrAddress = prefs.getString("deviceHR", "");
            String cadAddress = prefs.getString("deviceCAD", "");
            int hrSelection = prefs.getInt("deviceHRprot", 0);
            int cadSelection = prefs.getInt("deviceCADprot", 0);

            // Protocol setting 75 sends that device's address to bindBluetoothLe and 76 to
            // startDeviceSearch; the other sensor gets an empty address, and a call is skipped
            // when neither sensor uses its protocol.
            if (hrSelection == 75 || cadSelection == 75) {
                sensorService.bindBluetoothLe(
                        hrSelection == 75 ? hrAddress : "",
                        cadSelection == 75 ? cadAddress : "");
            }

            if (hrSelection == 76 || cadSelection == 76) {
                sensorService.startDeviceSearch(
                        hrSelection == 76 ? hrAddress : "",
                        cadSelection == 76 ? cadAddress : "");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only the flag is cleared; sensorService stays referenced.
            serviceBound = false;
        }
    };

    /**
     * Starts tracking once: the first call resets maxHeartRate, calls setStationary(false) on the
     * tracker and shows a 5 s toast; later calls do nothing until a new service start.
     */
    public void startRecording() {
        if (!trackingActive) {
            trackingActive = true;
            maxHeartRate = 0;
            locationTracker.setStationary(false);
            UiUtils.showTimedToast(appContext, getString(2131820696), 5000L);
        }
    }

    /**
     * Starts or resumes the ride clock for long rides and makes sure the once-a-second updateTask
     * runs for validated workouts. Returns at once while ridePaused marks a finished workout.
     */
    public void startRide() {
        if (ridePaused) return;

        if (lastRide.isLongRide()) {
            // Each start or resume of a validated workout resets the zone tracker's finished flag,
            // elapsed time and peak.
            if (lastRide.isValidatedStatus()) {
                ZoneTracker zone = zoneTracker;
                zone.finished = false;
                zone.elapsedMs = 0L;
                zone.peakValue = 0f;
            }

            if (!rideActive) {
                rideStartTime = System.currentTimeMillis();
                pauseDuration = 0L;

                // Following begins only if the near-route alert fired before the start; the
                // recorded timeline is joined 2000 ms past the matched point's timestamp.
                if (lastRide.isPending() && alertSent && !followingTrack) {
                    routeOffset = 0L;
                    if (nearestSegment != null) {
                        routeOffset = nearestSegment.timestamp + 2000L;
                        followingTrack = true;
                        workoutSummary.showGap = true;
                    }
                    // With no matched point routeOffset stays 0, which gives the route's first
                    // point when its timestamps are not negative.
                    targetPos = interpolatePoint(routeOffset, routeSegments);
                }

                // Goal distance and climb are counted from this start for long rides without a
                // followed route.
                if (lastRide.isLongRide() && !lastRide.isPending()) {
                    ascentBaseline = locationTracker.getAscentTotal();
                    sessionDistance = 0f;
                }

                rideActive = true;
                rideRunning = true;

            } else if (!rideRunning) {
                // resume
                rideRunning = true;
                // Resume adds the pause that just ended: paused at 100000 and resumed at 130000
                // with 5000 already paused gives 35000.
                long totalPaused = pauseDuration;
                long pauseNow = System.currentTimeMillis();
                long newPauseDuration = (pauseNow - pauseStartTime);
                pauseDuration = totalPaused + newPauseDuration;
            }
        }

        if (lastRide.isValidatedStatus()) {
            // getAndSet keeps a single updateTask chain, and a tick of an ended chain still queued
            // is dropped. A second chain would double the tick rate.
            if (!updateRunning.getAndSet(true)) {
                uiHandler.removeCallbacks(updateTask);
                uiHandler.postDelayed(updateTask, 1000L);
            }
        }
    }

    /**
     * Stamps the pause start only when a running ride pauses, so repeated calls do not move it;
     * clearing updateRunning ends the updateTask chain at its next tick.
     */
    public void pauseRide() {
        if (rideActive && rideRunning) {
            pauseStartTime = System.currentTimeMillis();
        }
        rideRunning = false;
        updateRunning.set(false);
    }

    @Override
    public void onCreate() {
        database = BikeDatabase.getInstance(this);
        appContext = this;
        // Each handler binds to the looper of the thread running onCreate, the main thread for a
        // service, so every task posted here runs there.
        mainHandler = new Handler();
        backgroundHandler = new Handler();
        uiHandler = new Handler();
        trackPoints = new ArrayList<>();
        powerHistory = new LinkedList<>();
        released = false;
        processCheckActive = new AtomicBoolean(true);
        updateRunning = new AtomicBoolean(false);

        PowerManager powerMgr = (PowerManager) getSystemService(POWER_SERVICE);
        if (powerMgr != null) {
            // Screen wake lock that also turns the screen on, acquired with a timeout whenever a
            // cue needs the display.
            wakeLock = powerMgr.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                    PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG:SCREEN");
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Kept in a field because SharedPreferences holds its change listeners weakly.
        prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                switch (key) {
                    case "vocal_maj":
                        // The preference is a string; an index outside 0 to 5 leaves the summary
                        // interval unchanged.
                        vocalInterval = Integer.parseInt(prefs.getString("vocal_maj", ""));
                        setUpdateInterval(vocalInterval);
                        break;
                    case "persistance":
                        persistence = Integer.parseInt(prefs.getString("persistance", ""));
                        break;
                    // A change re-reads both sound settings and derives soundOnly as the inverse
                    // of vocalNotif; noisyReceiver silences cues through this path.
                    case "sonores_notif":
                        soundNotifEnabled = Boolean.valueOf(prefs.getBoolean("sonores_notif", false));
                        vocalNotif = Boolean.valueOf(prefs.getBoolean("vocal_notif", false));
                        soundOnly = vocalNotif ? false : true;
                        break;
                    case "vocalCount":
                        vocalCount = Boolean.valueOf(prefs.getBoolean("vocalCount", false));
                        setUpdateInterval(vocalInterval);
                        break;
                }
            }
        };
        prefs.registerOnSharedPreferenceChangeListener(prefListener);
        units = new UnitConverter(
                Integer.parseInt(prefs.getString("speedUnit", "")),
                1031,
                Integer.parseInt(prefs.getString("weightUnit", "")),
                Integer.parseInt(prefs.getString("elevationUnit", "")),
                Integer.parseInt(prefs.getString("heightUnit", "")),
                Integer.parseInt(prefs.getString("absDistUnit", "")),
                Integer.parseInt(prefs.getString("relDistUnit", "")));

        // The receiver is registered for two actions but acts only on the noisy-audio one.
        IntentFilter stopFilter = new IntentFilter();
        stopFilter.addAction("com.telmerio.bikepowerfree.ACTION_COMPTEUR");
        stopFilter.addAction("android.media.AUDIO_BECOMING_NOISY");
        registerReceiver(noisyReceiver, stopFilter);

        heartRate = 0;
        cadence = 0;

        // Runs at once and then every 60 s while processCheckActive holds; with persistence 1 and
        // the app in front it wakes the screen for 10 s and beeps. After the flag is cleared, a
        // run already queued executes once more and stops.
        checkTask = new Runnable() {
            @Override
            public void run() {
                if (persistence == 1 && isAppForeground()) {
                    wakeLock.acquire(10000L);
                    playSound(R.raw.bip);
                }
                if (processCheckActive.get()) {
                    backgroundHandler.postDelayed(this, 60000L);
                }
            }
        };
        backgroundHandler.post(checkTask);

        // One tick of the workout engine, repeated every second while updateRunning holds: finds
        // the current zone from the ride time, checks that zone's metric against its bounds,
        // builds the cue, emits it, and pauses the ride when the workout ends. Zone mode skips the
        // engine but keeps ticking.
        updateTask = new Runnable() {
            @Override
            public void run() {
                // A tick queued before pauseRide returns here without reposting, which ends the
                // chain.
                if (!updateRunning.get())
                    return;

                if (!zoneMode) {
                    ZoneTracker handler = zoneTracker;
                    long elapsed = getRideTime();
                    float speed = locationTracker.speed;
                    float heartRatePercent = progressPercent;
                    float cadence = GpsService.this.cadence;
                    if (!handler.finished) {
                        // A sensor metric is judged only after the sensor has once reported it;
                        // until then heart-rate and cadence zones count as on target.
                        if (!handler.heartRateSeen && heartRatePercent > 0f)
                            handler.heartRateSeen = true;
                        if (!handler.cadenceSeen && cadence > 0f)
                            handler.cadenceSeen = true;
                        int index = 0;
                        // Walks the zone lengths in seconds to the current zone, leaving the time
                        // inside it in elapsed. Example: zones of 300 and 600 s at 420000 ms stop
                        // at index 1 with 120000 left. Past the total, index equals the zone count
                        // and the workout is done.
                        while (index < handler.zones.size() && elapsed > handler.zones.get(index).length * 1000L) {
                            elapsed -= handler.zones.get(index).length * 1000L;
                            index++;
                        }

                        boolean workoutDone;
                        if (index < handler.zones.size() || elapsed < 0L || handler.finished) {
                            workoutDone = false;
                            handler.zoneKind = handler.zones.get(index).kind;
                            float lowerTarget = handler.zones.get(index).low;
                            float upperTarget = handler.zones.get(index).high;
                            // Defaults for this tick: on target, no cue, bip sound, metric 0.
                            handler.metricType = 0;
                            handler.inTarget = true;
                            handler.cueDue = false;
                            handler.cueVoice = false;
                            handler.cueSound = R.raw.bip;
                            handler.cueChanged = false;

                            switch (handler.zoneKind) {
                                case 0:
                                    break;

                                case 1: // Heart rate zone
                                    // Bounds are percentages like progressPercent. Off target the
                                    // cue names the midpoint, e.g. 60 and 70 give "65 %", with
                                    // title and icon chosen by the side of the range the value is
                                    // on.
                                    handler.metricType = 4;
                                    if (heartRatePercent >= lowerTarget && heartRatePercent <= upperTarget) {
                                        break;
                                    }
                                    handler.inTarget = !handler.heartRateSeen;
                                    handler.cueText = String.format(Locale.getDefault(), "%d %%",
                                            Integer.valueOf((int) ((upperTarget + lowerTarget) / 2.0F)));
                                    handler.cueDue = true;
                                    handler.cueVoice = true;

                                    if (!(heartRatePercent < lowerTarget)) {
                                        handler.cueTitle = String.format("%1$s %2$s %3$s",
                                                handler.context.getString(2131823861),
                                                handler.context.getString(2131823860), handler.cueText);
                                        handler.cueIcon = R.drawable.ic_ralentir;
                                    } else {
                                        handler.cueTitle = String.format("%1$s %2$s %3$s",
                                                handler.context.getString(2131823852),
                                                handler.context.getString(2131823860), handler.cueText);
                                        handler.cueIcon = R.drawable.ic_accelerer;
                                    }
                                    handler.cueChanged = true;
                                    break;

                                case 2: // Speed zone
                                    handler.metricType = 1;
                                    // Returning into the range resets the timed-test counter, so
                                    // the test ends only after 20 s spent below the range without
                                    // coming back into it.
                                    if (speed >= lowerTarget && speed <= upperTarget) {
                                        handler.cueDue = false;
                                        handler.elapsedMs = 0L;
                                        break;
                                    }
                                    handler.inTarget = false;
                                    float zoneSpeed = (upperTarget + lowerTarget) / 2.0F;
                                    handler.cueText = String.format(Locale.getDefault(), "%1$d %2$s",
                                            (int) handler.units.toSpeedUnit(zoneSpeed), handler.units.speedUnit);

                                    // The spoken unit word is chosen from the unit symbol; an
                                    // unknown symbol leaves it empty.
                                    int targetSpeed = (int) handler.units.toSpeedUnit(zoneSpeed);
                                    String unitLabel;
                                    switch (handler.units.speedUnit) {
                                        case "m/s":
                                            unitLabel = handler.context.getString(2131820555);
                                            break;
                                        case "mph":
                                            unitLabel = handler.context.getString(2131820553);
                                            break;
                                        case "km/h":
                                            unitLabel = handler.context.getString(2131820549);
                                            break;
                                        default:
                                            unitLabel = "";
                                            break;
                                    }
                                    String result = String.format(Locale.getDefault(), "%1$d %2$s", targetSpeed, unitLabel);
                                    handler.cueDue = true;
                                    handler.cueVoice = true;

                                    if (speed < lowerTarget) {
                                        handler.cueTitle = String.format("%1$s %2$s %3$s",
                                                handler.context.getString(2131823852),
                                                handler.context.getString(2131823868), result);
                                        handler.cueIcon = R.drawable.ic_accelerer;
                                        handler.cueChanged = true;

                                        // Speed test ends after 20 s below the target
                                        if (handler.timedMode && (handler.elapsedMs += handler.tracker.timeDelta) > 20000L) {
                                            // The test result is the lower bound of the zone that
                                            // could not be held, kept only when above the first
                                            // zone's lower bound.
                                            if (lowerTarget > handler.zones.get(0).low) {
                                                handler.peakValue = lowerTarget;
                                            }
                                            workoutDone = true;
                                        }
                                    } else {
                                        handler.cueTitle = String.format("%1$s %2$s %3$s",
                                                handler.context.getString(2131823861),
                                                handler.context.getString(2131823868), result);
                                        handler.cueIcon = R.drawable.ic_ralentir;
                                        handler.cueChanged = true;
                                    }
                                    break;

                                case 6: // Cadence zone
                                    handler.metricType = 2;
                                    // Same pattern as heart rate with an rpm midpoint: bounds 80
                                    // and 90 give "85 rpm".
                                    if (cadence >= lowerTarget && cadence <= upperTarget) {
                                        break;
                                    }
                                    handler.inTarget = !handler.cadenceSeen;
                                    handler.cueText = String.format(Locale.getDefault(), "%d rpm",
                                            Integer.valueOf((int) ((upperTarget + lowerTarget) / 2.0F)));
                                    handler.cueDue = true;
                                    handler.cueVoice = true;

                                    if (cadence < lowerTarget) {
                                        handler.cueTitle = String.format("%1$s %2$s %3$s",
                                                handler.context.getString(2131823852),
                                                handler.context.getString(2131823853), handler.cueText);
                                        handler.cueIcon = R.drawable.ic_accelerer;
                                    } else {
                                        handler.cueTitle = String.format("%1$s %2$s %3$s",
                                                handler.context.getString(2131823861),
                                                handler.context.getString(2131823853), handler.cueText);
                                        handler.cueIcon = R.drawable.ic_ralentir;
                                    }
                                    handler.cueChanged = true;
                                    break;

                                case 7: // recovery
                                    handler.cueTitle = handler.context.getString(2131823862);
                                    handler.cueIcon = R.drawable.ic_recuperer;
                                    handler.cueText = "";
                                    handler.cueDue = true;
                                    // In segment mode the first recovery zone records the
                                    // tracker's predicted fix as the end point.
                                    if (handler.segmentMode && handler.endPoint == null) {
                                        handler.endPoint = handler.tracker.predictFix();
                                    }
                                    break;

                                case 8: // warning
                                    handler.cueTitle = handler.context.getString(2131823858);
                                    handler.cueIcon = R.drawable.ic_warning_white_24dp;
                                    handler.cueText = "";
                                    handler.cueDue = true;
                                    break;

                                case 9:
                                    handler.cueTitle = handler.context.getString(2131823859);
                                    handler.cueIcon = R.drawable.ic_accelerer;
                                    handler.cueText = "";
                                    handler.cueDue = true;
                                    handler.cueVoice = true;
                                    // In segment mode the first kind-9 zone records the start
                                    // point; with the end point it feeds the power estimate in
                                    // handleCommand.
                                    if (handler.segmentMode && handler.startPoint == null) {
                                        handler.startPoint = handler.tracker.predictFix();
                                    }
                                    break;

                                // Unknown kinds count as off target and emit no cue.
                                default:
                                    handler.inTarget = false;
                                    break;
                            }
                        } else {
                            workoutDone = true;
                        }

                        if (workoutDone) {
                            // Kind 1000 belongs to no zone, so the finish cue counts as a change
                            // from the last zone cue.
                            handler.zoneKind = 1000;
                            handler.cueTitle = handler.context.getString(2131823865);
                            handler.cueIcon = R.drawable.ic_terminer;
                            handler.cueText = "";
                            handler.cueDue = true;
                            handler.finished = true;
                            handler.cueChanged = false;
                        }

                        if (handler.cueDue) {
                            AlertSink sink = handler.sink;
                            int cueType = handler.zoneKind;
                            String title = handler.cueTitle;
                            int sound = handler.cueSound;
                            boolean vocal = handler.cueVoice;
                            GpsService gpsService = (GpsService) sink;
                            // A cue goes out when its kind changes, or for voice cues when
                            // notifDelay has passed since the last one; with notifDelay 10000 an
                            // off-target speed cue repeats at most every 10 s.
                            if (cueType != gpsService.lastCueType
                                    || (vocal && System.currentTimeMillis() - gpsService.lastVocalTime > gpsService.notifDelay)) {
                                if (gpsService.soundNotifEnabled) {
                                    // Spoken when vocal cues are on, otherwise played as a sound
                                    // through soundOnly; both need soundNotifEnabled.
                                    if (gpsService.vocalNotif) {
                                        gpsService.speak(title);
                                    }
                                    if (gpsService.soundOnly) {
                                        gpsService.playSound(sound);
                                    }
                                }
                                if (gpsService.visualNotif) {
                                    if (gpsService.wakeOnVisual && gpsService.isAppForeground()) {
                                        gpsService.wakeLock.acquire(gpsService.notifDelay + 10);
                                    }
                                    // The visual notification is posted 500 ms later on
                                    // mainHandler; the screen wakes first only when wakeOnVisual
                                    // is set and the app is in front.
                                    NotificationTask task = new NotificationTask(gpsService);
                                    gpsService.mainHandler.postDelayed(task, 500L);
                                }
                                gpsService.lastVocalTime = System.currentTimeMillis();
                                gpsService.lastCueType = cueType;
                            }
                        }

                        if (handler.finished) {
                            GpsService gpsService = (GpsService) handler.sink;
                            // A finished workout sets ridePaused, so startRide cannot restart it
                            // until stopRide clears the flag.
                            gpsService.ridePaused = true;
                            gpsService.pauseRide();
                        }
                    }
                }

                // Reposted every second, in zone mode as well.
                uiHandler.postDelayed(this, 1000L);
            }
        };
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        processCheckActive.set(false);
        updateRunning.set(false);

        if (!released) {
            released = true;
            locationTracker.stop();
            // Drops the tracker's reference to the service context.
            locationTracker.context = null;

            if (ttsStarted) {
                tts.shutdown();
                ttsStarted = false;
            }

            if (serviceBound) {
                unbindService(sensorConnection);
                serviceBound = false;
            }

            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException;
                // the catch absorbs it.
                unregisterReceiver(noisyReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastRide = database.getRide(-1);
        // A validated ride or one with id 0 is not reused; a new ride is inserted and given
        // sortieRef -1.
        if (lastRide.isValidated || lastRide.id == 0) {
            lastRide = new Ride();
            database.insertRide(lastRide);
            lastRide.sortieRef = -1;
        }
        lastRide.date = System.currentTimeMillis() / 1000L;
        float weight = prefs.getFloat("poids", 0f);
        // A missing or zero weight falls back to 70.
        lastRide.weight = weight == 0f ? 70f : weight;
        database.saveRide(lastRide);
        database.setCurrentSortie(lastRide.id);

        sortieId = lastRide.id;
        minHrSetting = prefs.getInt("fcminutilise", 0);
        maxHrSetting = prefs.getInt("fcmaxutilise", 0);
        // Decimal commas are accepted for bike weight and GPS correction.
        bikeWeight = Float.parseFloat(prefs.getString("poidsvelo", "").replace(",", "."));
        rollingFactor = Float.parseFloat(prefs.getString("cf", ""));
        dragCoefficient = Float.parseFloat(prefs.getString("scx", ""));

        synthesisEnabled = AppUtils.getBooleanPref(prefs, "synthese", false);
        persistence = Integer.parseInt(prefs.getString("persistance", ""));
        gpsCorrection = (int) Float.parseFloat(prefs.getString("correctgps", "").replace(",", "."));
        pauseEnabled = AppUtils.getBooleanPref(prefs, "pause", false);
        matchRequired = AppUtils.getBooleanPref(prefs, "matchRequired", false);
        wakeOnVisual = AppUtils.getBooleanPref(prefs, "visual_notif_wake", false);
        manualStart = AppUtils.getBooleanPref(prefs, "demarrage_man", false);
        visualNotif = AppUtils.getBooleanPref(prefs, "visual_notif", false);
        soundNotifEnabled = AppUtils.getBooleanPref(prefs, "sonores_notif", false);
        vocalNotif = AppUtils.getBooleanPref(prefs, "vocal_notif", false);
        soundOnly = !vocalNotif;
        vocalCount = AppUtils.getBooleanPref(prefs, "vocalCount", false);
        vocalInterval = Integer.parseInt(prefs.getString("vocal_maj", ""));
        notifDelay = Integer.parseInt(prefs.getString("delainotif", "")) * 1000;
        accuracyLimit = Integer.parseInt(prefs.getString("accuracygps", ""));
        wheelSize = Integer.parseInt(prefs.getString("wvalue", ""));
        // Rolling coefficient by surface 0 to 3, from 0.01 down to 0.004; any other surface keeps
        // 0.008.
        rollingCoef = 0.008f;
        switch (lastRide.surface) {
            case 0:
                rollingCoef = 0.01f;
                break;
            case 1:
                rollingCoef = 0.008f;
                break;
            case 2:
                rollingCoef = 0.006f;
                break;
            case 3:
                rollingCoef = 0.004f;
                break;
        }

        // A zero minimum heart rate falls back to 60.
        if (minHrSetting == 0) minHrSetting = 60;
        if (maxHrSetting == 0) {
            int birthYear = prefs.getInt("birthdayYear", 0);
            int birthMonth = prefs.getInt("birthdayMonth", 0);
            int birthDay = prefs.getInt("birthdayDay", 0);
            if (birthYear != 0) {
                Calendar now = Calendar.getInstance();
                // Age starts one year short and is raised once the birthday month has passed or
                // its day is reached within that month.
                int age = now.get(Calendar.YEAR) - birthYear - 1;
                if (now.get(Calendar.MONTH) > birthMonth) {
                    age = now.get(Calendar.YEAR) - birthYear;
                }
                if (now.get(Calendar.MONTH) == birthMonth && now.get(Calendar.DAY_OF_MONTH) >= birthDay) {
                    age = now.get(Calendar.YEAR) - birthYear;
                }
                // Example: age 30 gives 206.9 - 20.1 = 186; age 50 gives 191.5 - 0.007 * 2500 =
                // 174. Without a birth year the maximum is 180.
                if (age < 35 || age > 75) {
                    maxHrSetting = (int) (206.9f - age * 0.67f);
                }
                if (age >= 35 && age <= 75) {
                    maxHrSetting = (int) (191.5f - 0.007f * (float) age * (float) age);
                }
            } else {
                maxHrSetting = 180;
            }
        }

        savedPoint = null;
        Intent compteurIntent = new Intent(this, Compteur.class);
        compteurIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        compteurIntent.putExtra("numSortie", sortieId);
        // Tapping the notification opens Compteur for this ride; its action sends Compteur the
        // close action. Both use request code 0, but their different actions make them separate
        // PendingIntents.
        PendingIntent compteurPending = PendingIntent.getActivity(this, 0, compteurIntent, PendingIntent.FLAG_IMMUTABLE);
        Intent closeIntent = new Intent(this, Compteur.class);
        closeIntent.setAction("close");
        closeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent closePending = PendingIntent.getActivity(this, 0, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        int sdk = Build.VERSION.SDK_INT;
        String channelId = "com.telmerio.bikepower";
        // From API 26 the notification needs a channel, created here with IMPORTANCE_NONE.
        if (sdk >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "GpsService", NotificationManager.IMPORTANCE_NONE);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
        Bitmap scaledLogo = Bitmap.createScaledBitmap(logoBitmap, 128, 128, false);
        Notification notif = new NotificationCompat.Builder(this, channelId)
                .setContentTitle(getString(2131820621))
                .setTicker(getString(2131823766))
                .setContentText(getString(2131823992))
                .addAction(R.drawable.ic_save_grey600_24dp, getString(2131820605), closePending)
                .setSmallIcon(R.drawable.ic_crank_white_24dp)
                .setLargeIcon(scaledLogo)
                .setContentIntent(compteurPending)
                .setOngoing(true)
                .build();
        startForeground(101, notif);
        // TextToSpeech starts asynchronously; onInit sets the language when it reports success,
        // status 0.
        if (synthesisEnabled && !ttsStarted) {
            tts = new TextToSpeech(this, this);
            ttsStarted = true;
        }
        // Total mass is bike plus rider; the ride direction is multiplied by 45 before reaching
        // the power model, so 2 becomes 90.
        powerModel = new PowerModel(bikeWeight + lastRide.weight, rollingCoef, rollingFactor,
                dragCoefficient, lastRide.windSpeed, lastRide.direction * 45);
        locationTracker = new GpsTracker(pauseEnabled, this, appContext);
        locationTracker.altitudeOffset = gpsCorrection;
        rideSamples = new ArrayList<>();
        zoneTracker = new ZoneTracker(appContext, zoneList, units, this);
        lastRide.hrMin = minHrSetting != 0 ? minHrSetting : 60;
        lastRide.hrMax = maxHrSetting != 0 ? maxHrSetting : 180;
        workoutSummary = new WorkoutSummary(appContext, prefs, units, locationTracker, this);
        // Needs workoutSummary, built just above.
        setUpdateInterval(vocalInterval);
        // applyRideState reads lastRide, workoutSummary, zoneTracker and locationTracker, so it
        // runs after all of them exist.
        applyRideState(new Profil(1, "", "", false, true, false));
        Intent serviceIntent = new Intent(this, SensorService.class);
        serviceIntent.putExtra("MON_TYPE", 23);
        bindService(serviceIntent, sensorConnection, BIND_AUTO_CREATE);
        return START_NOT_STICKY;
    }

    /**
     * Stops and resets any previous player, then creates and starts a new one for the resource.
     */
    public final void playSound(int soundResId) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
        }
        mediaPlayer = MediaPlayer.create(appContext, soundResId);
        mediaPlayer.start();
    }

    /**
     * From API 21 scans /proc for app processes and sorts them; before that, compares the top
     * activity of the first running task with Compteur.
     */
    public final boolean isAppForeground() {
        boolean currentApp = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<AndroidAppProcess> appProc = new ArrayList<>();
            String currentProcName = "";
            // Only numeric directory names are process ids; others fail parseInt and are skipped.
            for (File file : new File("/proc").listFiles()) {
                if (file.isDirectory()) {
                    try {
                        int pid = Integer.parseInt(file.getName());
                        AndroidAppProcess process = new AndroidAppProcess(pid);
                        appProc.add(process);
                    } catch (NumberFormatException e) {
                        // not a process directory
                    } catch (AndroidAppProcess.NotAndroidAppProcessException | IOException e) {
                        // not an app process
                    }
                }
            }
            Collections.sort(appProc, new ProcessOrderComparator());
            // The app is in front when its process sits next to the play services process
            for (int i = 0; i <= appProc.size() - 1; i++) {
                if (appProc.get(i).name.equalsIgnoreCase("com.google.android.gms")) {
                    // Takes the process after the play services one, or the one before it when it
                    // is last in the list.
                    if (i + 1 <= appProc.size() - 1) {
                        currentProcName = appProc.get(i + 1).name;
                    } else if (i != 0) {
                        currentProcName = appProc.get(i - 1).name;
                    } else if (i == appProc.size() - 1) {
                        currentProcName = appProc.get(i).name;
                    }
                    if (currentProcName.equals(getApplication().getPackageName())) {
                        currentApp = true;
                    }
                }
            }
        } else {
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = activityManager != null ? activityManager.getRunningTasks(5) : null;
            String currentPackageName = tasks != null ? tasks.get(0).topActivity.getClassName() : "";
            currentApp = currentPackageName.equals(Compteur.class.getName());
        }
        return currentApp;
    }

    /**
     * Records the metric the current zone checks, using zone kinds as sample kinds: speed as 2,
     * cadence as 6, heart-rate percent as 1, and 1 with value 0 when no metric applies. The time
     * is seconds since ride start.
     */
    public ProfilPoint buildRideSample() {
        int metric = zoneTracker.metricType;
        int kind = 2;
        float value;
        if (metric != 1) {
            if (metric != 2) {
                value = metric != 4 ? 0.0F : progressPercent;
                kind = 1;
            } else {
                kind = 6;
                value = cadence;
            }
        } else {
            value = locationTracker.speed;
        }
        return new ProfilPoint(kind, getElapsedSeconds(), value);
    }

    /**
     * Command codes: 1 start, 2 pause, 3 quit keeping the ride current when tracking, 4 analyse
     * and save, 5 stop, 6 start recording; any other code does nothing.
     */
    public void handleCommand(int command) {
        switch (command) {
            case 1:
                startRide();
                break;
            case 2:
                pauseRide();
                break;
            case 3:
                if (trackingActive) {
                    database.setCurrentSortie(sortieId);
                }
                shutdown();
                break;
            case 4:
                // Only rides over 100 m are analysed; shorter ones keep the ride current and just
                // shut down.
                if (isMoving()) {
                    RouteAnalyzer resultProcessing = new RouteAnalyzer(database.getTrackPoints(sortieId),
                            powerModel);
                    resultProcessing.startTracking(0.0f, false);
                    resultProcessing.filterAllLocations();
                    int topPower = 0;
                    float totalEnergy = 0;
                    // A segment score below 0 counts as 0; energy sums segment time / 3600 times
                    // score, and the highest score is the ride's top power.
                    for (Lap section : resultProcessing.splitIntoSegments()) {
                        int powerAvg = Math.max(0, resultProcessing.computeSegmentScore(section));
                        totalEnergy += resultProcessing.computeSegmentTime(section) / 3600.0F * powerAvg;
                        if (powerAvg > topPower) topPower = powerAvg;
                    }
                    // Bests in preferences are only raised, never lowered.
                    int previousMaxPower = prefs.getInt("power", 0);
                    float previousMaxEnergy = prefs.getInt("energy", 0) * 1f;
                    int previousMaxCadence = prefs.getInt("cadence", 0);
                    if (topPower > previousMaxPower) {
                        AppUtils.putInt(prefs, "power", topPower);
                    }
                    if (totalEnergy > previousMaxEnergy) {
                        AppUtils.putInt(prefs, "energy", (int) totalEnergy);
                    }
                    if (maxCadence < 200 && maxCadence > previousMaxCadence) {
                        AppUtils.putInt(prefs, "cadence", maxCadence);
                    }
                    double startTime = locationTracker.movingStartTime;
                    int lastRideValue = (int) AppUtils.divide(startTime, startTime, startTime, 1000.0);
                    AppUtils.putInt(prefs, "last_ride", lastRideValue);

                    // The ride record is completed only when the tracker measured some time.
                    if (locationTracker.totalTime != 0L) {
                        float ratio;
                        if (getRideTime() != 0L) {
                            double workTime = timeInTarget;
                            double movingDuration = getRideTime();
                            // Share of ride time spent on target, clamped to 0..1; a ride time of
                            // 0 gives 0.
                            ratio = Math.min(Math.max(0.0F, (float) AppUtils.divide(
                                    movingDuration, movingDuration, workTime * 1.0, movingDuration)), 1.0F);
                        } else {
                            ratio = 0.0F;
                        }
                        lastRide.completionRatio = ratio;
                        double rideStart = locationTracker.movingStartTime;
                        lastRide.date = (long) AppUtils.divide(rideStart, rideStart, rideStart, 1000.0);
                        lastRide.distance = (int) locationTracker.totalDistance;
                        lastRide.duration = (int) (locationTracker.totalTime / 1000L);
                        lastRide.averageSpeed = locationTracker.getAverageSpeed();
                        lastRide.elevationGain = (int) locationTracker.getAscentTotal();
                        lastRide.averageHeartRate = (int) smoothedHeartRate;
                        lastRide.averageCadence = (int) smoothedCadence;
                        lastRide.maxPower = topPower;
                        lastRide.calories = (int) totalEnergy;
                        lastRide.maxHeartRate = maxHeartRate;
                        lastRide.isValidated = true;
                        SessionSummary summaryBuilder = new SessionSummary(appContext, units);
                        if (lastRide.sportType == 6) {
                            float peak = zoneTracker.peakValue;
                            if (peak != 0.0F) {
                                summaryBuilder.speed = peak;
                                database.saveMeasure(lastRide.date, 10, zoneTracker.peakValue);
                                float vma = zoneTracker.peakValue;
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putFloat("vma", vma);
                                editor.apply();
                                database.resetProfil(6);
                                // Rebuild the 30 speed zones around the measured maximum
                                float lowSpeed = zoneTracker.peakValue - 1.388889F;
                                int zoneIndex = 0;
                                for (int step = 0; step <= 29; step++) {
                                    database.addWorkoutStep(6, zoneIndex, 2, 1, lowSpeed, lowSpeed + 2.777778F, 120);
                                    zoneIndex++;
                                    lowSpeed += 0.2777778F;
                                }
                            }
                        }
                        if (lastRide.sportType == 14) {
                            TrackPoint endPt = zoneTracker.endPoint;
                            if (endPt != null) {
                                TrackPoint startPt = zoneTracker.startPoint;
                                if (startPt != null) {
                                    // Slope is climb over distance, 0 when both points share the
                                    // same distance.
                                    int distanceDelta = endPt.distance - startPt.distance;
                                    float power = powerModel.computePower(
                                            startPt.speed,
                                            endPt.speed,
                                            endPt.timestamp - startPt.timestamp,
                                            distanceDelta != 0 ? (endPt.altitude - startPt.altitude) / distanceDelta : 0.0F,
                                            startPt.distanceTo(endPt),
                                            endPt.altitude);
                                    // Only a positive estimate is stored as measure 11 and in the
                                    // pma preference.
                                    if (power > 0.0F) {
                                        summaryBuilder.calories = power;
                                        database.saveMeasure(lastRide.date, 11, power);
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putFloat("pma", power);
                                        editor.apply();
                                    }
                                }
                            }
                        }
                        summaryBuilder.cadence = smoothedAccuracy;
                        if (lastRide.isPending()) {
                            summaryBuilder.elevationChange = gapToTarget;
                            summaryBuilder.duration = timeGap;
                        }
                        lastRide.summary = summaryBuilder.describe();
                        database.saveRide(lastRide);
                    }
                    if (maxHeartRate > prefs.getInt("fcmaxmes", 0)) {
                        AppUtils.putInt(prefs, "fcmaxmes", maxHeartRate);
                    }
                    if (locationTracker.totalDistance > 10000.0F && locationTracker.getAverageSpeed() < 8.333333333333334
                            && lastRide.isLongRide()) {
                        lastRide.isPending();
                    }
                } else {
                    database.setCurrentSortie(sortieId);
                }

                shutdown();
                break;
            case 5:
                stopRide();
                break;
            case 6:
                startRecording();
                break;
            default:
                break;
        }
    }

    /**
     * Tears down at once: further fixes are ignored, tracker, speech, sensor binding, receiver and
     * player are released, the notification removed and the service stopped. Setting released
     * keeps onDestroy from repeating the release.
     */
    public void shutdown() {
        destroyed = true;
        locationTracker.stop();

        if (ttsStarted) {
            tts.shutdown();
            ttsStarted = false;
        }

        if (serviceBound) {
            unbindService(sensorConnection);
            serviceBound = false;
        }

        // Unregistering a receiver that is not registered throws; the catch absorbs it.
        try {
            unregisterReceiver(noisyReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        released = true;
        processCheckActive.set(false);

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }

        stopForeground(true);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public GeoPoint currentGeoPoint() {
        return new GeoPoint(locationTracker.latitude, locationTracker.longitude);
    }

    @Override
    public void onInit(int status) {
        // Status 0 is TextToSpeech.SUCCESS.
        if (status == 0) {
            tts.setLanguage(Locale.getDefault());
        }
    }

    /**
     * Returns the latest stored point and clears hasNewPoint; the same point comes back again if
     * none arrived since.
     */
    public GeoPoint consumeNewPoint() {
        hasNewPoint = false;
        return savedPoint;
    }

    public void notifyInterval(String message) {
        speak(message);
    }

    /**
     * Queues the message behind any pending speech, then 400 ms of silence to separate messages;
     * nothing happens unless speech synthesis is enabled.
     */
    public final void speak(String message) {
        if (synthesisEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tts.speak(message, TextToSpeech.QUEUE_ADD, null, null);
                tts.playSilentUtterance(400L, TextToSpeech.QUEUE_ADD, "0");
            } else {
                tts.speak(message, TextToSpeech.QUEUE_ADD, null);
                tts.playSilence(400L, TextToSpeech.QUEUE_ADD, null);
            }
        }
    }

    @Override
    public void onHeartRate(int heartRate, long timestamp, int source) {
        lastHeartRateTime = timestamp;
        this.heartRate = heartRate;
        // Same percentage as onLocationChanged computes, so it updates between fixes too.
        progressPercent = heartRate > lastRide.hrMin && lastRide.hrMax != 1 && lastRide.hrMax != lastRide.hrMin
                ? (int) ((heartRate - lastRide.hrMin) * 100.0F / (lastRide.hrMax - lastRide.hrMin)) : 0;
    }

    @Override
    public void onCadence(int cadence, long timestamp, int source) {
        lastCadenceTime = timestamp;
        this.cadence = cadence;
    }

    public boolean isHeartRateFresh() {
        // A reading older than 5000 ms counts as stale.
        return System.currentTimeMillis() - lastHeartRateTime < 5000L;
    }

    public boolean isCadenceFresh() {
        return System.currentTimeMillis() - lastCadenceTime < 5000L;
    }

    @Override
    public void onSegmentUpdate(int lat, int lon, float speed, long time, float power, int alertMode) {
        // Stores each segment with the latest heart rate and cadence, then records the tracker
        // position for readers polling hasNewPoint.
        database.insertPosition(sortieId, lat, lon, speed, time, power, alertMode, heartRate, cadence);
        GeoPoint point = savedPoint = currentGeoPoint();
        trackPoints.add(point);
        hasNewPoint = true;
    }

    public boolean isStopped() {
        GpsTracker tracker = locationTracker;
        // Without a tracker the method returns false.
        if (tracker != null) {
            boolean stopped;
            Location fix = tracker.lastLocation;
            if (fix != null) {
                // A fix is treated as stale when more time has passed than covering
                // distance at the mean of the two speeds, plus 10 s. Example: 50 at speeds
                // 4 and 6 gives 10 + 10 s, so 20000 ms. Otherwise speed under 0.1 means stopped,
                // and no fix at all means stopped.
                if (fix.getSpeed() + tracker.speed != 0.0F
                        && tracker.timeDelta >= (tracker.distance / ((tracker.lastLocation.getSpeed() + tracker.speed) / 2.0F) + 10.0F) * 1000.0F) {
                    stopped = true;
                } else {
                    stopped = tracker.speed < 0.1F;
                }
            } else {
                stopped = true;
            }
            if (stopped) {
                return true;
            }
        }
        return false;
    }

    public boolean isMoving() {
        // Threshold for analysing and saving in command 4.
        return locationTracker.totalDistance > 100.0F;
    }

    /**
     * Ends an active ride, clearing samples and ridePaused. A running ride is then handed to
     * startRide, which for long rides starts a fresh ride clock at once; a paused ride just ends.
     */
    public void stopRide() {
        if (rideActive) {
            rideSamples.clear();
            ridePaused = false;

            if (rideRunning) {
                rideRunning = false;
                rideActive = false;
                followingTrack = false;
                workoutSummary.showGap = false;
                startRide();
            } else {
                rideActive = false;
                followingTrack = false;
            }
        }
    }

    public float getElapsedSeconds() {
        // 0 when no ride is active.
        return rideActive ? getRideTime() / 1000f : 0f;
    }

    public final void setUpdateInterval(int selectedValue) {
        float interval;
        // Choices 0 to 5 mean 1, 2, 5, 60, 120 and 300 s. The first three use mode 1000 and the
        // rest 1001. Any other value leaves the workout summary unchanged.
        switch (selectedValue) {
            case 0:
                interval = 1f;
                break;
            case 1:
                interval = 2f;
                break;
            case 2:
                interval = 5f;
                break;
            case 3:
                interval = 60f;
                break;
            case 4:
                interval = 120f;
                break;
            case 5:
                interval = 300f;
                break;
            default:
                return;
        }
        if (selectedValue < 3) {
            // Example: choice 4 sets mode 1001 with 120000 ms.
            workoutSummary.setModeAndInterval(1000, interval * 1000f);
        } else {
            workoutSummary.setModeAndInterval(1001, interval * 1000f);
        }
    }

    /**
     * Position on the recorded points at a given time: linear between the two points bracketing
     * reference, the first point at or before the first timestamp, the last point past the end.
     * The list must not be empty.
     */
    public GeoPoint interpolatePoint(long reference, ArrayList<TrackPoint> points) {
        int i = 0;
        while (points.get(i).timestamp < reference && i < points.size() - 1) {
            i++;
        }
        GeoPoint target;
        if (i > 0) {
            if (reference <= points.get(i).timestamp) {
                long previousTime = points.get(i - 1).timestamp;
                long nextTime = points.get(i).timestamp;
                // Example: times 1000 and 3000 with reference 1500 give factor 0.25, a quarter of
                // the way in both coordinates.
                float factor = (reference - previousTime) / ((nextTime - previousTime) * 1.0F);
                float prevLat = points.get(i - 1).latitudeE6;
                int interpolatedLat = (int) ((points.get(i).latitudeE6 - points.get(i - 1).latitudeE6) * factor + prevLat);
                float prevLon = points.get(i - 1).longitudeE6;
                int interpolatedLon = (int) (factor * (points.get(i).longitudeE6 - points.get(i - 1).longitudeE6) + prevLon);
                target = new GeoPoint(interpolatedLat / 1e6, interpolatedLon / 1e6);
            } else {
                double lat = points.get(points.size() - 1).getLatitude();
                double lon = points.get(points.size() - 1).getLongitude();
                target = new GeoPoint(lat, lon);
            }
        } else {
            double lat = points.get(0).getLatitude();
            double lon = points.get(0).getLongitude();
            target = new GeoPoint(lat, lon);
        }
        return target;
    }

    /**
     * Choice 6 turns vocal counting off; any other value becomes the vocal_maj string, turns
     * counting on and applies the interval at once. The vocalCount write also reaches
     * prefListener, which re-reads the same values.
     */
    public void setVocalMajor(int value) {
        SharedPreferences.Editor editor;
        if (value == 6) {
            editor = prefs.edit();
            editor.putBoolean("vocalCount", false);
            editor.apply();
        } else {
            String stringValue = String.format(Locale.getDefault(), "%d", Integer.valueOf(value));
            AppUtils.putString(prefs, "vocal_maj", stringValue);
            editor = prefs.edit();
            editor.putBoolean("vocalCount", true);
            editor.apply();
            setUpdateInterval(value);
        }
    }
}
