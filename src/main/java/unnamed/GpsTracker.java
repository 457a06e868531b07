/*
 * Turns GPS fixes into ride statistics: distance, moving time, top and average speed, smoothed
 * altitude, slope, min and max altitude, and total ascent and descent. When a context is given,
 * the constructor registers an NMEA listener, requests updates with no interval or distance limit
 * and restores the last saved position. onLocationChanged takes a one-time altitude base from GGA
 * data, narrows the update rate once accuracy is good enough and hands the fix to the callback.
 * updateLocation folds each fix into the totals, but only after setStationary has set hasFix. stop
 * unregisters everything and saves the position.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import com.telmerio.bikepower.R;

import java.util.LinkedList;
import java.util.Queue;

public class GpsTracker implements LocationListener, GpsStatus.Listener {
    public LocationManager locationManager;
    public long timeDelta;
    public GpsStatus.NmeaListener legacyNmeaListener;
    public Context context;
    public OnNmeaMessageListener nmeaListener;
    public LocationCallback listener;
    public float accuracy;
    public int thresholdIndex;
    public SharedPreferences prefs;
    /**
     * Indexed by thresholdIndex at the accuracy switch. This array supplies requestUpdates'
     * interval argument and timeThresholds supplies its distance argument, so the default index 1
     * gives 2 and 10.
     */
    public int[] distanceThresholds = {0, 2, 5};
    public double altitudeGga = 0;
    public int[] timeThresholds = {0, 10, 25};
    public double altitudeOffset;
    public int updateState;
    public long lastFixTime;
    public int accuracyThreshold;
    public boolean ggaReceived;
    public long movingTime;
    public boolean hasFix;
    public long movingStartTime;
    public long totalTime;
    public float totalDistance;
    public float topSpeed;
    public double maxAltitude;
    /**
     * Starts high so the first counted smoothed altitude becomes the minimum.
     */
    public double minAltitude = 10000;
    public double maxDescent;
    public float speed;
    public float slope;
    public double latitude;
    public double longitude;
    public double altitude;
    public double prevLatitude;
    public double prevLongitude;
    public double prevAltitude;
    public double maxAscent;
    public double baseAltitude;
    public double totalDescent, totalAscentBase;
    public double ascentAccum, descentAccum;
    public float distance, bearing;
    public boolean useSpeedFilter;
    public Location lastLocation;
    public boolean stationary;
    /**
     * Altitude samples covering at most about 200 m of totalDistance, oldest first, used to
     * compute slope.
     */
    public Queue<AltitudePoint> points;
    public AltitudePoint lastPoint;
    public double lastAltitude;
    public double smoothedAltitude, prevSmoothedAltitude;
    public boolean smoothing;
    public float distanceSinceUpdate;
    public boolean requestingUpdates;

    public GpsTracker(boolean useSpeedFilter, LocationCallback listener, Context context) {
        this.useSpeedFilter = useSpeedFilter;
        altitudeOffset = 0;
        baseAltitude = 0;
        smoothing = true;
        movingStartTime = 0;
        totalTime = 0;
        totalDistance = 0;
        topSpeed = 0;
        latitude = 0;
        longitude = 0;
        altitude = 0;
        prevAltitude = 0;
        prevLatitude = 0;
        lastAltitude = 0;
        prevLongitude = 0;
        totalAscentBase = 0;
        totalDescent = 0;
        ascentAccum = 0;
        descentAccum = 0;
        smoothedAltitude = 0;
        prevSmoothedAltitude = 0;
        minAltitude = 10000;
        maxAltitude = 0;
        points = new LinkedList<>();

        this.listener = listener;
        this.context = context;

        // Starts at 30, above the 15 m step, so the first counted fix sends a segment update and
        // takes an altitude sample at once.
        distanceSinceUpdate = 30;

        if (context != null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // 301 means updates still run with no limits; onLocationChanged moves it to 302 after
            // switching to the preference-based rate.
            updateState = 301;
            if (Build.VERSION.SDK_INT >= 24) {
                nmeaListener = new NmeaListener(this);
                locationManager.addNmeaListener(nmeaListener);
            } else {
                legacyNmeaListener = new NmeaListenerLegacy(this);
                locationManager.addNmeaListener(legacyNmeaListener);
            }

            requestUpdates(0, 0);

            prefs = PreferenceManager.getDefaultSharedPreferences(context);

            // stop saves coordinates as integer microdegrees, so 48.123456 is restored from
            // 48123456.
            latitude = prefs.getInt("lat", 0) / 1e6;
            longitude = prefs.getInt("lon", 0) / 1e6;

            accuracyThreshold = Integer.parseInt(prefs.getString("accuracygps", "1000"));
            // Both preferences are stored as strings. The index selects an entry of the two
            // threshold arrays, so it must be 0 to 2.
            thresholdIndex = Integer.parseInt(prefs.getString("gps_maj", "1"));
        }
    }

    /**
     * Reads field 11 of a $GPGGA sentence, which in the NMEA GGA layout is the geoid separation,
     * and flags it for onLocationChanged. Other talkers such as $GNGGA, empty fields, short
     * sentences and unparsable numbers leave the stored value as it was; exceptions are printed,
     * not thrown.
     */
    public static void parseGga(GpsTracker gpsTracker, String nmeaSentence, long timestamp) {
        if (nmeaSentence.startsWith("$GPGGA")) {
            String[] nmeaValues = nmeaSentence.split(",");
            try {
                String val = nmeaValues[11];
                if (!val.equals("")) {
                    gpsTracker.altitudeGga = Double.parseDouble((nmeaValues[11]));
                    gpsTracker.ggaReceived = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Extrapolates latitude and longitude linearly: degrees per millisecond over timeDelta, times
     * the milliseconds since the last fix, scaled to microdegrees. With latitude 10.0, previous
     * 9.9999, timeDelta 1000 and 500 ms elapsed, this gives 10.00005, or 10000050. When timeDelta
     * is 0, both are 0. The sixth value comes from getPredictedSpeed, which is a distance.
     */
    public TrackPoint predictFix() {
        return new TrackPoint((int) ((timeDelta != 0 ? (latitude + (double) (latitude - prevLatitude) / timeDelta * ((double) System.currentTimeMillis() - lastFixTime)) : 0) * (int) 1e6), (int) ((timeDelta != 0 ? (longitude + (double) (longitude - prevLongitude) / timeDelta * ((double) System.currentTimeMillis() - lastFixTime)) : 0) * (int) 1e6), (float) smoothedAltitude, System.currentTimeMillis(), speed, (int) getPredictedSpeed(), 0, 0);
    }

    /**
     * Location updates are removed only when they were requested and the permission is still
     * granted. The status and NMEA removals are wrapped because either call may throw.
     */
    public void stop() {
        if (requestingUpdates && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager.removeUpdates(this);
            requestingUpdates = false;
        }

        try {
            locationManager.removeGpsStatusListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (Build.VERSION.SDK_INT >= 24) {
                locationManager.removeNmeaListener(nmeaListener);

            } else {
                locationManager.removeNmeaListener(legacyNmeaListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Saves the position as microdegrees for the constructor to restore; a position with
        // either coordinate exactly 0 is not saved.
        if (context != null && ((latitude != 0) && (longitude != 0))) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("lat", (int) (latitude * 1e6));
            editor.putInt("lon", (int) (longitude * 1e6));

            editor.apply();
        }

    }

    /**
     * Each accepted fix updates position, speed, bearing, smoothed altitude and slope, and adds to
     * the totals only once hasFix is set. Unless stationary is set, the fix time is replaced by
     * the wall clock, so timeDelta measures arrival gaps.
     */
    public void updateLocation(Location location) {
        if (!stationary) {
            location.setTime(System.currentTimeMillis());
        }

        // A fix whose altitude differs from the previous one by 25 m or more is skipped. It still
        // becomes lastLocation, so the next fix is compared with it.
        boolean valid = lastLocation == null || Math.abs(lastLocation.getAltitude() - location.getAltitude()) < 25;
        if (valid) {
            prevLatitude = latitude;
            prevLongitude = longitude;

            latitude = location.getLatitude();
            longitude = location.getLongitude();

            // Raw altitude is shifted by altitudeOffset and by baseAltitude, which stays 0 until
            // onLocationChanged sets it from GGA data.
            altitude = location.getAltitude() + altitudeOffset - baseAltitude;
            lastFixTime = location.getTime();

            speed = location.getSpeed();
            bearing = location.getBearing();
            accuracy = location.getAccuracy();

            if (speed > topSpeed) {
                topSpeed = speed;
            }
            if (lastLocation != null) {
                distance = lastLocation.distanceTo(location);
                timeDelta = lastFixTime - lastLocation.getTime();

                if (stationary && speed == 0) {
                    if (timeDelta != 0) {
                        // Derives speed from the step when the fix reports none; for example, 12 m
                        // over 3000 ms gives 4 m/s.
                        speed = (float) (distance / (timeDelta / 1000D));
                    } else {
                        speed = 0;
                    }
                }

                if (!location.hasBearing()) {
                    bearing = lastLocation.bearingTo(location);
                }

                prevSmoothedAltitude = smoothedAltitude;

                if (smoothing) {
                    // Exponential smoothing with weight 1/3: from 100 m, a reading of 106 m gives
                    // 102 m.
                    smoothedAltitude = prevSmoothedAltitude + (altitude - prevSmoothedAltitude) / 3;
                } else {
                    smoothedAltitude = altitude;
                }

                lastPoint = new AltitudePoint(totalDistance, smoothedAltitude);

                points.add(lastPoint);

                // Drops samples more than 200 m behind the newest one, measured along
                // totalDistance.
                while (points.peek() != null && (lastPoint.distance - points.peek().distance) > 200) {
                    points.poll();
                }

                slope = 0;

                // Slope is only set once the window spans more than 80 m. It is a rise-over-run
                // ratio; for example, 3 m over 150 m gives 0.02.
                if (points.peek() != null && (lastPoint.distance - points.peek().distance) > 80) {
                    slope = (float) (lastPoint.altitude - points.peek().altitude) / (lastPoint.distance - points.peek().distance);
                }

                // hasFix is only set by setStationary; until then, fixes update the position but
                // add nothing to the totals.
                if (hasFix) {
                    if (movingStartTime == 0) {
                        movingStartTime = lastFixTime;
                    }

                    if (useSpeedFilter) {
                        if (speed < 0.1f) {
                            movingTime = 0;
                        } else {
                            if (speed + lastLocation.getSpeed() != 0) {
                                // A gap at least 10 s longer than the travel time implied by the
                                // average of both speeds counts as a pause, and only that travel
                                // time is counted. Example: 50 m at 5 m/s implies 10 s, so a 60 s
                                // gap counts 10000 ms, while a 15 s gap counts in full.
                                movingTime = ((float) timeDelta >= (distance / ((speed + (float) lastLocation.getSpeed()) / 2f) + 10f) * 1000f ? (long) (distance / ((speed + (float) lastLocation.getSpeed()) / 2f) * 1000f) : timeDelta);
                            } else {
                                movingTime = timeDelta;
                            }
                        }
                    } else {
                        movingTime = timeDelta;
                    }

                    // Segment updates and altitude sampling happen once at least 15 m has been
                    // covered since the last one. The callback sees totals from before this fix's
                    // time and distance are added.
                    if (distanceSinceUpdate >= 15) {
                        listener.onSegmentUpdate((int) (latitude * 1E6), (int) (longitude * 1E6), (float) smoothedAltitude, totalTime, speed, (int) totalDistance);
                    }

                    if (distanceSinceUpdate >= 15) {
                        distanceSinceUpdate = 0;

                        // Shifts the last two altitude samples. A lastAltitude of 0 is treated as
                        // having no earlier sample, which skips the first step.
                        lastAltitude = prevAltitude;
                        prevAltitude = smoothedAltitude;

                        if (lastAltitude != 0) {
                            if (prevAltitude > lastAltitude) {
                                ascentAccum += prevAltitude - lastAltitude;
                                // Runs over 10 m are committed when the direction turns. Shorter
                                // ones only raise maxDescent/maxAscent, which damps small wobbles.
                                if (descentAccum > 10) {
                                    totalDescent += descentAccum;
                                    maxDescent = 0;
                                } else if (descentAccum != 0) {
                                    maxDescent = Math.max(maxDescent, descentAccum);
                                }
                                descentAccum = 0;
                            }
                            if (prevAltitude < lastAltitude) {
                                descentAccum += lastAltitude - prevAltitude;
                                // Example: steps of +4 m and +8 m leave ascentAccum at 12, so the
                                // next downward step adds 12 to totalAscentBase and clears
                                // maxAscent; a run of only +6 m would just raise maxAscent to 6.
                                if (ascentAccum > 10) {
                                    totalAscentBase += ascentAccum;
                                    maxAscent = 0;
                                } else if (ascentAccum != 0) {
                                    maxAscent = Math.max(maxAscent, ascentAccum);
                                }
                                ascentAccum = 0;
                            }
                        }
                    }

                    if (smoothedAltitude < minAltitude) {
                        minAltitude = smoothedAltitude;
                    }
                    if (smoothedAltitude > maxAltitude) {
                        maxAltitude = smoothedAltitude;
                    }

                    totalTime += movingTime;

                    totalDistance += distance;

                    // Added after the 15 m check, so this distance triggers the check on the next
                    // counted fix.
                    distanceSinceUpdate += distance;
                }
            } else {
                // The first fix seeds the smoothed altitude, so smoothing does not start from 0.
                smoothedAltitude = altitude;
            }
        }

        lastLocation = new Location(location);
    }

    @Override
    public void onProviderEnabled(String provider) {
        if (accuracy > accuracyThreshold) {
        } else if (accuracy == accuracyThreshold) {
        }
    }

    /**
     * Also sets hasFix, which enables all accumulation in updateLocation.
     */
    public void setStationary(boolean stationary) {
        hasFix = true;
        this.stationary = stationary;
    }

    /**
     * Committed ascent plus the larger of the open run and the largest short run since the last
     * commit, e.g. 120 + max(4, 7) = 127.
     */
    public double getAscentTotal() {
        return totalAscentBase + Math.max(ascentAccum, maxAscent);
    }

    /**
     * Reports the last speed only until a second past the last fix gap has elapsed; with timeDelta
     * 1000 ms, it reads 0 two seconds after the last fix.
     */
    public float getCurrentSpeed() {
        return System.currentTimeMillis() - lastFixTime < (timeDelta + 1000L) ? speed : 0;
    }

    /**
     * Time-weighted mean: totalTime weights speed (or speed2 when speed is 0) and timeDelta
     * weights speed2. With 9000 ms, 1000 ms, 5 and 10, this gives 5.5; with no time at all, it
     * returns 0.
     */
    public float blendSpeed(float speed, float speed2) {
        return (((totalTime + timeDelta) != 0 ? (((totalTime * (speed == 0 ? speed2 : speed)) + (timeDelta * speed2)) / (totalTime + timeDelta)) : 0));
    }

    /**
     * An active request is removed first, so the listener is registered once, with the interval in
     * milliseconds and the minimum distance in metres. Without fine location permission, a 5 s
     * toast is shown and requestingUpdates keeps its value.
     */
    public final void requestUpdates(long interval, int distance) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (requestingUpdates) {
                locationManager.removeUpdates(this);
            }
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval, distance, this);
            // The GpsStatus API throws above API 30; its results are not used.
            if (Build.VERSION.SDK_INT <= 30) locationManager.addGpsStatusListener(this);
            requestingUpdates = true;
        } else {
            UiUtils.showTimedToast(context, context.getString(R.string.no_permissions), 5000);
        }
    }

    /**
     * Metres over moving seconds: 1000 m in 200000 ms gives 5 m/s; it returns 0 before any moving
     * time.
     */
    public float getAverageSpeed() {
        return totalTime != 0 ? (float) (totalDistance / (totalTime / 1000D)) : 0;
    }

    /**
     * Returns a distance: totalDistance extended by the last speed over the seconds since the last
     * fix, capped 20 m ahead and floored at 0. With 500 m, 8 m/s and 3 s, this is 524, capped to
     * 520. Without hasFix, it is totalDistance.
     */
    public float getPredictedSpeed() {
        return hasFix ? (Math.max(0f, Math.min((float) ((System.currentTimeMillis() - lastFixTime) / 1000.0 * speed + totalDistance), totalDistance + 20f))) : totalDistance;
    }

    @Override
    public void onGpsStatusChanged(int event) {
        // queries the GPS status; the results are not used
        locationManager.getGpsStatus(null).getTimeToFirstFix();
        for (GpsSatellite satellite : locationManager.getGpsStatus(null).getSatellites()) {
            satellite.usedInFix();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The first fix after a GGA value stops NMEA listening and keeps that value as
        // baseAltitude.
        if (ggaReceived) {
            if (Build.VERSION.SDK_INT >= 24) {
                locationManager.removeNmeaListener(nmeaListener);

            } else {
                locationManager.removeNmeaListener(legacyNmeaListener);
            }

            ggaReceived = false;

            baseAltitude = altitudeGga;
        }
        // Once a fix is more accurate than accuracyThreshold (1000 m by default), updates switch
        // to the preference-based rate; moving to 302 keeps this from repeating.
        if (updateState == 301 && location.getAccuracy() < accuracyThreshold) {
            requestUpdates(distanceThresholds[thresholdIndex], timeThresholds[thresholdIndex]);
            updateState = 302;
        }
        // The listener gets the fix and runs updateLocation on it itself.
        listener.onLocationChanged(location);
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Cumulative distance in metres paired with smoothed altitude, the unit of the slope window.
     */
    public class AltitudePoint {
        public float distance;
        public double altitude;

        public AltitudePoint(float distance, double altitude) {
            this.distance = distance;
            this.altitude = altitude;
        }

        @Override
        public String toString() {
            return "Point{" +
                    "distance=" + distance +
                    ", alt=" + altitude +
                    '}';
        }
    }
}
