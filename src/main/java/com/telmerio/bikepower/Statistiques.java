/*
 * Shows the statistics of one recorded ride. onCreate reads the preferences and the ride's
 * constants, sets up the views and the map, seeds the bounding-box extremes and then starts
 * StatsLoadTask. The task's background step loads the track points and runs them through a
 * RouteAnalyzer. It finds climbs and fixed-length segments, fills their Lap statistics, adds up
 * the time spent in heart rate, cadence and power zones, and builds the table rows. onPostExecute
 * then feeds these shared fields to the profile chart, the map, the pie and bar charts and the two
 * tables.
 */
package com.telmerio.bikepower;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Polyline;

import unnamed.AltitudeCheckListener;
import unnamed.AxisPercentFormatter;
import unnamed.BaseActivity;
import unnamed.CadenceCheckListener;
import unnamed.ChartValueFormatter;
import unnamed.CourseChartView;
import unnamed.HeartRateCheckListener;
import unnamed.LabelFormatter;
import unnamed.Lap;
import unnamed.PowerModel;
import unnamed.Ride;
import unnamed.RouteAnalyzer;
import unnamed.SpeedCheckListener;
import unnamed.TrackPoint;
import unnamed.UiUtils;

/**
 * Implements the radio group listener so that changing the radio selection switches the profile
 * chart's X axis between distance and time.
 */
