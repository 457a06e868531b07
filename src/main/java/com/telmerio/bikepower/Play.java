/*
 * Replays a recorded ride on an osmdroid map, with a chart window, a seek bar and live speed,
 * heart-rate and cadence labels, and compares a chosen section of it with other stored rides.
 * PlaybackTask walks the track points on a background thread and publishes one index per sub-step;
 * its onProgressUpdate moves the marker, seek bar and chart. Dragging the seek bar cancels
 * playback and restarts it from the chosen point on release. The start and end buttons mark a
 * section, and drawRouteSegment then runs StatsTask, which finds up to ten nearby rides and fills
 * statsTable for refreshStatsText. The UI thread and both tasks share the fields playing,
 * playbackFinished, playIndex, currentIndex, stopFlag and cancelFlag.
 */
package com.telmerio.bikepower;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.osmdroid.api.IMapController;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;

import unnamed.BaseActivity;
import unnamed.AppUtils;
import unnamed.CourseChartView;
import unnamed.Ride;
import unnamed.RideComparator;
import unnamed.SegmentStats;
import unnamed.TrackPoint;
import unnamed.UiUtils;

public class Play extends BaseActivity implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener
{
    /**
     * Divides each timestamp gap during playback, together with stepsPerSecond: every sub-step
     * sleeps gap / (speedFactor * stepsPerSecond).
     */
    public long speedFactor = 45;
    /**
     * Sets how finely the marker moves between two points: PlaybackTask publishes stepsPerSecond -
     * 1 updates per point, and the marker is placed subStep / stepsPerSecond of the way to the
     * next point.
     */
    public float stepsPerSecond = 15;
    /**
     * Lower bound on each sub-step sleep. Field initializers run in order, so the two values above
     * are already set: 5.0 / (45 * 15) * 1000 = 7.4, truncated to 7 ms.
     */
    public final long minDelay = (long) (5.0 / (speedFactor * stepsPerSecond) * 1000.0);
    /**
     * True while the pause icon is shown after a tap on the map; a click on the center button in
     * this state stops playback.
     */
    public boolean controlsVisible;
    public ImageView centerButton;
    public TextView firstStatText;
    public TextView secondStatText;
    public TextView thirdStatText;
    public TextView statsText;
    public TextView bottomLeftText;
    public TextView bottomRightText;
    public RelativeLayout statsLayout;
    public LinearLayout topLayout;
    public LinearLayout bottomLayout;
    public SeekBar progressBar;
    public boolean usingHeartRate;
    public boolean usingCadence;
    public int routeCount;
    public int routeId;
    public int sectionDistance;
    public Polyline routePolyline;
    public int startIndex;
    public int endIndex;
    /**
     * Set to true on the PlaybackTask thread once it starts, and back to false in its
     * onPostExecute or when playback is stopped from the UI.
     */
    public boolean playing;
    /**
     * True when no playback session is running. It starts true in onCreate, so the first click on
     * the center button starts playback. Only a PlaybackTask that runs to its end without being
     * cancelled sets it back to true itself.
     */
    public boolean playbackFinished;
    /**
     * Index that the next PlaybackTask starts from. The running task updates it at each point, the
     * seek bar sets it on release, and it returns to 0 after a complete run.
     */
    public int playIndex;
    /**
     * Turns on the three stat labels as series selectors once the first StatsTask has delivered a
     * result.
     */
    public boolean statsReady;
    public CourseChartView chartView;
    public MapView mapView;
    public Marker endMarker;
    public Marker positionMarker;
    public Marker startMarker;
    public IMapController mapController;
    public GestureDetector gestureDetector;
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }
    };
    public int mapWidth;
    public int mapHeight;
    public ArrayList<TrackPoint> trackPoints;
    /**
     * PlaybackTask checks this once per track point and leaves its loop when it is set.
     */
    public AtomicBoolean stopFlag;
    /**
     * Last index published by PlaybackTask, or the seek-bar point while idle. The start and end
     * buttons take their position from it.
     */
    public int currentIndex;
    /**
     * used to cancel stats calculation
     */
    public AtomicBoolean cancelFlag;
    /**
     * Distance of the ride in the same units as TrackPoint.distance. The seek-bar position and the
     * distance labels are scaled against it.
     */
    public int totalDistance;
    /**
     * Selects the row of statsTable and which chart series (1 to 3) is shown: 0 speed, 1 heart
     * rate, 2 cadence.
     */
    public int statsMode;
    /**
     * Rows are statsMode 0–2: speed through toSpeedUnit, heart rate, cadence.
     */
    public float[][] statsTable = new float[][] {
            {0,0,0,0}, {0,0,0,0}, {0,0,0,0}
    };
    /**
     * Replaced by a new instance for every start, because an AsyncTask can be executed only once.
     */
    public PlaybackTask playbackTask;
    /**
     * Kept so that drawRouteSegment can cancel the previous comparison before it starts a new one.
     */
    public StatsTask statsTask;
    public Handler uiHandler;
    public TextView linkText;
	public Animation fadeOutAnimation;

    /**
     * Shows value scaled by unitFormatter.longDistanceFactor, with two decimals.
     */
    public static void showDistance(Play play, float value) {
		play.bottomLeftText.setText(String.format(Locale.getDefault(), "%2.2f", (float) (play.unitFormatter.longDistanceFactor *
							value)));
	}

	/**
	 * Fills the three live labels from the point at index, which must be a valid index into
	 * trackPoints. Speed is converted with the unit formatter; heart rate and cadence are shown as
	 * stored.
	 */
	public static void updateStats(final Play play, final int index) {
        play.firstStatText.setText(String.format(play.getString(R.string.txtInfoAcc),
                play.unitFormatter.toSpeedUnit(play.trackPoints.get(index).speed),
                play.unitFormatter.speedUnit));
        play.secondStatText.setText(String.format(play.getString(R.string.txtInfoHR),
                play.trackPoints.get(index).heartRate));
        play.thirdStatText.setText(String.format(play.getString(R.string.txtInfoCad),
                play.trackPoints.get(index).cadence));
    }

	/**
	 * Click handler shared by the center button, the three stat labels and the section start and
	 * end buttons; each branch checks the view id.
	 */
	public void ButtonOnClick(View v)
	{
        if(v.getId() == R.id.iv_play_center_map)
        {
            // The pause icon is showing, so playback is running: stop the task, show the play icon
            // and return to the idle state.
            if(controlsVisible) {
                stopFlag.set(true);
                playbackTask.cancel(true);
                centerButton.setImageResource(R.drawable.ic_play);
                playing = false;
                controlsVisible = false;
                playbackFinished = true;
            } else if(playbackFinished) {
                if(playing) {
                    stopFlag.set(true);
                    playbackTask.cancel(true);
                }
                centerButton.setVisibility(View.GONE);
                // Cleared before the new task starts. The task also clears it itself at the
                // beginning of doInBackground.
                stopFlag.set(false);
                findViewById(R.id.ll_play_disp).setVisibility(View.VISIBLE);
                playbackTask = new PlaybackTask();
                playbackTask.execute(new Integer[]{playIndex});
                playbackFinished = false;
            }
        }
        // Each label selects one chart series and one statsTable row. Before statsReady the labels
        // only show live values, so clicks do nothing.
        if (v.getId() == R.id.tv_play1 && statsReady) {
            chartView.setSeriesVisible(1, true);
            chartView.setSeriesVisible(2, false);
            chartView.setSeriesVisible(3, false);
            statsMode = 0;

            refreshStatsText();
        }
        if(v.getId() == R.id.tv_play2 && statsReady)
        {
            chartView.setSeriesVisible(1, false);
            chartView.setSeriesVisible(2, true);
            chartView.setSeriesVisible(3, false);
            statsMode = 1;

            refreshStatsText();
        }
        if(v.getId() == R.id.tv_play3 && statsReady)
        {
            chartView.setSeriesVisible(1, false);
            chartView.setSeriesVisible(2, false);
            chartView.setSeriesVisible(3, true);
            statsMode = 2;

            refreshStatsText();
        }
        // Moves the section start to the current position. The section must span at least 500
        // distance units when the long unit is "km", otherwise 457.2. For example, on the first
        // press endIndex is still 0, so the difference is zero or negative and the track is reset.
        if(v.getId()==R.id.btn_play_start)
        {
            startIndex=currentIndex;
            startMarker.setPosition(trackPoints.get(startIndex).toGeoPoint());
            statsText.setText("");
            if(trackPoints.get(endIndex).distance-
                    trackPoints.get(startIndex).distance<(
                    unitFormatter.longDistanceUnit.equals("km")
                    ? 500.0 :
                    457.2
                    ))
            {
                // A section that is too short drops its end, so the end marker is hidden and a new
                // end must be chosen.
                endIndex=0;
                endMarker.setAlpha(0.0f);
                resetTrack();

            } else {
                drawRouteSegment(startIndex,endIndex);
            }
        }
        // Sets the section end at the current position if it lies far enough past the start, using
        // the same threshold as the start button.
        if(v.getId()==R.id.btn_play_end)
        {
            if(trackPoints.get(currentIndex).distance-
                    trackPoints.get(startIndex).distance>=(
                    unitFormatter.longDistanceUnit.equals("km")
                    ? 500.0 :
                    457.2
                    ))
            {
                // endIndex is exclusive in drawRouteSegment, so the end marker goes on endIndex -
                // 1, the last point drawn. Math.max keeps that index at zero or above.
                endIndex = Math.max(1,currentIndex);
                endMarker.setPosition(trackPoints.get(endIndex-1).toGeoPoint());
                endMarker.setAlpha(1.0f);
                drawRouteSegment(startIndex,endIndex);

            } else {
                resetTrack();
            }
        }
    }

    /**
     * Tells the user the minimum section length, stops the segment loop of a running StatsTask
     * through cancelFlag, and clears the blue section and the chart samples. The next StatsTask
     * clears cancelFlag again when it starts.
     */
    public final void resetTrack() {
        Toast.makeText(context,String.format(Locale.getDefault(),getString(R.string.txtMinDist),unitFormatter.longDistanceUnit.equals("km")?"m":"yd"),Toast.LENGTH_SHORT).show();
        cancelFlag.set(true);
        routePolyline.setPoints(new ArrayList<GeoPoint>());
        chartView.speedSamples.clear();
    }

    /**
     * Starts the comparison for points start to end - 1 and draws that range as the blue section
     * line.
     */
    public final void drawRouteSegment(int start, int end) {
        statsText.setText("");
        // A task still running for an earlier section is cancelled, so its results do not mix in.
        if (statsTask != null) statsTask.cancel(true);
        StatsTask task = statsTask = new StatsTask();
        chartView.speedSamples.clear();
        // Uses the thread pool, so the comparison does not wait behind a PlaybackTask started with
        // execute(), which runs on AsyncTask's serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, start, end);
        ArrayList<GeoPoint> points = new ArrayList<>();
        // Points are stored in micro-degrees, so each is divided by 1e6; for example, latitudeE6
        // 48123456 becomes 48.123456.
        for (int i = start; i < end; i++) {
            points.add(new GeoPoint(1.0d * trackPoints.get(i).latitudeE6 / 1e6,
                    1.0d * trackPoints.get(i).longitudeE6 / 1e6));
        }
        routePolyline.setPoints(points);
        Toast.makeText(context, getString(R.string.lblProcessing), Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the comparison for the current statsMode. A null statsTable means StatsTask found no
     * ride to compare with. The row columns hold the time-weighted current value (0), average (1),
     * minimum (2) and maximum (3), which are printed in the order 0, 2, 1, 3.
     */
    public void refreshStatsText() {
        if (statsTable != null) {
            String unit = (statsMode == 0 ? unitFormatter.speedUnit :statsMode == 1 ? "bpm" : "rpm");
            // sectionDistance and routeCount are written by the last StatsTask on its worker
            // thread before onPostExecute calls this method.
            String str1 = String.format(getString(R.string.txtStats1), sectionDistance, unitFormatter.shortDistanceUnit) + "\n" +
                    String.format(getString(statsMode == 0 ? R.string.txtStats2_Speed : statsMode == 1 ? R.string.txtStats2_HR : R.string.txtStats2_Cad), statsTable[statsMode][0],unit) + "\n" +
                    String.format(getString(R.string.txtStats4), routeCount) + "\n" +
                    String.format(getString(R.string.txtStats3b), statsTable[statsMode][2],unit) + "\n" +
                    String.format(getString(R.string.txtStats3a), statsTable[statsMode][1],unit) + "\n" +
                    String.format(getString(R.string.txtStats3), statsTable[statsMode][3],unit);

            statsText.setText(str1);
        } else {
            statsText.setText(getString(R.string.txt_route_not_found));
        }
    }

	/**
	 * Sets up the views and the seek-bar behaviour, then loads the ride given by the "id" extra
	 * and builds the map overlays and the chart.
	 */
	@Override public void onCreate(Bundle savedInstanceState)
	{
        // Assigned before super.onCreate, so the base class can use it during its own setup.
        context = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);
        uiHandler = new Handler();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        chartView = new CourseChartView(this);
        centerButton = findViewById(R.id.iv_play_center_map);
        topLayout = findViewById(R.id.ll_play1);
        bottomLayout = findViewById(R.id.ll_play_bottom);
        statsLayout = findViewById(R.id.rl_play2);
        mapView = findViewById(R.id.mv_play2);
        firstStatText = findViewById(R.id.tv_play1);
        secondStatText = findViewById(R.id.tv_play2);
        thirdStatText = findViewById(R.id.tv_play3);
        statsText = findViewById(R.id.tv_play_stats);
        bottomLeftText = findViewById(R.id.tv_play_bottom_left);
        bottomRightText = findViewById(R.id.tv_play_bottom_right);
        linkText = findViewById(R.id.tv_play_link);
        progressBar = findViewById(R.id.sb_play_bottom);
        fadeOutAnimation = AnimationUtils.loadAnimation(this,R.anim.fade_out);
        bottomLayout.setBackgroundResource(R.drawable.shadow_bottom);
        statsLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        bottomLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.moveup));
        bottomLeftText.setText("0");
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Remembered so that onStopTrackingTouch can use the last position without an
            // argument.
            public int lastProgress=0;
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                lastProgress = progress;
                // set labels
                float targetKm = (float) (totalDistance*progress)/(progressBar.getMax()*1000);
                int pointId = 0;

                // Linear scan for the first point whose distance reaches the target. It stops at the
                // last point, so pointId is always valid. Needs at least one track point.
                while(trackPoints.get(pointId).distance<targetKm*1000
                        && pointId<trackPoints.size()-1)
                    pointId++;
                // Preview only: labels, marker and chart follow the finger, while playIndex is set
                // on release.
                updateStats(Play.this,pointId);
                showDistance(Play.this,(float) (progress*totalDistance)/progressBar.getMax());

                // update mapView
                GeoPoint newPos = new GeoPoint(trackPoints.get(pointId).getLatitude(),
                        trackPoints.get(pointId).getLongitude());
                positionMarker.setPosition(newPos);
                mapController.animateTo(newPos);
                // The chart shows a window from 1000 below to 1000 above the point's distance.
                chartView.setData(1,
                        trackPoints.get(pointId).distance -1000,
                        trackPoints.get(pointId).distance +1000,
                        mapWidth,mapHeight);
            }

            // Dragging stops running playback, so the task does not move the marker against the
            // finger.
            @Override public void onStartTrackingTouch(SeekBar seekBar) {
                if(playing) {
                    playbackTask.cancel(true);
                    stopFlag.set(true);
                    playing = false;
                }
            }

            // Repeats the lookup for the final position and then either resumes playback from
            // there or, when idle, stores the point as currentIndex for the start and end buttons.
            @Override public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = lastProgress;
                // set labels
                float targetKm = (float) (progress*totalDistance)/(progressBar.getMax()*1000);
                showDistance(Play.this,(float) (progress*totalDistance)/progressBar.getMax());
                int pointId = 0;
                while(trackPoints.get(pointId).distance<targetKm*1000
                        && pointId<trackPoints.size()-1)
                    pointId++;
                GeoPoint newPos = new GeoPoint(trackPoints.get(pointId).getLatitude(),
                        trackPoints.get(pointId).getLongitude());
                positionMarker.setPosition(newPos);
                mapController.animateTo(newPos);
                chartView.setData(1,
                        trackPoints.get(pointId).distance -1000,
                        trackPoints.get(pointId).distance +1000,
                        mapWidth,mapHeight);
                // Stored so that the center button resumes from here when playback is idle.
                playIndex = pointId;
                // Playback was active when the drag began (onStartTrackingTouch stopped it), so it
                // restarts from the chosen point.
                if(!playbackFinished) {
                    playbackTask = new PlaybackTask();
                    playbackTask.execute(new Integer[]{playIndex});
                } else {
                    currentIndex = pointId;
                }
            }
		});
        // Heart-rate and cadence labels are hidden unless the matching preference is enabled.
        usingHeartRate = AppUtils.getBooleanPref(prefs,"isUsingHR",false);
        usingCadence = AppUtils.getBooleanPref(prefs,"isUsingCad",false);
        if (!usingHeartRate) {
            secondStatText.setVisibility(View.GONE);
        }
        if (!usingCadence) {
            thirdStatText.setVisibility(View.GONE);
        }

        routeId = getIntent().getIntExtra("id",0);
        // The map type chooses the tile setup in UiUtils.setupMap and the starting zoom below: 11
        // for type 4, otherwise 16.
        int mapType = Integer.parseInt(prefs.getString("osmType",""));
        // An id of 0 is the default when the intent carries no ride id.
        if(routeId==0)
        	handleMissingRide();
        else {
        	Ride route = profilDatabase.getRide(routeId);
        	if(!route.name.equals(""))
				setTitle(route.name);
			Drawable pinImg1;
			Drawable pinImg2;
			stopFlag = new AtomicBoolean(false);
            cancelFlag = new AtomicBoolean(false);
			trackPoints = profilDatabase.getTrackPoints(routeId);
            playbackTask = new PlaybackTask();

            UiUtils.setupMap(context, mapView, mapType, false, linkText, null, 0);

			// The red line shows the whole ride. The blue line for the selected section has twice
			// the route width and is added later, so it is drawn on top.
			Polyline polyline1 = UiUtils.createRoutePaint(this, Color.RED);
			mapView.getOverlays().add(polyline1);
			Polyline polyline2 = new Polyline();
			polyline2.getOutlinePaint().setColor(Color.BLUE);
			int routeWidth = getResources().getDimensionPixelSize(R.dimen.route_width);
			polyline2.getOutlinePaint().setStrokeWidth(routeWidth *2);

            // Starts empty and is filled by drawRouteSegment and emptied by resetTrack.
            routePolyline = polyline2;
			mapView.getOverlays().add(routePolyline);

			// Map touches go through the gesture detector. Because onDown returns true, the
			// listener reports every event as handled.
			gestureDetector = new GestureDetector(this,this);
			mapView.setOnTouchListener(touchListener);

			mapController = mapView.getController();
            // The position, start and end markers all start at 0,0 and are moved once a point is
            // known.
            positionMarker = new Marker(mapView);
            positionMarker.setPosition(new GeoPoint(0.0d,0.0d,0.0d));
            positionMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
            positionMarker.setIcon(getResources().getDrawable(R.drawable.ic_action_place_bike));
            mapView.getOverlays().add(positionMarker);
            startMarker = new Marker(mapView);
            startMarker.setPosition(new GeoPoint(0.0d,0.0d,0.0d));
            startMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
            pinImg1 = getResources().getDrawable(R.drawable.ic_place_black_48dp_1);
            startMarker.setIcon(pinImg1);
            mapView.getOverlays().add(startMarker);

            endMarker = new Marker(mapView);
            endMarker.setPosition(new GeoPoint(0.0d,0.0d,0.0d));
            endMarker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
            pinImg2 = getResources().getDrawable(R.drawable.ic_place_black_48dp_2);
            endMarker.setIcon(pinImg2);
            mapView.getOverlays().add(endMarker);

			// An empty ride leaves the chart data, totalDistance and playback flags unset.
			if(trackPoints.size()>0) {
				// Feeds the full ride to the chart and the red route line.
				chartView.setAltUnit(this.unitFormatter.heightUnit);
                chartView.setSpeedUnit(this.unitFormatter.speedUnit);
				chartView.setPoints(trackPoints);
				ArrayList<GeoPoint> points = new ArrayList<>();
                    for (
                            TrackPoint point :
                            trackPoints) {
                        points.add(new GeoPoint(1.0d * point.latitudeE6 / 1e6,
                                1.0d *
                                        point.longitudeE6 / 1e6));
                    }
                polyline1.setPoints(points);
                // Total length of the ride, taken from the track list through AppUtils.getItem.
                totalDistance = ((TrackPoint) AppUtils.getItem(trackPoints, 1)).distance;
                // The chart needs the measured size of topLayout, which exists only after layout,
                // so this runs on the first global layout and then removes itself to stay
                // one-shot.
                topLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override public void onGlobalLayout() {
                        topLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        mapWidth = topLayout.getMeasuredWidth();
                        mapHeight = topLayout.getMeasuredHeight();
                        chartView.setSeriesVisible(0,true);
                        chartView.setSeriesVisible(1,true);
                        chartView.setSeriesVisible(2,false);
                        chartView.setSeriesVisible(3,false);
                        chartView.setMode(2);
                        chartView.setAbsoluteDistanceUnit(unitFormatter.longDistanceUnit);
                        chartView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
                        chartView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                        chartView.setInfosVisibility(true);
                        topLayout.addView(chartView);
                        chartView.setData(1,-1000L,1000L,mapWidth,mapHeight);
                    }
                });
                GeoPoint mapCenter =
				new GeoPoint(trackPoints.get(0).getLatitude(), trackPoints.get(0).getLongitude());
				// The map starts centred on the first track point.
				mapController.setZoom(mapType!=4?16:11);
				mapController.setCenter(mapCenter);
                bottomRightText.setText(String.format(Locale.getDefault(),"%1$2.2f%2$s", unitFormatter.toLongDistanceUnit(totalDistance), unitFormatter.longDistanceUnit));
				// Idle state: the first press of the center button plays from the first point.
				playIndex=0;
                playbackFinished=true;
                mapView.invalidate();
			}
            chartView.setSeriesVisible(1, true);
			mapView.invalidate();
        }
    }

    /**
     * Without a ride id there is nothing to replay, so the screen closes.
     */
    public void handleMissingRide() {
        finish();
    }

	/**
	 * Restarts the activity when pendingFlag is set or prefChangeCount shares any bit with the
	 * mask 232, so that the new settings are applied.
	 */
	@Override public void onStart() {
		super.onStart();
        if(pendingFlag || (prefChangeCount & 232) != 0)
            recreate();
	}

	@Override public void onResume() {
		super.onResume();
    }

	/**
	 * Playback does not continue while the activity is stopped. playIndex keeps the last point
	 * reached.
	 */
	@Override public void onStop() {
		super.onStop();
        if(playing) {
            stopFlag.set(true);
            playbackTask.cancel(true);
        }
	}

	@Override public void onDestroy()
	{
        // Stops a running StatsTask segment loop. It is unset when no ride id was passed.
        if (cancelFlag != null) cancelFlag.set(true);
		super.onDestroy();
	}

    /**
     * Returns true so that GestureDetector goes on to report the tap that follows.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * While playback is active, the first tap shows the pause icon and hides it again after 4000
     * ms. A tap while it is showing fades it out at once. When idle, taps do nothing.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if(!playbackFinished && !controlsVisible) {
            centerButton.clearAnimation();
            centerButton.setImageResource(R.drawable.ic_pause);
            centerButton.setVisibility(View.VISIBLE);
            controlsVisible = true;
            // The delayed hide can run after the state has changed, so it rechecks both flags
            // before it fades the button.
            uiHandler.postDelayed(new Runnable() {
                @Override public void run() {
                    if (controlsVisible && !playbackFinished) {
                        centerButton.startAnimation(fadeOutAnimation);
                        controlsVisible = false;
                    }
                }
            },4000);
        } else if(!playbackFinished) {
            centerButton.startAnimation(fadeOutAnimation);
            controlsVisible=false;
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return true;
    }

    /**
     * Raw AsyncTask that takes a start index. It publishes Integer indices from the worker thread
     * and moves the map on the UI thread.
     */
    public class PlaybackTask extends AsyncTask
	{
        /**
         * Index of the point the marker last started from; the map pans to it when it changes.
         */
        public int pointIndex;
        /**
         * Last valid index. The loop stops one before it, so every replayed point has a successor.
         */
        public int lastIndex;
        /**
         * Number of updates already shown for the current point. It sets how far the marker has
         * moved toward the next point.
         */
        public int subStep=0;

		@Override public void onPreExecute() {
			super.onPreExecute();
            // Resetting to 0 makes the first published index count as a new point, unless playback
            // starts at index 0.
            currentIndex =0;
		}

		/**
		 * For each point from start, sleeps stepsPerSecond - 1 times and publishes the index after
		 * each sleep. Every sleep is the timestamp gap from the previous point divided by
		 * speedFactor * stepsPerSecond, but never less than minDelay. Example: a gap of 30000
		 * gives 30000 / 675 = 44 ms per sleep, about 616 ms for the point's 14 updates.
		 */
		@Override public Object doInBackground(Object[] args)
		{
			int start=(Integer) args[0];
            playing = true;
            long timestamp=trackPoints.get(start).timestamp;

			stopFlag.set(false);
			lastIndex = trackPoints.size()-1;
            // At the first point the gap is 0, so its sleeps fall back to minDelay.
            for(int i=start;i<lastIndex;i++)
            {
                if(stopFlag.get())
                    break;
                playIndex = i;
            	try
				{
                    // stepsPerSecond is a float, so the loop runs while substep < 14.0, which is
                    // 14 times for the default 15.
                    for(int substep=0;substep<stepsPerSecond-1;substep++) {
                        Thread.sleep(Math.max(
                                (long) ((float) (trackPoints.get(i).timestamp - timestamp) / (speedFactor * stepsPerSecond)),
                                minDelay));
                        publishProgress(new Integer[]{i});
                    }
				} catch (InterruptedException e)
				{
					// cancel(true) interrupts the sleep, which ends only this point's sub-steps.
					// The stopFlag check at the next point ends the loop.
					e.printStackTrace();
				}
                timestamp=trackPoints.get(i).timestamp;
            }
            // Only a run that is not cancelled ends the session. AsyncTask calls onPostExecute
            // only for such runs as well.
            if(!isCancelled())
                playbackFinished = true;

			return null;
		}

		/**
		 * Runs on the UI thread once per sub-step: updates the labels, the distance, the seek bar
		 * (max * distance / totalDistance), the marker and the chart window.
		 */
		@Override public void onProgressUpdate(Object[] values) {
			super.onProgressUpdate(values);
            // set labels
			updateStats(Play.this,(Integer)values[0]);
            showDistance(Play.this,trackPoints.get((Integer) values[0]).distance);
            // set seekbar progress
            progressBar.setProgress((int) ((float) (progressBar.getMax()*trackPoints.get((Integer) values[0]).distance)/ totalDistance));
            // update mapView
            if((Integer)values[0]<trackPoints.size()-1) {
                // interpolate location between two trackpoints
                int point1Lat=trackPoints.get((Integer) values[0]).latitudeE6;
                // Interpolation needs the next point, which exists except at the last index.
                int point1Lon=trackPoints.get((Integer) values[0]).longitudeE6;
                int point2Lat=trackPoints.get((Integer) values[0] + 1).latitudeE6;
                int point2Lon=trackPoints.get((Integer) values[0] + 1).longitudeE6;
                int point1Distance=trackPoints.get((Integer) values[0]).distance;
                int point2Distance=trackPoints.get((Integer) values[0] + 1).distance;
                // A new index starts interpolation again from its own point and pans the map to
                // it. A repeated index moves the marker one sub-step further.
                if((Integer)values[0] != currentIndex) {
                    subStep=0;
                    pointIndex = (Integer) values[0];
                    mapController.animateTo(new GeoPoint(trackPoints.get(pointIndex).getLatitude(), trackPoints.get(pointIndex).getLongitude()));
                } else {
                    subStep++;
                }
                // The int constructor takes micro-degrees. Example: latitudes 48000000 and
                // 48000150 with subStep 5 give 48000000 + 5/15 * 150 = 48000050. With 14 updates
                // per point subStep reaches 13, so the marker moves 13/15 of the way before it
                // jumps to the next point.
                positionMarker.setPosition(
                        new GeoPoint(
                                (int) (point1Lat + (subStep/stepsPerSecond)*(point2Lat-point1Lat)),
                                (int) (point1Lon + (subStep/stepsPerSecond)*(point2Lon-point1Lon))
                        ));
                // The chart window is centred on the distance interpolated in the same way.
                int distance = (int) (point1Distance + (subStep/stepsPerSecond)*(point2Distance-point1Distance));
                chartView.setData(1,distance-1000,distance+1000,mapWidth,mapHeight);
            } else {
                // At the last point the marker sits on the point itself.
                positionMarker.setPosition(new GeoPoint(trackPoints.get((Integer) values[0]).getLatitude(), trackPoints.get((Integer) values[0]).getLongitude(),0.0));
            }
            currentIndex =  (Integer) values[0];
		}

		/**
		 * Runs only after a complete run: shows the play button and rewinds playIndex so the next
		 * play starts from the beginning.
		 */
		@Override public void onPostExecute(Object arg0)
		{
			playing = false;
			centerButton.setImageResource(R.drawable.ic_play);
            centerButton.setVisibility(View.VISIBLE);
            playIndex = 0;
		}
	}

	/**
	 * Compares the section given by args[0] (start) and args[1] (end) with stored rides in three
	 * steps. Sampled points find rides that pass nearby, up to ten of those rides are kept, and
	 * for every segment their speed, heart rate and cadence are collected and then averaged over
	 * time into a 3x4 table.
	 */
	public class StatsTask extends AsyncTask<Integer,SegmentStats,float[][]>
	{
		@Override public float[][] doInBackground(Integer[] args) {
            // Cleared here so that an earlier resetTrack does not stop this run's segment loop.
            cancelFlag.set(false);
            HashMap<Integer,Integer> routeIds = new HashMap<Integer,Integer>();
            // Capped at size - 2 because each segment also reads point i + 1.
            int maxId = Math.min(args[1], trackPoints.size() - 2);
            // The distance is taken up to the end point itself, although the loops stop one
            // segment earlier.
            sectionDistance=trackPoints.get(args[1]).distance-
                    trackPoints.get(args[0]).distance;
            float[][] rosette = null;
            // Probes run only when distance has moved more than a tenth of the section since the last
            // probe, which gives about ten probes per section. oldDistance starts at 0, not at the
            // start point's distance. So with a start distance of 30000 and a section of 5000
            // (refDistance 500), the very first point is probed.
            int refDistance=sectionDistance / 10;
            int oldDistance=0;

            for(int i=args[0]; i< maxId && !isCancelled(); i++)
            {
                TrackPoint trackPoint1 = trackPoints.get(i);
                // only execute matching at refDistance intervals
                if ((trackPoint1.distance - oldDistance) <= refDistance)
                    continue;
                TrackPoint trackPoint2 = trackPoints.get(i + 1);
                ArrayList<Integer> matchedRideIds = new ArrayList<>();
                // Searches a box around the probe point, sized by getLatitudeDelta(50) and
                // getLongitudeDelta(50, latitude) and converted to micro-degrees. Rows come back
                // sorted by _id.
                double latDelta = profilDatabase.getLatitudeDelta(50);
                int lonDelta = (int) (profilDatabase.getLongitudeDelta(50, trackPoint1.latitudeE6 / 1E06) * 1E06);
                String query = "SELECT * FROM position WHERE  ABS(latE6-(" + trackPoint1.latitudeE6 + "))<("
                        + (int) (latDelta * 1E06) + ") AND ABS(" + "lonE6" + "-(" + trackPoint1.longitudeE6
                        + "))<(" + lonDelta + ") ORDER BY " + "_id";
                Cursor cursor = (profilDatabase.db = profilDatabase.getReadableDatabase()).rawQuery(query, null);
                // At least two rows are needed, because a match needs a pair of rows.
                if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 1) {
                    do {
                        // Each row is paired with the one after it. The pair counts only when the
                        // ids differ by exactly one and matchSegment against this track segment
                        // returns a positive value.
                        int positionId = cursor.getInt(cursor.getColumnIndex("_id"));
                        int lat = cursor.getInt(cursor.getColumnIndex("latE6"));
                        int lon = cursor.getInt(cursor.getColumnIndex("lonE6"));
                        // the next row must follow directly and form a matching segment
                        if ((cursor.moveToNext() ? cursor.getInt(cursor.getColumnIndex("_id")) : 0) == ++positionId
                                && profilDatabase.matchSegment(trackPoint1, trackPoint2, lat, lon,
                                cursor.getInt(cursor.getColumnIndex("latE6")),
                                cursor.getInt(cursor.getColumnIndex("lonE6"))) > 0) {
                            int rideId = cursor.getInt(cursor.getColumnIndex("id_sortie"));
                            matchedRideIds.add(rideId);
                            // skip the remaining rows of this route
                            while (cursor.getInt(cursor.getColumnIndex("id_sortie")) == rideId && !cursor.isLast()) {
                                cursor.moveToNext();
                            }
                        }
                        // Otherwise the cursor already stands on the next row, which is tested next.
                    } while (!cursor.isLast());
                }
                if (cursor != null) {
                    cursor.close();
                }
                // Each ride ends up with the number of probes at which it matched.
                for(int id:matchedRideIds)
                {
                    // The replayed ride itself is not compared with.
                    if(routeIds.get(id)!=null && routeIds.get(id)>0)
                        routeIds.put(id,routeIds.get(id)+1);
                    else if(id!=routeId)
                        routeIds.put(id,1);
                }
                oldDistance= trackPoint1.distance;
            }

            // get most similar routes
            Set<Integer> set = routeIds.keySet();
            // Keeps rides whose match score reaches 0.5, as computed below.
            ArrayList<Ride> topRoutes =new ArrayList<>();
            Iterator j = set.iterator();
            float matchPercent;
            while(j.hasNext()) {
                Integer i=(Integer)j.next();
                // Divides the number of probes a ride matched by the last track point's distance in
                // thousands. With a last distance of 20000 the divisor is 20, and 10 matched probes
                // give 0.5, the minimum kept. The divisor covers the whole ride, not the selected
                // section.
                matchPercent = 1.0f * routeIds.get(i)/ (trackPoints.get(trackPoints.size()-1).distance/1000f);
                if(matchPercent >=0.5) {
                    topRoutes.add(profilDatabase.getRide(i));
                }
            }

            // get 10 best routes
            if(topRoutes.size()==0 || isCancelled()) {
                // Null tells refreshStatsText that no ride matched; a cancelled task delivers
                // nothing. The chart gets no samples because the second loop never runs.
                return rosette; // null
            }
            // Sorted with RideComparator, and only the first ten stay.
            Collections.sort(topRoutes,new RideComparator(this));
            if(topRoutes.size()>10) {
                topRoutes.subList(10, topRoutes.size()).clear();
            }
            // Shown as the number of compared rides in refreshStatsText.
            routeCount=topRoutes.size();
            // restrict the position queries to the selected routes
            if (topRoutes.size() > 0) {
                // Builds a clause such as (id_sortie=12 OR id_sortie=40). It is stored on
                // profilDatabase and used by the segment queries below.
                StringBuilder filter = new StringBuilder("(");
                for (Ride ride : topRoutes) {
                    if (filter.length() > 1) {
                        filter.append(" OR ");
                    }
                    filter.append(String.format(Locale.ENGLISH, "%1$s=%2$d", "id_sortie", ride.id));
                }
                profilDatabase.routeFilter = filter.append(")").toString();
            }

            // compute stats on matching routes for each segment
            ArrayList<SegmentStats> segmentStats = new ArrayList<SegmentStats>();
            // Runs over the same segments as the probe loop but for every point, with the smaller
            // box from getLatitudeDelta(30) and getLongitudeDelta(30, latitude). It also stops
            // when resetTrack sets cancelFlag, and then the segments gathered so far are
            // aggregated.
            for(int i=args[0]; i< maxId && !cancelFlag.get() && !isCancelled(); i++)
            {
                TrackPoint sPoint = trackPoints.get(i);
                TrackPoint ePoint = trackPoints.get(i + 1);
                SegmentStats speedStats = new SegmentStats(sPoint);
                // Without a filter no query runs, and the segment keeps the values it had when it
                // was created.
                if (!profilDatabase.routeFilter.equals("")) {
                    int latDelta = (int) (profilDatabase.getLatitudeDelta(30) * 1E06);
                    int lonDelta = (int) (profilDatabase.getLongitudeDelta(30, sPoint.latitudeE6 / 1E06) * 1E06);
                    String query = "SELECT * FROM position WHERE " + profilDatabase.routeFilter + " AND ABS(" + "latE6"
                            + "-(" + sPoint.latitudeE6 + "))<(" + latDelta + ") AND ABS(" + "lonE6" + "-("
                            + sPoint.longitudeE6 + "))<(" + lonDelta + ") ORDER BY " + "_id";
                    Cursor cursor = (profilDatabase.db = profilDatabase.getReadableDatabase()).rawQuery(query, null);
                    // Uses the same pairing as the probe loop. Values are read from the first row
                    // of a matching pair, and each ride adds one sample per segment because its
                    // other rows are skipped.
                    if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 1) {
                        do {
                            int positionId = cursor.getInt(cursor.getColumnIndex("_id"));
                            int lat = cursor.getInt(cursor.getColumnIndex("latE6"));
                            int lon = cursor.getInt(cursor.getColumnIndex("lonE6"));
                            float speed = cursor.getFloat(cursor.getColumnIndex("vitesse"));
                            int heartRate = cursor.getInt(cursor.getColumnIndex("pouls"));
                            int cadence = cursor.getInt(cursor.getColumnIndex("cadence"));
                            // Min and max take only values beyond the current ones. Each mean is
                            // updated as a running mean, for example an average of 20 over 3
                            // samples and a new 24 give (60 + 24) / 4 = 21.
                            if ((cursor.moveToNext() ? cursor.getInt(cursor.getColumnIndex("_id")) : 0) == ++positionId
                                    && profilDatabase.matchSegment(sPoint, ePoint, lat, lon,
                                    cursor.getInt(cursor.getColumnIndex("latE6")),
                                    cursor.getInt(cursor.getColumnIndex("lonE6"))) > 0) {
                                if (speed > speedStats.speedMax) {
                                    speedStats.speedMax = speed;
                                }
                                if (speed < speedStats.speedMin) {
                                    speedStats.speedMin = speed;
                                }
                                int speedCount = speedStats.speedCount + 1;
                                speedStats.speedAvg = (speedStats.speedAvg * speedStats.speedCount + speed) / speedCount;
                                speedStats.speedCount = speedCount;
                                float heartRateValue = heartRate;
                                if (heartRateValue > speedStats.maxHeartRate) {
                                    speedStats.maxHeartRate = heartRateValue;
                                }
                                if (heartRateValue < speedStats.minHeartRate) {
                                    speedStats.minHeartRate = heartRateValue;
                                }
                                // Heart rate and cadence use the same rule as speed, with their
                                // own counts.
                                int heartRateCount = speedStats.heartRateCount + 1;
                                speedStats.heartRateAvg = (speedStats.heartRateAvg * speedStats.heartRateCount + heartRateValue) / heartRateCount;
                                speedStats.heartRateCount = heartRateCount;
                                float cadenceValue = cadence;
                                if (cadenceValue > speedStats.maxCadence) {
                                    speedStats.maxCadence = cadenceValue;
                                }
                                if (cadenceValue < speedStats.minCadence) {
                                    speedStats.minCadence = cadenceValue;
                                }
                                int cadenceCount = speedStats.cadenceCount + 1;
                                speedStats.cadenceAvg = (speedStats.cadenceAvg * speedStats.cadenceCount + cadenceValue) / cadenceCount;
                                speedStats.cadenceCount = cadenceCount;
                                int rideId = cursor.getInt(cursor.getColumnIndex("id_sortie"));
                                // skip the remaining rows of this route
                                while (cursor.getInt(cursor.getColumnIndex("id_sortie")) == rideId && !cursor.isLast()) {
                                    cursor.moveToNext();
                                }
                            }
                            // Otherwise the cursor already stands on the next row, which is tested next.
                        } while (!cursor.isLast());
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // Every segment is published, even one without matches, so the chart gets one
                // sample per segment.
                segmentStats.add(speedStats);
                publishProgress(speedStats);
            }

            // aggregate those stats for route rosette
            rosette = new float[][]{
                    {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}
            };
            // No segments, such as an empty range or a stop at the first segment, give a table of
            // zeros.
            if(segmentStats.size()==0) {
                return rosette;
            }
            // Each value is weighted by the time since the previous segment: new = (old * (t_prev
            // - t0) + x * (t - t_prev)) / (t - t0). Example: timestamps 0, 10 and 30 with values 5
            // and 8 at the last two give (0 + 5 * 10) / 10 = 5, then (5 * 10 + 8 * 20) / 30 = 7.
            // The first segment has t - t0 = 0, so it gives 0 and has no weight.
            SegmentStats previousStats=segmentStats.get(0);
            for(SegmentStats stats:segmentStats) {
                for(int k=0;k<3;k++)
                {
                    float currentSpeed,avgSpeed,minSpeed,maxSpeed;
                    currentSpeed = (k==0)?unitFormatter.toSpeedUnit(stats.speed):k==1?
                            stats.heartRate:stats.cadence;
                    avgSpeed = (k==0)?unitFormatter.toSpeedUnit(stats.speedAvg):k==1?
                            stats.heartRateAvg:stats.cadenceAvg;
                    minSpeed = (k==0)?unitFormatter.toSpeedUnit(stats.speedMin):k==1?
                            stats.minHeartRate:stats.minCadence;
                    maxSpeed = (k==0)?unitFormatter.toSpeedUnit(stats.speedMax):k==1?
                            stats.maxHeartRate:stats.maxCadence;
                    // Row k takes speed converted with toSpeedUnit (k = 0), heart rate (k = 1) or
                    // cadence (k = 2). Column 0 uses the segment's own value, and columns 1 to 3
                    // its average, minimum and maximum over the compared rides.
                    rosette[k][0] =
                            (stats.timestamp-segmentStats.get(0).timestamp)!=0 ?
                                    (rosette[k][0]*(previousStats.timestamp-segmentStats.get(0).timestamp)+
                                            currentSpeed*(stats.timestamp-previousStats.timestamp)) /
                                            (stats.timestamp-segmentStats.get(0).timestamp) :
                                            0;
                    rosette[k][1] =
                            (stats.timestamp-segmentStats.get(0).timestamp)!=0 ?
                                    (rosette[k][1]*(previousStats.timestamp-segmentStats.get(0).timestamp)+
                                            avgSpeed*(stats.timestamp-previousStats.timestamp)) /
                                            (stats.timestamp-segmentStats.get(0).timestamp) :
                                            0;
                    rosette[k][2] =
                            (stats.timestamp-segmentStats.get(0).timestamp)!=0 ?
                                    (rosette[k][2]*(previousStats.timestamp-segmentStats.get(0).timestamp)+
                                            minSpeed*(stats.timestamp-previousStats.timestamp)) /
                                            (stats.timestamp-segmentStats.get(0).timestamp) :
                                            0;
                    rosette[k][3] =
                            (stats.timestamp-segmentStats.get(0).timestamp)!=0 ?
                                    (rosette[k][3]*(previousStats.timestamp-segmentStats.get(0).timestamp)+
                                            maxSpeed*(stats.timestamp-previousStats.timestamp)) /
                                            (stats.timestamp-segmentStats.get(0).timestamp) :
                                            0;
                }
                previousStats=stats;
            }

            return rosette;
		}

		/**
		 * Runs on the UI thread for each published segment, adding it to the chart's samples and
		 * redrawing.
		 */
		@Override public void onProgressUpdate(SegmentStats[] values)
		{
			super.onProgressUpdate(values);
			// Updates that arrive after a cancel would add samples to a chart that
			// drawRouteSegment has already cleared.
			if (isCancelled()) return;
			chartView.linePaints[0].setAlpha(200);
			chartView.speedSamples.add(values[0]);
			chartView.invalidate();
		}


		/**
		 * Not called after cancel(), so a replaced task never overwrites the table. A null result
		 * means no ride matched and makes refreshStatsText show the not-found text.
		 */
		@Override public void onPostExecute(float[][] result) {
            statsTable = result;
            // From here on, the stat labels can switch the series and table row.
            statsReady=true;
            refreshStatsText();
        }

		@Override public void onPreExecute() {
			super.onPreExecute();
		}
	}
}
