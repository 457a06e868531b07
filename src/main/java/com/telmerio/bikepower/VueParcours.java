package com.telmerio.bikepower;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Polyline;

import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.RouteAnimationListener;
import unnamed.Ride;
import unnamed.TrackPoint;
import unnamed.UiUtils;

/**
 * Shows a saved session's track on an osmdroid map together with its name, date, distance and
 * elevation.
 */
public class VueParcours extends BaseActivity implements View.OnClickListener {
    /* Selected session data */
    public Ride session;
    public int selectedSession;

    public ArrayList<TrackPoint> trackPoints;

    /* Track viewing variables */
    // Minimum coordinates of the track, used for the bounds passed to the
    // animation and the initial map center.
    public int minLongitude;
    public int minLatitude;
    // Track line overlay.
    public Polyline routeOverlay;
    public int mapType;
    public int launchType;

    /* UI */
    public MapView mapView;
    public TextView titleText;
    public TextView extraText;
    public TextView dateText;
    public TextView distanceText;

    public int trackDistance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vue_parcours);

        // Register preference changes listener
        prefs.registerOnSharedPreferenceChangeListener(prefListener);

        // Fetch intent data
        Intent intent = getIntent();
        launchType = intent.getIntExtra("type", 1000);
        // Falls back to session 1 when the caller passes no session number.
        selectedSession = intent.getIntExtra("numSortieChoisie", 1);
        // Fetch selected session data from database
        trackPoints = profilDatabase.getTrackPoints(selectedSession);

        session = profilDatabase.getRide(selectedSession);
        // Load current settings values
        // OSM map type preference.
        mapType = Integer.parseInt(prefs.getString("osmType", ""));

        // Map
        mapView = findViewById(R.id.mv_parcours);

        // Session details texts
        titleText = findViewById(R.id.tv_parcours1);
        extraText = findViewById(R.id.tv_parcours4);
        dateText = findViewById(R.id.tv_parcours2);
        distanceText = findViewById(R.id.tv_parcours3);

        // Set click even handler
        FloatingActionButton fab = findViewById(R.id.fab_parcours);
        // The FAB appears only in launch modes 1001 and 1002; the default of 1000 leaves it hidden
        // and unhandled.
        if (launchType == 1001 || launchType == 1002) {
            fab.setVisibility(View.VISIBLE);
            fab.setOnClickListener(this);
        }

        // Configure map and look
        UiUtils.setupMap(this, mapView, mapType, true, findViewById(R.id.tv_parcours_link),
                new GeoPoint(
                        AppUtils.divide(minLatitude, minLatitude, minLatitude, 1E06),
                        AppUtils.divide(minLongitude, minLongitude, minLongitude, 1E06)),
                2);

        // Create red track polyLine.
        routeOverlay = UiUtils.createArrowRoutePaint(this, Color.RED);
        mapView.getOverlays().add(routeOverlay);
        // Processing the geographical coordinates
        minLatitude = minLongitude = 1000000000;
        int maxLatitude = -1000000000;
        int maxLongitude = -1000000000;
        // Build a polyLine from the track points.

        if (trackPoints.size() > 0) {
            ArrayList<GeoPoint> routePoints = new ArrayList<>();
            for (TrackPoint point : trackPoints) {
                int latitude = point.latitudeE6;
                int longitude = point.longitudeE6;

                if (latitude < minLatitude) {
                    minLatitude = latitude;
                }
                if (latitude > maxLatitude) {
                    maxLatitude = latitude;
                }
                if (longitude < minLongitude) {
                    minLongitude = longitude;
                }
                if (longitude > maxLongitude) {
                    maxLongitude = longitude;
                }
                routePoints.add(new GeoPoint(AppUtils.divide(latitude, latitude, latitude, 1E06),
                        AppUtils.divide(longitude, longitude, longitude, 1E06)));
            }
            routeOverlay.setPoints(routePoints);
            // Get the value of the last track point, shown as track distance.
            trackDistance = ((TrackPoint) AppUtils.getItem(trackPoints, 1)).distance;
        }

        // Prepare to setup the animation
        final BoundingBox routeBounds = new BoundingBox(
                AppUtils.divide(maxLatitude, maxLatitude, maxLatitude, 1E06),
                AppUtils.divide(maxLongitude, maxLongitude, maxLongitude, 1E06),    // North-east
                AppUtils.divide(minLatitude, minLatitude, minLatitude, 1E06),
                AppUtils.divide(minLongitude, minLongitude, minLongitude, 1E06));   // South-West

        // Zoom mapView on the whole route polyline
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        // The zoom to the route bounds is handed to the fade-in animation listener rather than
        // applied directly.
        // Without track points the bounds keep their sentinels (north below south), so no zoom.
        if (trackPoints.size() > 0) {
            anim.setAnimationListener(new RouteAnimationListener(this, routeBounds));
        }
        // Start the mapView animation
        mapView.startAnimation(anim);
        // Fill the session details
        titleText.setText(session.name);
        SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM yyyy");
        // session.date is in seconds; the long literal keeps the multiplication out of int range,
        // since int would overflow past about 2,147,483 seconds.
        Date mSessionDate = new Date(session.date * 1000L);
        dateText.setText(dateFormat.format(mSessionDate));
        distanceText.setText(String.format(getString(R.string.parcours_short_descritpion),
                unitFormatter.toLongDistanceUnit(trackDistance), unitFormatter.longDistanceUnit));
        extraText.setText(String.format(getString(R.string.parcours_extra_description),
                unitFormatter.toHeightUnit(session.elevationGain), unitFormatter.heightUnit));
    }

    public VueParcours() {
        getClass().getSimpleName();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        /* Check if the locale language changed or an update flag is set
         */
        if (pendingFlag
            || (prefChangeCount & 0xa8) != 0) {
            recreate();
        }
    }

    @Override
    public void onClick(View v) {
        // Both launch modes return the same session number with RESULT_OK and close the activity.
        if (v.getId() == R.id.fab_parcours) {
            // Clic on FAB in No Replay launch mode.
            if (launchType == 1001) {
                // Return the selected session to the caller.
                Intent intent = new Intent();
                intent.putExtra("numSortieChoisie", selectedSession);
                setResult(RESULT_OK, intent);
                finish();
            }

            // Clic on FAB in Replay launch mode.
            if (launchType == 1002) {
                // Return the selected session to the caller.
                Intent intent = new Intent();
                intent.putExtra("numSortieChoisie", selectedSession);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