public class Statistiques extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    public MapView mapView;
    public ArrayList<TrackPoint> trackPoints; //Tableau des points du parcours
    public ArrayList<Lap> laps; //tableau des segments du parcours
    public ArrayList<Lap> segments; //tableau des segments du parcours
    /**
     * Six limits bound five zones: zone z covers values from limit z up to, but not including,
     * limit z+1. The lower bound of 1 keeps a percentage of 0 out of every zone.
     */
    public int[] pulseZoneLimits = {1, 50, 70, 85, 95, 150}; //Seuils des zones d'entrainement cardio (en %)
    /**
     * Same layout as the heart rate limits, in rpm: a cadence of 0, or of 300 and above, falls in
     * no zone.
     */
    public int[] cadenceZoneLimits = {1, 40, 70, 100, 150, 300}; //('en rpm)
    /**
     * One total per heart rate zone, filled by the background task. configurePieChart reads each
     * total as a fraction of totalDurationMs.
     */
    public long[] pulseTimeMs = {0, 0, 0, 0, 0}; // temps passé dans chaque zone (ms)
    /**
     * Reallocated with 20 zeroed buckets, each 50 W wide, at the start of every StatsLoadTask run.
     */
    public long[] powerTimeMs; // temps passé dans chaque zone (ms)
    public long[] cadenceTimeMs = {0, 0, 0, 0, 0}; //temps passé dans chaque zone
    /**
     * Set to the last point's timestamp. Durations are measured from a previous time of 0, so
     * timestamps are used as elapsed time.
     */
    public long totalDurationMs; //durée totale du parcours en ms
    public Ride sortieInfo;  //infos de la sortie
    public float bikeWeight; //poids du vélo
    /**
     * Chosen in onCreate from the ride's surface code, then passed to PowerModel.
     */
    public float rollingCoef; // frottement de roulement
    /**
     * Read from the "cf" preference and passed to PowerModel after the rolling coefficient.
     */
    public float frictionCoef; // frottement de roulement
    public float dragArea; //surface de traînée aérodynamique
    public LinearLayout chartContainer;
    public PieChart pulsePieChart;
    public PieChart cadencePieChart;
    public BarChart powerBarChart;
    public String[] columnNames;
    public String[] columnUnits;
    public TableLayout lapTable;
    public TableLayout segmentTable;
    public HorizontalScrollView tableScroll;
    public RadioGroup modeRadioGroup;
    public CheckBox speedCheck;
    public CheckBox heartRateCheck;
    public CheckBox cadenceCheck;
    public CheckBox altitudeCheck;
    public boolean useHeartRate;
    public boolean useCadence;
    public CardView cardMap;
    public CardView cardPulseChart;
    public CardView cardCadenceChart;
    public CardView cardBarChart;
    /**
     * Read from the "wvalue" preference. computeLapStats passes it to computeRate when it averages
     * power over a lap.
     */
    public int referenceWatts;
    public RadioButton radioDistance;
    public PowerModel physicsModel;
    public Polyline routeOverlay;
    /**
     * Current point coordinates and route extremes, all in microdegrees (degrees times 1E6). The
     * extremes are seeded in onCreate and narrowed point by point in the task.
     */
    public int currentLatE6;
    public int currentLonE6;
    public int minLatE6;
    public int maxLatE6;
    public int minLonE6;
    public int maxLonE6;
    public CourseChartView profileView;
    /**
     * Set from the last point's distance. onCheckedChanged reuses it as the distance-mode axis
     * range.
     */
    public int totalDistanceM;
    /**
     * chartWidth and chartHeight are computed once in onPostExecute and reused whenever the axis
     * mode changes.
     */
    public int chartWidth;
    public int chartHeight;
    public int screenHeight;
    public int screenWidth;
    /**
     * The smaller screen dimension minus the action bar height. It is the base for the minimum
     * sizes of the pie and bar charts.
     */
    public int chartSize;
    public int mapType;
    public int sortieNumber;
    public View loadingView;
    public int legendTextSize;
    public int legendTextColor;
    /**
     * Incremented for every row createLapRow builds, laps and segments alike. Lap rows display
     * rowIndex + 1.
     */
    public int rowIndex;
    /**
     * Incremented only after a 2003 row is built, so each segment row shows how many segment rows
     * came before it.
     */
    public int segmentCount;
    public int pulsePercent;
    /**
     * Taken from the application's isUnlocked(). When false, the average power column shows "-".
     */
    public boolean hasPowerData;



    /**
     * Work is split across threads. doInBackground computes everything and builds the table rows
     * on a worker thread. onProgressUpdate and onPostExecute run on the UI thread and attach the
     * results. Progress runs on a 0 to 10000 scale: loading reaches 1500, the filter pass reaches
     * 8000, and building the rows fills the rest.
     */
    public class StatsLoadTask extends AsyncTask<Integer, Integer, Void> {

        /**
         * These initialisers call the activity's findViewById when the task is constructed, so the
         * task must be created after setContentView.
         */
        public ProgressBar progressBar = findViewById(R.id.progressBar_load);
        public TextView loadingText = findViewById(R.id.tv_load);
        public RouteAnalyzer analyzer;
        public ArrayList<GeoPoint> routePoints;
        public TableRow lapHeaderRow;
        public ArrayList<TableRow> lapRows = new ArrayList<>();
        public TableRow segmentHeaderRow;
        public ArrayList<TableRow> segmentRows = new ArrayList<>();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // A maximum of 10000 gives progress in hundredths of a percent. onProgressUpdate
            // divides by 100 for the text.
            progressBar.setMax(10000);
            powerTimeMs =  new long[20]; // temps passé dans chaque zone (ms)
        }

        @Override
        public Void doInBackground(Integer... params) {

            publishProgress( 0);

            // Load data from database
            trackPoints = profilDatabase.getTrackPoints(sortieNumber); //on charge dans un tableau les points du parcours
            // Loading the points from the database counts as the first 15 percent.
            publishProgress(1500);

            // Initialise the physics engine
            physicsModel = new PowerModel(sortieInfo.weight + bikeWeight,
                    rollingCoef, frictionCoef, dragArea, sortieInfo.windSpeed,
                    sortieInfo.direction * 45);

            // Create a route analyzer
            analyzer = new RouteAnalyzer(trackPoints, physicsModel);
            // A segment is one kilometre or one mile, depending on the long distance unit. Any
            // other unit keeps the analyzer's own segmentLength.
            if(unitFormatter.longDistanceUnit.equals("km")) { analyzer.segmentLength = 1000; }
            if(unitFormatter.longDistanceUnit.equals("mi")) { analyzer.segmentLength = 1609.344f; }
            analyzer.startTracking(0,false);
            int count = 0;
            int size = trackPoints.size();
            // Each point becomes a Location in degrees (microdegrees divided by 1E6) and is fed to
            // the analyzer's filter. pointIndex is advanced by hand so that cumulativeAscents
            // stays aligned with the order of trackPoints.
            for (TrackPoint point : trackPoints) {
                Location location = new Location("");
                location.setLatitude(point.latitudeE6 / 1E6);
                location.setLongitude(point.longitudeE6 / 1E6);
                location.setAltitude(point.altitude);
                location.setTime(point.timestamp);
                analyzer.filter.updateLocation(location);
                analyzer.cumulativeAscents[analyzer.pointIndex] = (float) analyzer.filter.getAscentTotal();
                analyzer.pointIndex ++;
                // Spreads this pass over 1500 to 8000. For example, point 100 of 200 gives 100/200
                // * 6500 + 1500 = 4750.
                publishProgress((int)(count/(float)size * 6500) + 1500);
                count++;
            }

            // Find out the laps: climbs of at least 3% starting from a low point
            ArrayList<Lap> climbs = new ArrayList<>();
            // Climb search. From index, find the lowest point, then require at least 1000 m after
            // it with a slope of 3 % or more. Extend to the highest point that keeps the slope
            // above 3 %, and resume the search from there. index always moves forward, because
            // lowIndex is greater than index whenever the loop reaches the end of an iteration.
            int index = 0;
            // Stops before the last point, because a climb needs at least one point after its
            // start.
            while (index + 1 < analyzer.points.size()) {
                // Lowest point, until 1000 m past it
                int lowIndex = index;
                // The window is measured from the current lowest point, so it slides forward each
                // time a lower point is found. The scan ends once 1000 m pass without a new low,
                // or at the second-to-last point.
                for (int scan = index; analyzer.getDistance(scan) - analyzer.getDistance(lowIndex) < 1000
                        && scan + 1 < analyzer.points.size(); scan++) {
                    if (analyzer.getAltitude(scan) < analyzer.getAltitude(lowIndex)) lowIndex = scan;
                }
                // No later point in the window is lower than index itself, so no climb can start
                // from a later low here; the search moves on by one point.
                if (lowIndex == index) {
                    index++;
                    continue;
                }
                // Moves scan to the first point at least 1000 m past the low point, or to the last
                // point if the ride ends sooner.
                int scan = lowIndex;
                while (analyzer.getDistance(scan) - analyzer.points.get(lowIndex).distance < 1000
                        && scan + 1 < analyzer.points.size()) scan++;
                int highIndex = lowIndex;
                // The 0.03 threshold is a fraction, since gradientPercent multiplies computeSlope
                // by 100. For example, a 35 m rise over 1000 m gives 0.035 and qualifies.
                if (analyzer.getDistance(scan) - analyzer.points.get(lowIndex).distance >= 1000
                        && analyzer.computeSlope(lowIndex, scan) >= 0.03) {
                    // Highest point of the climb, until 1000 m past it
                    highIndex = scan;
                    // Keeps looking up to 1000 m past the current high point. A higher point
                    // becomes the new top only if the slope measured from the low point stays
                    // above 3 %.
                    for (; analyzer.getDistance(scan) - analyzer.getDistance(highIndex) < 1000
                            && scan + 1 < analyzer.points.size(); scan++) {
                        if (analyzer.getAltitude(scan) > analyzer.getAltitude(highIndex)
                                && analyzer.computeSlope(lowIndex, scan) > 0.03) highIndex = scan;
                    }
                }
                // A Lap is recorded only when a top was found. Otherwise the search resumes from
                // the low point.
                if (highIndex != lowIndex) climbs.add(new Lap(lowIndex, highIndex));
                index = highIndex;
            }
            laps = climbs;
            // The per-unit segments come from the analyzer. Their statistics are computed by the
            // next call, just like the climbs.
            segments = analyzer.splitIntoSegments();

            // Compute laps and segments statistics
            computeLapStats(laps, analyzer, 1);
            // Both lists need their statistics before the rows are built below. Only the type 1
            // call also adds markers to the profile view.
            computeLapStats(segments, analyzer, 2);

            // Process data
            // A ride with no points has no first point; the loop below then does not run.
            TrackPoint previousPoint = trackPoints.isEmpty() ? null : trackPoints.get(0);
            // previousTime starting at 0 makes the first point's duration equal to its own
            // timestamp. The other previous values also start from zero.
            long previousTime = 0;
            long duration;
            int previousDistance = 0;
            float previousAltitude = 0;
            float previousSpeed = 0;

            routePoints = new ArrayList<>();
            for (TrackPoint point : trackPoints) {
                currentLatE6 = point.latitudeE6;
                currentLonE6 = point.longitudeE6;

                // Time since the previous point. It is added to one heart rate zone, one cadence
                // zone and one power bucket.
                duration = point.timestamp - previousTime;

                // Widens the bounding box to include this point. The very first point replaces all
                // four seeds.
                if (currentLatE6 < minLatE6) minLatE6 = currentLatE6;
                if (currentLatE6 > maxLatE6) maxLatE6 = currentLatE6;
                if (currentLonE6 < minLonE6) minLonE6 = currentLonE6;
                if (currentLonE6 > maxLonE6) maxLonE6 = currentLonE6;

                // The map overlay is built from these points in onPostExecute.
                routePoints.add(new GeoPoint(currentLatE6 / 1E6, currentLonE6 / 1E6));


                //pulse%
                pulsePercent = (sortieInfo.hrMax > sortieInfo.hrMin &&
                        point.heartRate > sortieInfo.hrMin) ?
                        (int) (((float) (point.heartRate - sortieInfo.hrMin)
                                / (sortieInfo.hrMax - sortieInfo.hrMin)) * 100)
                        : 0;


                // pulsePercent holds the heart rate as a percentage of the range between
                // hrMin and hrMax. For example, rest 60, max 190 and hr 151 give
                // 70, which is zone 2 (70-85). Zone z covers [limit z, limit z+1). A value of 0
                // (at or below resting, or invalid max/rest) and a cadence of 0 fall in no zone.
                // That time is left to the pie chart's remainder slice.
                for (int z = 0; z <= 4; z++) {
                    //pulse
                    if (pulsePercent >= pulseZoneLimits[z] && pulsePercent < pulseZoneLimits[z + 1])
                        pulseTimeMs[z] += duration;
                    //cadence
                    if (point.cadence >= cadenceZoneLimits[z] && point.cadence < cadenceZoneLimits[z + 1])
                        cadenceTimeMs[z] += duration;
                }


                //Puissance
                int deltaDistance = point.distance - previousDistance;
                // Slope is the altitude change over the distance change. For example, 2 m over 40
                // m gives 0.05. A zero distance change gives a slope of 0, which avoids a division
                // by zero.
                float slope = (deltaDistance != 0) ? (point.altitude - previousAltitude) / deltaDistance : 0;
                // On the first iteration previousPoint is the point itself, so the straight-line
                // distance passed in is 0.
                float power = physicsModel.computePower(previousSpeed, point.speed, duration, slope,
                        previousPoint.distanceTo(point), point.altitude);

                // Buckets are 50 W wide and offset by 25 W, then clamped to 0..19. For example,
                // 130 W gives (130 - 25) / 50 = 2.1, so bucket 2, which is labelled 150W. Anything
                // below 75 W lands in bucket 0 and anything from 975 W upwards lands in bucket 19.
                powerTimeMs[Math.min(19, (int) Math.max(0f, power - 25) / 50)] += duration;

                // Carries this point's values forward as the previous ones for the next step.
                previousTime = point.timestamp;
                previousSpeed = point.speed;
                previousDistance = point.distance;
                previousAltitude = point.altitude;
                previousPoint = point;
            }


            // Laps and segments share one counter so that the last progress stretch, 8000 to
            // 10000, covers both tables.
            int total = laps.size() + segments.size();
            count = 0;

            // Create the laps headers
            lapHeaderRow = createHeaderRow(2002);

            for (Lap lap : laps) {
                // Create the lap row
                lapRows.add(createLapRow(lap));
                // For example, with 5 laps and 45 segments, the third row gives 8000 + 2/50 * 2000
                // = 8080.
                publishProgress(8000 + (int)(count/(float)total * 2000));
                count++;
            }

            // Create the segments headers
            columnNames[0] = String.format(getString(R.string.lap_name), unitFormatter.longDistanceUnit);
            // The segment header skips column 1, matching the segment rows that createLapRow
            // builds for type 2003.
            segmentHeaderRow = createHeaderRow(2003);

            for (Lap lap : segments) {
                // Create the lap row
                segmentRows.add(createLapRow(lap));
                publishProgress(8000 + (int)(count/(float)total * 2000));
                count++;
            }

            return null;
        }


        @Override
        public void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            progressBar.setProgress(progress[0]);
            // For example, a progress value of 4750 is shown as "47%".
            loadingText.setText(String.format(Locale.getDefault(), "%d%%", progress[0]/100));
        }


        @Override
        public void onPostExecute(Void aVoid) {
            double latitudeMax;
            double longitudeMax;
            double latitudeMin;
            double longitudeMin;
            BoundingBox cropRectangle;

            // With no points, the route, the profile data and the chart sizes are skipped. The
            // extremes then keep their seed values for the bounding box below.
            if(trackPoints.size()>0) {

                //Fond de carte, tracé et emprise de l'itinéraire
                routeOverlay.setPoints(routePoints);



                //Profil
                profileView.setAltUnit(unitFormatter.heightUnit);
                profileView.setPoints(trackPoints);
                // Totals come from the last point, whose timestamp and distance are cumulative.
                totalDurationMs = trackPoints.get(trackPoints.size() - 1).timestamp;
                totalDistanceM = trackPoints.get(trackPoints.size() - 1).distance;

                //Graphiques
                // Get the screen size
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int displayWidth = size.x;
                int displayHeight = size.y;

                // Assign full width to the chart size (display width or the best match in scale, up to 4 screen)
                chartWidth = Math.max(displayWidth, (int) (Math.max(totalDurationMs / 1.8E06f, totalDistanceM / 10000f) * displayWidth));
                // The width computed just above is at least the display width. It is scaled by
                // whichever is larger: the duration over 30 minutes (1.8E6 ms) or the distance
                // over 10 km. Here it is capped at four times the smaller display dimension. For
                // example, a 90-minute, 25 km ride on a 1080 × 2340 portrait display gives max(3,
                // 2.5) * 1080 = 3240, which stays under the 4320 cap.
                chartWidth = Math.min(chartWidth, Math.min(displayWidth, displayHeight) * 4);

                // Find out the height scale (same as width in landscape, fixed factor in portrait)
                if (displayHeight > displayWidth) {
                    // In portrait the height is a fixed ratio of the width, for example 1080 / 1.4
                    // = 771 px. In landscape it is the display height less 150 px.
                    chartHeight = (int) (displayWidth / 1.4f);// Default size in portrait
                } else {
                    chartHeight = displayHeight - 150; // max size in landscape
                }

                // Series 0 and 1 are always shown. Series 2 and 3 follow the heart rate and
                // cadence preferences.
                profileView.setSeriesVisible(0, true);
                profileView.setSeriesVisible(1, true);
                profileView.setSeriesVisible(2, useHeartRate);
                profileView.setSeriesVisible(3, useCadence);

                profileView.setSpeedUnit(unitFormatter.speedUnit);
                profileView.setAbsoluteDistanceUnit(unitFormatter.longDistanceUnit);
                // Mode 1: distance on the X axis
                profileView.setData(1, 0, totalDistanceM, chartWidth, chartHeight);
                // The view is sized to the full computed width, which can exceed the screen, so it
                // scrolls inside its container.
                profileView.setLayoutParams(new LinearLayout.LayoutParams(chartWidth, chartHeight));
                profileView.setInfosVisibility(true);
            }

            //Zoom sur l'ensemble du parcours
            latitudeMax = maxLatE6 / 1E6;
            // Converts the microdegree extremes to degrees. The BoundingBox arguments are north,
            // east, south, west.
            longitudeMax = maxLonE6 / 1E6;
            latitudeMin = minLatE6 / 1E6;
            longitudeMin = minLonE6 / 1E6;
            cropRectangle = new BoundingBox(latitudeMax,longitudeMax,latitudeMin,longitudeMin);

            // The profile view is attached only now. It was created invisible in onCreate, and
            // here it replaces the loading view.
            chartContainer.addView(profileView);

            // Make the progress bar disappear & make the profile appear
            loadingView.setVisibility(View.GONE);
            profileView.setVisibility(View.VISIBLE);
            profileView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));


            //Zones pulse et cadence
            if(useHeartRate) { configurePieChart(pulsePieChart, 101); }
            if(useCadence) { configurePieChart(cadencePieChart, 102); }



            //Power chart
            int nbRanges  = 19;
            while((powerTimeMs[nbRanges] < 60000 && nbRanges > 1)) nbRanges--;
            // Trailing buckets with less than one minute of time are dropped, but at least one is
            // kept. Bars are drawn for buckets 0 to nbRanges.
            String[] xValues = new String[nbRanges+1]; //Libellés
            // Bars cover buckets 0 through nbRanges, one entry per bucket, with the bucket index
            // as the x value.
            ArrayList<BarEntry> yValues = new ArrayList<>();

            // Despite its name, this holds the largest bucket time in minutes. It sets the left
            // axis maximum.
            float maxPower = 0;
            for(int i=0; i <=nbRanges; i++){
                float value = powerTimeMs[i]/60000f; //temps par tranche (minutes)
                if(value > maxPower) maxPower = value;
                yValues.add(new BarEntry(i, value)); // Zone pour tracé
                // Label i is (i + 1) * 50 W, which is the middle of that bucket's 25 W-offset
                // range.
                xValues[i] = String.format(Locale.getDefault(), "%2dW",(i+1) * 50); //Valeurs

            }

            BarDataSet powerDataSet = new BarDataSet(yValues,
                    String.format(getString(R.string.data_type_pattern),getString(R.string.power)));
                    powerDataSet.setColor(ContextCompat.getColor(context,R.color.power));
                    powerDataSet.setValueTextColor(ContextCompat.getColor(context,R.color.power));
                    powerDataSet.setValueFormatter(new ChartValueFormatter(101));
            BarData powerBarData = new BarData(powerDataSet);


            //Axe X
            XAxis x = powerBarChart.getXAxis();
            x.setPosition(XAxis.XAxisPosition.BOTTOM);
            x.setLabelRotationAngle(-60f);
            x.setTextColor(legendTextColor);
            x.setDrawGridLines(false);
            x.setValueFormatter(new LabelFormatter(xValues));
            x.setGranularity(1f);

            //Axe Y gauche
            YAxis y1 = powerBarChart.getAxisLeft();
            y1.setTextColor(ContextCompat.getColor(context,R.color.power));
            y1.setAxisMinimum(0f);
            // Rounds the maximum up to the next multiple of 20 minutes, strictly above maxPower.
            // For example, 37 gives 40, and exactly 40 gives 60. The granularity of max / 5 then
            // gives five steps, such as 8 minutes on a 40 axis.
            y1.setAxisMaximum(20 * (1 + ((int)maxPower/20)));
            y1.setGranularity(y1.getAxisMaximum()/5);
            y1.setValueFormatter(new AxisPercentFormatter());

            YAxis y2 = powerBarChart.getAxisRight();
            // A transparent right axis keeps the chart's layout but hides its labels.
            y2.setTextColor(Color.TRANSPARENT);
            y2.setDrawGridLines(false);


            powerBarChart.getDescription().setEnabled(false);
            powerBarChart.setDrawValueAboveBar(false);
            powerBarChart.setData(powerBarData);
            powerBarChart.setFitBars(true);
            // The bar chart's minimum size comes from chartSize, like the pie charts in portrait.
            powerBarChart.setMinimumWidth(chartSize);//portrait
            powerBarChart.setMinimumHeight((int)(chartSize/1.3f));
            powerBarChart.setExtraOffsets(16f,0f,16f,0f);
            powerBarChart.setNoDataText(getString(R.string.nodata));
            Legend powerLabel = powerBarChart.getLegend();
            powerLabel.setTextColor(legendTextColor);
            powerLabel.setWordWrapEnabled(true);
            powerLabel.setTextSize(legendTextSize);
            powerBarChart.invalidate();



            //Tableaux/graphes statistiques
            lapTable.addView(lapHeaderRow);
            // Rows built in the background are attached here, after their header.
            for (TableRow row : lapRows) {
                lapTable.addView(row);
            }

            segmentTable.addView(segmentHeaderRow);
            for (TableRow row : segmentRows) {
                segmentTable.addView(row);
            }

            // Center map
            mapView.zoomToBoundingBox(cropRectangle, false);
            // Fits the map view to the route's bounding box without animation.
            mapView.zoomToBoundingBox(cropRectangle, false);
            mapView.invalidate();


        }
    }

    /**
     * The order matters. The theme is set before setContentView. Views are looked up before
     * StatsLoadTask is constructed, because its fields call findViewById. The extremes are seeded
     * before the task starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {



        context = this;
        super.onCreate(savedInstanceState);
        // themeIndex values 0, 1 and 2 select the three styles. Any other value leaves the default
        // theme.
        if(themeIndex == 0) {setTheme(R.style.AppThemeMaterial);}
        if(themeIndex == 1) {setTheme(R.style.AppThemeMaterialLight);}
        if(themeIndex == 2) {setTheme(R.style.AppThemeClassic);}
        setContentView(R.layout.activity_statistiques_material); //activity layout
        // The classic theme replaces the header image with a solid colour and sets a background
        // picture on the scroll view.
        if(themeIndex == 2) {
            findViewById(R.id.nsv_stats).setBackgroundResource(R.drawable.im_evolutions); //affichage image de fond
            ((ImageView) findViewById(R.id.header)).setImageDrawable(null);
            findViewById(R.id.header).setBackgroundColor(ContextCompat.getColor(this,R.color.primary_dark));
        }

        hasPowerData = ((BikePower)getApplicationContext()).isUnlocked();
        Intent intent = getIntent();

        prefs.registerOnSharedPreferenceChangeListener(prefListener);
        primaryColor = ContextCompat.getColor(this,R.color.colorPrimary);

        //Créations de noms de colonnes de la table de laps
        columnNames = getResources().getStringArray(R.array.nom_colonnes);
        // Eleven units, one per table column. createHeaderRow formats column title j with unit j.
        columnUnits = new String[]{"",unitFormatter.shortDistanceUnit,"mm:ss",unitFormatter.heightUnit,unitFormatter.speedUnit, unitFormatter.speedUnit, "W", "%", "",
                "bpm","rpm"};

        // Falls back to ride number 1 when the intent carries no "numSortie" extra.
        sortieNumber = intent.getIntExtra("numSortie",1);
        DisplayMetrics displayMetrics = new DisplayMetrics(); //analyseur de résolution/densité d'écran
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        int actionBarHeight = 0;
        //height of the actionBar

        TypedValue tv = new TypedValue();
        // The action bar height stays 0 if the theme does not resolve actionBarSize.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
        }
        // For example, a 1080 × 2340 screen with a 147 px action bar gives 933.
        chartSize = Math.min(screenHeight, screenWidth) - actionBarHeight;


        //Chargement des constantes de calculs
        sortieInfo = profilDatabase.getRide(sortieNumber);
        // These preferences are stored as strings and parsed into numbers here.
        bikeWeight = Float.parseFloat(prefs.getString("poidsvelo",""));
        frictionCoef = Float.parseFloat(prefs.getString("cf",""));
        dragArea = Float.parseFloat(prefs.getString("scx",""));
        mapType = Integer.parseInt(prefs.getString("osmType",""));

        useHeartRate = prefs.getBoolean("isUsingHR",false);
        useCadence = prefs.getBoolean("isUsingCad",false);
        referenceWatts = Integer.parseInt(prefs.getString("wvalue",""));
        // The legend size dimension is read in pixels and converted to dp for the chart library.
        legendTextSize = (int)Utils.convertPixelsToDp(getResources().getDimensionPixelSize(R.dimen.legend_size));

        //Coefficient du type de route
        rollingCoef = 0.008f;
        // Surface codes 0 to 3 map to 0.010, 0.008, 0.006 and 0.004. Any other code keeps the
        // 0.008 default set just above.
        switch (sortieInfo.surface) {
            case 0:
                rollingCoef = 0.010f;
                break;
            case 1:
                rollingCoef = 0.008f;
                break;
            case 2:
                rollingCoef = 0.006f;
                break;
            case 3:
                rollingCoef = 0.004f;
        }



        // An unnamed ride gets the generic edit-name title instead.
        if (!sortieInfo.name.equals("")) {
            setTitle(sortieInfo.name);
        } else {
            setTitle(R.string.edit_name);
        }

        chartContainer = findViewById(R.id.ll_stats0);
        pulsePieChart = findViewById(R.id.pc_stats1);
        cadencePieChart = findViewById(R.id.pc_stats2);
        powerBarChart = findViewById(R.id.bc_stats1);
        mapView = findViewById(R.id.mv_stats);
        modeRadioGroup = findViewById(R.id.rg_stats1);
        speedCheck = findViewById(R.id.cb_stats1);
        heartRateCheck = findViewById(R.id.cb_stats2);
        cadenceCheck = findViewById(R.id.cb_stats3);
        altitudeCheck = findViewById(R.id.cb_stats4);
        radioDistance = findViewById(R.id.rb_stats1);
        lapTable = findViewById(R.id.tl_stats2);
        segmentTable = findViewById(R.id.tl_stats1c);
        tableScroll = findViewById(R.id.hs_stats1c);
        cardMap = findViewById(R.id.card_stats1);
        cardPulseChart = findViewById(R.id.card_stats2);
        cardCadenceChart = findViewById(R.id.card_stats3);
        cardBarChart = findViewById(R.id.card_stats4);
        // The segment button toggles the segment table's scroll view in ButtonOnClick.
        final Button segmentButton = findViewById(R.id.btn_stat1c);

        speedCheck.setChecked(true);
        heartRateCheck.setChecked(useHeartRate);
        cadenceCheck.setChecked(useCadence);
        altitudeCheck.setChecked(true);
        pulsePieChart.setNoDataText(getString(R.string.nodata));
        cadencePieChart.setNoDataText(getString(R.string.nodata));
        powerBarChart.setNoDataText(getString(R.string.nodata));
        segmentButton.setText(String.format(getString(R.string.segment_button),unitFormatter.longDistanceUnit));

        // progress bar setup
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The loading view is inflated without being attached, then added as a 350 × 350 px child.
        // onPostExecute hides it again.
        loadingView = inflater.inflate(R.layout.progress_bar_circle, chartContainer, false);
        int pbSize = 350;
        chartContainer.addView(loadingView, pbSize,pbSize);

        // The two cards are hidden when heart rate or cadence is turned off.
        if(!useHeartRate) findViewById(R.id.card_stats5).setVisibility(View.GONE);
        if(!useCadence) findViewById(R.id.card_stats6).setVisibility(View.GONE);
        speedCheck.setText(String.format(getString(R.string.data_chart),unitFormatter.speedUnit));
        radioDistance.setText(String.format(getString(R.string.graph_mode_distance),unitFormatter.longDistanceUnit));

        // The extremes are seeded only further down, so here they still hold the int default of 0.
        // The map starts centred on 0,0 until onPostExecute zooms to the route.
        GeoPoint point = new GeoPoint(minLatE6 / 1E6, minLonE6 / 1E6);
        UiUtils.setupMap(context, mapView, mapType, false, null, point, 0);
        // A red route overlay is added now and gets its points in onPostExecute.
        routeOverlay = UiUtils.createRoutePaint(this, Color.RED);
        mapView.getOverlays().add(routeOverlay);

        cardMap.startAnimation(AnimationUtils.loadAnimation(context,R.anim.card_in1));
        cardPulseChart.startAnimation(AnimationUtils.loadAnimation(context,R.anim.card_in2));
        cardCadenceChart.startAnimation(AnimationUtils.loadAnimation(context,R.anim.card_in3));
        cardBarChart.startAnimation(AnimationUtils.loadAnimation(context,R.anim.card_in4));

        //Définition des couleurs pour les labels
        TypedValue colorType = new TypedValue();
        // The label colour comes from the theme's secondaryTextColor attribute, so charts match
        // the selected style.
        context.getTheme().resolveAttribute(R.attr.secondaryTextColor, colorType, true);
        legendTextColor = colorType.data;
        // Created invisible here. onPostExecute fills it, adds it to chartContainer and fades it
        // in.
        profileView = new CourseChartView(this);
        profileView.setVisibility(View.INVISIBLE);

        // Seeds lie well beyond any real coordinate (at most 180E6 microdegrees), so the first
        // point replaces all four. They must be set before the task starts.
        minLatE6 = 1000000000;
        maxLatE6 = -1000000000;
        minLonE6 = 1000000000;
        maxLonE6 = -1000000000;
        // Runs the load off the UI thread. The listeners below are attached while it is still
        // running.
        StatsLoadTask loadTask = new StatsLoadTask();
        loadTask.execute(0);



        // Each checkbox gets its own listener object that is given this activity.
        cadenceCheck.setOnCheckedChangeListener(new CadenceCheckListener(this));
        heartRateCheck.setOnCheckedChangeListener(new HeartRateCheckListener(this));
        altitudeCheck.setOnCheckedChangeListener(new AltitudeCheckListener(this));
        speedCheck.setOnCheckedChangeListener(new SpeedCheckListener(this));
        modeRadioGroup.setOnCheckedChangeListener(this);


    }

    // type: 101 = heart rate zones, 102 = cadence zones
    private void configurePieChart(PieChart chart, int type){

        // Slices are shown as percentages of their total, and touch is turned off.
        chart.setUsePercentValues(true);
        chart.setDragDecelerationFrictionCoef(0.95f);
        chart.setHoleColor(Color.TRANSPARENT);
        chart.setRotationAngle(0);
        chart.setDrawEntryLabels(false);
        chart.setTouchEnabled(false);
        chart.getDescription().setEnabled(false);

        // ajout des zones d'entrainement (série)

        //valeurs

        ArrayList<PieEntry> pulseValues = new ArrayList<>();
        // Starts at 1 and loses each zone's fraction, leaving the share of time in no zone. For
        // example, on a 60-minute ride with 10, 20, 15, 5 and 0 minutes in the zones, the
        // remainder is 1 - 50/60 ≈ 0.167. After the loop index is 5, so the label arrays need six
        // entries.
        float valueRest = 1f;
        String range[] = getResources().getStringArray(R.array.pulseRange);
        String range2[] = getResources().getStringArray(R.array.cadenceRange);
        // Six colours, one per slice. The last one, range0, colours the remainder slice.
        int color[] = {R.color.range1,R.color.range2,R.color.range3,R.color.range4,
                R.color.range5, R.color.range0};
        //Traitement des templs passés dans chaque zone

        int index = 0;
        // Each zone becomes a slice holding its fraction of totalDurationMs, labelled with the
        // matching range string.
        if(type == 101) { for (long ms:pulseTimeMs) {
            pulseValues.add(new PieEntry(ms / (float) totalDurationMs, range[index]));
            valueRest -= (ms / (float) totalDurationMs);
            index++;
        }}
        if(type == 102) { for (long ms:cadenceTimeMs) {
            pulseValues.add(new PieEntry(ms / (float) totalDurationMs, range2[index]));
            valueRest -= (ms / (float) totalDurationMs);
            index++;
        }}
        // The remainder slice uses the sixth label from the array that matches the chart type.
        pulseValues.add(new PieEntry(valueRest,((type == 101
                ? range[index] : range2[index]))));


        PieDataSet dataSet = new PieDataSet(pulseValues, "");
        dataSet.setColors(color,context);
        dataSet.setSliceSpace(1f);
        dataSet.setSelectionShift(5f);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(legendTextSize);
        data.setValueTextColor(Color.BLACK);

        chart.setData(data);
        // Clears any highlighted slice before drawing.
        chart.highlightValues(null);

        chart.invalidate();

        Legend l = chart.getLegend();
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        l.setTextColor(legendTextColor);
        l.setTextSize(legendTextSize);

        // Define minimum ChartSize (or width) depending on the screen orientation
        int size = chartSize;
        // Minimum size depends on orientation. For example, with a chartSize of 933, portrait
        // gives 717 × 466, while landscape gives 933 × 622 plus side offsets.
        int orientation = getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            chart.setMinimumWidth((int)(size/1.3f));//portrait
            chart.setMinimumHeight((int)(size/2f));
        } else {
            chart.setMinimumWidth(size);//landscape
            chart.setMinimumHeight((int)(size/1.5f));
            chart.setExtraOffsets(32f,0f,32f,0f);
        }

        chart.invalidate();

    }



    /**
     * Fills each Lap's fields from the analyzer's points between startIndex and endIndex
     * inclusive. Type 1 also adds a marker to the profile view with the start and end time,
     * distance, altitude and ascent. The three averages are weighted by time.
     */
    public void computeLapStats(ArrayList<Lap> list, RouteAnalyzer analyzer, int type /*1 = lap, 2 = segment*/) {
        //Compute Laps
        for (Lap lap : list) {

            if(type == 1) {
                // Altitudes and ascent are converted to the display height unit before being
                // handed to the profile view.
                profileView.addAbsMarker(
                        analyzer.getTimeSeconds(lap.startIndex), analyzer.getTimeSeconds(lap.endIndex),
                        analyzer.getDistance(lap.startIndex), analyzer.getDistance(lap.endIndex),
                        unitFormatter.toHeightUnit(analyzer.getAltitude(lap.startIndex)),
                        unitFormatter.toHeightUnit(analyzer.getAltitude(lap.endIndex)),
                        unitFormatter.toHeightUnit(analyzer.computeSegmentAscent(lap)));
            }

            // General characteristics
            lap.distance = (type == 1) ?
                    analyzer.getDistance(lap.endIndex) - analyzer.getDistance(lap.startIndex) :
                    (int)analyzer.segmentLength;
            // Laps use their measured distance, while segments use the fixed segmentLength.
            lap.durationSeconds = analyzer.computeSegmentTime(lap);
            lap.elevationGain = analyzer.computeSegmentAscent(lap);
            // Average speed is set only when the duration is non-zero; otherwise the field keeps
            // its existing value.
            if(lap.durationSeconds!=0)
            lap.averageSpeed = (float)lap.distance  / lap.durationSeconds;

            // Maximum speed scans every point of the lap, including both ends.
            float maxSpeed = analyzer.points.get(lap.startIndex).speed;
            for(int index = lap.startIndex; index <= lap.endIndex; index++)
                if(analyzer.points.get(index).speed > maxSpeed)
                    maxSpeed = analyzer.points.get(index).speed;
            lap.maxSpeed = maxSpeed;
            lap.powerScore = analyzer.computeSegmentScore(lap);
            lap.gradientPercent = analyzer.computeSlope(lap.startIndex, lap.endIndex) * 100;

            //Compute average power over the lap, weighted by time
            float power = referenceWatts;
            // The lap's start timestamp is the fixed origin for all three running averages.
            long time = analyzer.points.get(lap.startIndex).timestamp;
            long deltaTime;
            float instantPower = 0f;
            // computeRate is given the reference watts with the start point's cadence and speed to
            // produce the starting value.
            float powerValue = analyzer.computeRate(power,
                            analyzer.points.get(lap.startIndex).cadence,
                            analyzer.points.get(lap.startIndex).speed);
            for (int index=lap.startIndex + 1; index<=lap.endIndex; index++) {
                // Running time-weighted mean: new = (value × Δt + old × (t(i-1) − t0)) / (t(i) −
                // t0). For example, 200 W held over 10 s, then a point 5 s later at 260 W, gives
                // (260×5 + 200×10) / 15 = 220 W. On the first step the old weight is 0, so the
                // mean becomes that point's value.
                deltaTime = analyzer.points.get(index).timestamp - analyzer.points.get(index-1).timestamp;
                instantPower = analyzer.computeRate(power,
                        analyzer.points.get(index).cadence,
                        analyzer.points.get(index).speed);
                // A point with no elapsed time since the start is skipped, which avoids dividing
                // by zero.
                if((analyzer.points.get(index).timestamp-time)!=0) {
                    powerValue = (instantPower * deltaTime +
                            powerValue * (analyzer.points.get(index - 1).timestamp - time))
                            / (analyzer.points.get(index).timestamp - time);
                }
            }
            lap.averagePower = powerValue;

            // powerValue is reused for heart rate, with the same time origin and weighting as the
            // power average.
            powerValue = analyzer.points.get(lap.startIndex).heartRate;
            //Compute average heart rate for the accumulated lap distance
            for (int index=lap.startIndex + 1; index<=lap.endIndex; index++) {
                deltaTime = analyzer.points.get(index).timestamp - analyzer.points.get(index-1).timestamp;
                if((analyzer.points.get(index).timestamp-time)!=0)
                powerValue = (analyzer.points.get(index).heartRate * deltaTime +
                        powerValue * (analyzer.points.get(index - 1).timestamp - time))
                        / (analyzer.points.get(index).timestamp - time);
            }
            // The average is truncated to a whole beat per minute.
            lap.averageHeartRate = (int)powerValue;

            // The cadence average works the same way as the heart rate average.
            powerValue = analyzer.points.get(lap.startIndex).cadence;
            //Compute average cadence for the accumulated lap distance
            for (int index=lap.startIndex + 1; index<=lap.endIndex; index++) {
                deltaTime = analyzer.points.get(index).timestamp - analyzer.points.get(index-1).timestamp;
                if((analyzer.points.get(index).timestamp-time)!=0)
                powerValue = (analyzer.points.get(index).cadence * deltaTime +
                        powerValue * (analyzer.points.get(index - 1).timestamp - time))
                        / (analyzer.points.get(index).timestamp - time);
            }
            lap.averageCadence = (int)powerValue;
        }
    }

    /**
     * Dispatches on the clicked view's id. Both screen changes pass the ride number and animate
     * the map as the shared element "map1".
     */
    public void ButtonOnClick(View v) {
        if(v.getId() == R.id.btn_stat2a) {
            Intent i = new Intent(getApplicationContext(), VueParcours.class);
            i.putExtra("numSortieChoisie", sortieNumber);
            // The map screen receives its ride under "numSortieChoisie" with type 1000, and the
            // replay screen under "id".
            i.putExtra("type",1000);
            startActivity(i, ActivityOptionsCompat.makeSceneTransitionAnimation(this, mapView,
                    "map1").toBundle());
        }
        if(v.getId() == R.id.btn_stat2b){
            Intent i = new Intent(getApplicationContext(), Play.class);
            i.putExtra("id", sortieNumber);
            startActivity(i, ActivityOptionsCompat.makeSceneTransitionAnimation(this, mapView,
                    "map1").toBundle());
        }
        if(v.getId() == R.id.btn_stat1c) {
            // Toggles the segment table between shown and gone.
            if(tableScroll.getVisibility() == View.GONE) {
                tableScroll.setVisibility(View.VISIBLE);
            } else {
                tableScroll.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds an 11-cell header row. Code 2002 gives all columns, and code 2003 omits column 1 so
     * the header lines up with segment rows.
     */
    public TableRow createHeaderRow(int lapType) {
        //Construit l'entête du tableau de laps
        TableRow headerRow = new TableRow(this);
        // The row's black background shows through the bottom padding and the 2 px right margins,
        // drawing the grid lines.
        headerRow.setBackgroundColor(Color.BLACK);
        headerRow.setPadding(0, 0, 0, 2);
        TableRow.LayoutParams param = new TableRow.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.setMargins(0, 0, 2, 0);

        for (int j=0; j < 11 ; j++) {
            if(lapType == 2002 ||
                    (lapType == 2003 && j != 1)) {
                LinearLayout rowLayout = new LinearLayout(this);
                rowLayout.setBackgroundColor(primaryColor);
                rowLayout.setLayoutParams(param);
                rowLayout.setGravity(Gravity.CENTER);

                TextView rowCell = new TextView(this);
                // Each title is a format pattern that receives its unit, for example a speed title
                // followed by the speed unit.
                rowCell.setText(String.format(columnNames[j], columnUnits[j]));
                rowCell.setTextColor(Color.BLACK);
                rowCell.setPadding(0, 0, 4, 3);
                rowCell.setGravity(Gravity.CENTER_HORIZONTAL);
                rowLayout.addView(rowCell);
                headerRow.addView(rowLayout);
            }
        }
        return headerRow;
    }

    /**
     * Builds one table row from a Lap. The columns, and the skipped column 1 for type 2003, match
     * createHeaderRow. Each call also advances the shared row counters.
     */
    public TableRow createLapRow(Lap currentLap) {
        // Construit la ligne du tableau des laps

        TableRow lapRow = new TableRow(Statistiques.this);
        lapRow.setBackgroundColor(Color.BLACK);
        lapRow.setPadding(0, 0, 0, 2);
        TableRow.LayoutParams param = new TableRow.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.setMargins(0, 0, 2, 0);

        for (int index = 0; index < 11 ; index ++) {
            if(currentLap.type == 2002 ||
                (currentLap.type == 2003 && index != 1)) {
                LinearLayout rowLayout = new LinearLayout(Statistiques.this);
                rowLayout.setBackgroundColor(Color.WHITE);
                rowLayout.setLayoutParams(param);
                rowLayout.setGravity(Gravity.CENTER);

                TextView rowCell = new TextView(Statistiques.this);
                rowCell.setPadding(0, 0, 4, 3);
                rowCell.setGravity(Gravity.CENTER_HORIZONTAL);
                rowCell.setTextColor(ContextCompat.getColor(context, R.color.primaryDark));

                switch (index) {
                    case 0:
                        // Laps are numbered from rowIndex + 1, and segments from segmentCount.
                        rowCell.setText((currentLap.type == 2002) ?
                                String.format(Locale.getDefault(), "%d", rowIndex + 1) :
                                String.format(Locale.getDefault(), "%d", segmentCount));
                        break;
                    case 1:
                        rowCell.setText(String.format(Locale.getDefault(), "%d",
                                (int) unitFormatter.toShortDistanceUnit(currentLap.distance)));
                        break;
                    case 2:
                        // The first time component is multiplied by 60 and added to the second to
                        // fill the minutes field, matching the column's mm:ss unit.
                        long[] ts = UiUtils.splitToComponentTimes((long)currentLap.durationSeconds * 1000);
                        rowCell.setText(String.format(Locale.getDefault(), "%1$02d:%2$02d",
                                ts[0] * 60 + ts[1], ts[2]));
                        break;
                    case 3:
                        rowCell.setText(String.format(Locale.getDefault(), "%d",
                                (int) unitFormatter.toHeightUnit(currentLap.elevationGain)));
                        break;
                    case 4:
                        rowCell.setText(String.format(Locale.getDefault(), "%.1f",
                                unitFormatter.toSpeedUnit(currentLap.averageSpeed)));
                        break;
                    case 5:
                        rowCell.setText(String.format(Locale.getDefault(), "%.1f",
                                unitFormatter.toSpeedUnit(currentLap.maxSpeed)));
                        break;
                    case 6:
                        rowCell.setText(String.format(Locale.getDefault(), "%d", currentLap.powerScore));
                        break;
                    case 7:
                        rowCell.setText(String.format(Locale.getDefault(), "%.1f", currentLap.gradientPercent));
                        break;
                    case 8:
                        // Power is shown only when hasPowerData is true.
                        rowCell.setText(hasPowerData ?
                                String.format(Locale.getDefault(), "%.1f", currentLap.averagePower)
                                : "-");
                        break;
                    case 9:
                        rowCell.setText(String.format(Locale.getDefault(), "%d", currentLap.averageHeartRate));
                        break;
                    case 10:
                        rowCell.setText(String.format(Locale.getDefault(), "%d", currentLap.averageCadence));
                        break;
                }
                rowLayout.addView(rowCell);
                lapRow.addView(rowLayout);
            }
        }
        // Counts every row built, so it must not be reset between the lap and segment tables.
        rowIndex++;

        // Only segment rows advance the segment number.
        if (currentLap.type == 2003)
            segmentCount++;

        return lapRow;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Recreates the activity when pendingFlag is set or when prefChangeCount has any bit from
        // 3 to 7 set. For example, a count of 7 keeps the activity and 8 recreates it.
        if (pendingFlag || (prefChangeCount & 0xf8) != 0) {
            recreate();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Mode 1: distance on the X axis, mode 0: time on the X axis
        if(checkedId == R.id.rb_stats1)
            profileView.setData(1, 0, totalDistanceM, chartWidth, chartHeight);
        // Time mode uses seconds. For example, a totalDurationMs of 5400000 gives an axis range of
        // 0 to 5400.
        if(checkedId == R.id.rb_stats2)
            profileView.setData(0, 0, (long)(totalDurationMs/1000d), chartWidth, chartHeight);
    }


}
