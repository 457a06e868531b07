/*
 * Builds a screen of three charts that compare two groups of rides, A and B, loaded from the
 * profile database. onCreate reads ride lists and recent value arrays into fields and reduces each
 * one to an integer trend percent between its first and second half. setupRadarChart turns half
 * means into 0..5 scores through rateScore, and drawBarChart plots the trend percents as paired
 * bars. Both drawing methods read fields that onCreate fills first: the data fields, textColor,
 * legendTextSize and screenMinSize. In placeholder mode the radar shows random values and a
 * RefreshRunnable is posted on the handler to run three seconds later.
 */
package com.telmerio.bikepower;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;

import unnamed.AxisPercentFormatter;
import unnamed.BaseActivity;
import unnamed.ChartValueFormatter;
import unnamed.ConfirmClickListener;
import unnamed.DialogCancelListener;
import unnamed.DismissClickListener;
import unnamed.LabelFormatter;
import unnamed.RefreshRunnable;
import unnamed.Ride;

/**
 * Activites used to show a few basic analyses
 */

public class BasicAnalysis extends BaseActivity {

    public static final int BASE_INDEX = 0;

    /**
     * Ride lists read in onCreate; the digit is the type later passed to computeWeightedAverage (1
     * averageSpeed, 2 averageHeartRate, 3 averageCadence), so seriesA2 and seriesB2 are averaged
     * on heart rate.
     */
    public ArrayList<Ride> seriesA1, seriesA2, seriesA3, seriesB1, seriesB2, seriesB3;
    /**
     * Raw value arrays, each reduced both to a trend percent for barChartB and to half means for a
     * radar score; a length below 2 gives 0 in both places.
     */
    public float[] samplesA4, samplesA7, samplesA5, samplesB4, samplesB7, samplesB5;
    /**
     * Integer percents of change from first half to second half, truncated toward zero; 0 when
     * there are fewer than two items or the first half mean is 0.
     */
    public int listTrendB1, listTrendB2, listTrendB3, trendB4, trendB5, trendB7;
    public int listTrendA1, listTrendA2, listTrendA3, trendA4, trendA5, trendA7;

    public RadarChart radarChart;
    public BarChart barChartA, barChartB;
    public CardView cardTwo, cardThree, cardOne;
    /**
     * Used only to post the delayed refresh when the radar is drawn with placeholders.
     */
    public Handler handler;
    /**
     * screenMinSize is in pixels and sets the minimum chart size, legendTextSize is in dp, and
     * textColor is a resolved color int from the theme.
     */
    public int screenMinSize, legendTextSize, textColor;

    public BasicAnalysis() {
        getClass().getSimpleName();
    }

    /**
     * Order matters: the layout is set before findViewById, and every data field plus textColor is
     * computed before setupRadarChart and drawBarChart, which read them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analyses_simples_material);
        context = this;

        // Without a Looper argument the Handler binds to the looper of the calling thread, here
        // the main thread, so the posted refresh runs on the UI thread.
        handler = new Handler();

        radarChart = findViewById(R.id.rc_ana_simp_0);
        barChartA = findViewById(R.id.bc_ana_simp_1);
        barChartB = findViewById(R.id.bc_ana_simp_2);
        cardOne = findViewById(R.id.card_ana1);
        cardTwo = findViewById(R.id.card_ana2);
        cardThree = findViewById(R.id.card_ana3);

        radarChart.setNoDataText(getString(R.string.no_data_explore));
        barChartA.setNoDataText(getString(R.string.no_data_explore));
        barChartB.setNoDataText(getString(R.string.no_data_explore));
        cardOne.startAnimation(AnimationUtils.loadAnimation(context, R.anim.card_in1));
        cardTwo.startAnimation(AnimationUtils.loadAnimation(context, R.anim.card_in2));
        cardThree.startAnimation(AnimationUtils.loadAnimation(context, R.anim.card_in3));

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Example: a 1080 x 1920 display gives 1080, so charts get a square minimum size that fits
        // either orientation.
        screenMinSize = Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            radarChart.setHardwareAccelerationEnabled(false);
        }

        //Legend text size converted from px to dp
        legendTextSize = (int) Utils.convertPixelsToDp(getResources().getDimensionPixelSize(R.dimen.legend_size));

        // Lists are loaded before the trend calls below, which read them through size() and get()
        // and need them non-null.
        seriesA1 = profilDatabase.getRides(-7);//Speed
        seriesB1 = profilDatabase.getRides(-8);
        seriesA2 = profilDatabase.getRides(-9);
        seriesB2 = profilDatabase.getRides(-10);
        seriesA3 = profilDatabase.getRides(-11);
        seriesB3 = profilDatabase.getRides(-12);
        // Example: with 5 rides, the first 2 form the first half and the last 3 the second half,
        // and each half is distance-weighted before the percent is taken.
        listTrendA1 = computeListTrendPercent(seriesA1, 1);
        listTrendA2 = computeListTrendPercent(seriesA2, 2);
        listTrendA3 = computeListTrendPercent(seriesA3, 3);
        listTrendB1 = computeListTrendPercent(seriesB1, 1);
        listTrendB2 = computeListTrendPercent(seriesB2, 2);
        listTrendB3 = computeListTrendPercent(seriesB3, 3);

        samplesA4 = profilDatabase.getRecentValues(4, -7);//BPM (heart rate)
        samplesA7 = profilDatabase.getRecentValues(7, -7);//Dickson
        samplesA5 = profilDatabase.getRecentValues(5, -7);//MEVN
        // Each trend uses running means of the two array halves; for example {100, 100, 110, 110}
        // gives means 100 and 110 and a trend of 10.
        trendA4 = computeTrendPercent(samplesA4);
        trendA5 = computeTrendPercent(samplesA5);
        trendA7 = computeTrendPercent(samplesA7);
        samplesB4 = profilDatabase.getRecentValues(4, -8);
        samplesB7 = profilDatabase.getRecentValues(7, -8);
        samplesB5 = profilDatabase.getRecentValues(5, -8);
        trendB4 = computeTrendPercent(samplesB4);
        trendB7 = computeTrendPercent(samplesB7);
        trendB5 = computeTrendPercent(samplesB5);

        TypedValue tv = new TypedValue();

        // With resolveRefs true, references are followed until tv.data holds the final color
        // value.
        context.getTheme().resolveAttribute(R.attr.secondaryTextColor, tv, true);

        textColor = tv.data;

        //Radar Chart
        setupRadarChart(false);

        //Bar Chart 1 : range of changes between the two halves of the ride lists
        drawBarChart(barChartA, new int[]{listTrendA1, listTrendA2, listTrendA3},
                new int[]{listTrendB1, listTrendB2, listTrendB3},
                new int[]{resolveColor(R.color.vitesse), resolveColor(R.color.pulse1), resolveColor(R.color.cadence)},
                new int[]{resolveColor(R.color.vitesset), resolveColor(R.color.pulse1t), resolveColor(R.color.cadencet)},
                1000);

        //Bar Chart 2 : range of changes between the two halves of the samples
        drawBarChart(barChartB, new int[]{trendA4, trendA7, trendA5},
                new int[]{trendB4, trendB7, trendB5},
                new int[]{resolveColor(R.color.pouls), resolveColor(R.color.dickson), resolveColor(R.color.poids)},
                new int[]{resolveColor(R.color.poulst), resolveColor(R.color.dicksont), resolveColor(R.color.poidst)},
                1);
    }

    /**
     * Fill the Radar Chart with scores, or with random values when placeholders is true
     */
    public void setupRadarChart(boolean placeholders) {

        // Each list gets five entries in the same order, so index n in both sets lines up with
        // label n of radar_labels.
        ArrayList<RadarEntry> entriesA = new ArrayList<>();
        ArrayList<RadarEntry> entriesB = new ArrayList<>();

        // Each threshold array is ascending and gives the three band limits that rateScore uses
        // for the mean.
        if (!placeholders) {
            float[] importanceA7 = new float[]{0, 5, 10};//DICKSON
            float[] importanceA4 = new float[]{40, 50, 80};//BPM
            float[] importanceA2 = new float[]{120, 140, 160};//AVERAGE HR
            float[] importanceA1 = new float[]{20, 25, 30};//AVERAGE SPEED

            //Each score rates the first half mean and its change in the second half
            float scoreB7;
            // The guard matters: without it an empty array would rate mean 0 and delta 0, which
            // for Dickson thresholds {0, 5, 10} falls in the [0, 5) band and scores 3 instead of
            // 0.
            if (samplesB7.length >= 2) {
                // Example: samples {2, 4, 6, 8} give half means 3 and 7, so delta is 4; mean 3 is
                // in [0, 5) with delta >= 0, which scores 3.
                float[] means = computeHalfMeans(samplesB7);
                float mean = means[0];
                scoreB7 = rateScore(mean, means[1] - mean, importanceA7);
            } else {
                scoreB7 = 0;
            }
            float scoreA7;
            if (samplesA7.length >= 2) {
                float[] means = computeHalfMeans(samplesA7);
                float mean = means[0];
                scoreA7 = rateScore(mean, means[1] - mean, importanceA7);
            } else {
                scoreA7 = 0;
            }
            // B scores go into entriesA (drawn as setA with the series2 label) and A scores into
            // entriesB (setB, series1 label); each pair is added together so the indexes stay
            // aligned.
            entriesA.add(new RadarEntry(scoreB7));
            entriesB.add(new RadarEntry(scoreA7));

            float scoreB4;
            if (samplesB4.length >= 2) {
                float[] means = computeHalfMeans(samplesB4);
                float mean = means[0];
                // Example: a mean of 60 and a delta of -1.5 with {40, 50, 80} fall in the [50, 80)
                // band with delta in [-2, -1), which scores 4.
                scoreB4 = rateScore(mean, means[1] - mean, importanceA4);
            } else {
                scoreB4 = 0;
            }
            float scoreA4;
            if (samplesA4.length >= 2) {
                float[] means = computeHalfMeans(samplesA4);
                float mean = means[0];
                scoreA4 = rateScore(mean, means[1] - mean, importanceA4);
            } else {
                scoreA4 = 0;
            }
            entriesA.add(new RadarEntry(scoreB4));
            entriesB.add(new RadarEntry(scoreA4));

            float scoreB2;
            if (seriesB2.size() >= 2) {
                // Here the halves are distance-weighted heart rate means, and rides with a heart
                // rate of 0 are left out of both halves.
                float[] means = splitHalfAverages(seriesB2, 2);
                float mean = means[0];
                scoreB2 = rateScore(mean, means[1] - mean, importanceA2);
            } else {
                scoreB2 = 0;
            }
            float scoreA2;
            if (seriesA2.size() >= 2) {
                float[] means = splitHalfAverages(seriesA2, 2);
                float mean = means[0];
                scoreA2 = rateScore(mean, means[1] - mean, importanceA2);
            } else {
                scoreA2 = 0;
            }
            entriesA.add(new RadarEntry(scoreB2));
            entriesB.add(new RadarEntry(scoreA2));

            float scoreB1;
            if (seriesB1.size() >= 2) {
                float[] means = splitHalfAverages(seriesB1, 1);
                float mean = means[0];
                scoreB1 = rateScore(mean, means[1] - mean, importanceA1);
            } else {
                scoreB1 = 0;
            }
            float scoreA1;
            if (seriesA1.size() >= 2) {
                float[] means = splitHalfAverages(seriesA1, 1);
                float mean = means[0];
                scoreA1 = rateScore(mean, means[1] - mean, importanceA1);
            } else {
                scoreA1 = 0;
            }
            entriesA.add(new RadarEntry(scoreB1));
            entriesB.add(new RadarEntry(scoreA1));

            //Score from the number of rides, limited to 0..5
            float countScoreB = Math.max(0f, Math.min(5f, (float) (Math.log10(seriesB1.size() / 6.0f) * 3.5)));
            // Example: 10 rides give log10(10) * 3.5 = 3.5, and 27 rides give about 5.01, clamped
            // to 5; 0 rides give negative infinity, which the max clamps to 0. countScoreB divides
            // by 6 first, so 60 rides give 3.5.
            float countScoreA = Math.max(0f, Math.min(5f, (float) (Math.log10(seriesA1.size()) * 3.5)));
            entriesA.add(new RadarEntry(countScoreB));
            entriesB.add(new RadarEntry(countScoreA));
        } else {
            // (int)(random * 5) is 0..4, so each placeholder value is a whole number from 1 to 5
            // inside the fixed 0..5 axis.
            entriesA.add(new RadarEntry((int) (Math.random() * 5) + 1));
            entriesB.add(new RadarEntry((int) (Math.random() * 5) + 1));
            entriesA.add(new RadarEntry((int) (Math.random() * 5) + 1));
            entriesB.add(new RadarEntry((int) (Math.random() * 5) + 1));
            entriesA.add(new RadarEntry((int) (Math.random() * 5) + 1));
            entriesB.add(new RadarEntry((int) (Math.random() * 5) + 1));
            entriesA.add(new RadarEntry((int) (Math.random() * 5) + 1));
            entriesB.add(new RadarEntry((int) (Math.random() * 5) + 1));
            entriesA.add(new RadarEntry((int) (Math.random() * 5) + 1));
            entriesB.add(new RadarEntry((int) (Math.random() * 5) + 1));

        }
        // setA is drawn filled in grey with alpha 180 of 255, so setB's unfilled orange outline
        // stays visible on top.
        RadarDataSet setA = new RadarDataSet(entriesA, getString(R.string.series2));
        setA.setValueTextColor(textColor);//Text color for value
        setA.setColor(Color.rgb(103, 110, 129));
        setA.setFillColor(Color.rgb(103, 110, 129));
        setA.setDrawFilled(true);
        setA.setFillAlpha(180);
        setA.setLineWidth(2f);
        setA.setDrawHighlightCircleEnabled(true);
        setA.setDrawHighlightIndicators(false);

        RadarDataSet setB = new RadarDataSet(entriesB, getString(R.string.series1));
        setB.setValueTextColor(textColor);//Text color for value
        setB.setColor(ContextCompat.getColor(context, R.color.orange));
        setB.setDrawFilled(false);
        setB.setLineWidth(2f);
        setB.setDrawHighlightCircleEnabled(true);
        setB.setDrawHighlightIndicators(false);

        ArrayList<IRadarDataSet> allSetValue = new ArrayList<>();
        allSetValue.add(setA);
        allSetValue.add(setB);

        RadarData data = new RadarData(allSetValue);
        // Values are hidden, so only the shape of each set is drawn against the 0..5 scale.
        data.setDrawValues(false);

        //Custom X-Axis
        XAxis xAxis = radarChart.getXAxis();
        xAxis.setTextColor(textColor);
        xAxis.setTextSize(legendTextSize);
        xAxis.setYOffset(0);
        xAxis.setXOffset(0);
        // Maps each radar axis index to a label; the cast binds before the modulo, so value 4.0
        // with five labels gives labels[4], and any larger index wraps around.
        xAxis.setValueFormatter(new ValueFormatter() {

            public final String[] labels = getResources().getStringArray(R.array.radar_labels);

            @Override
            public String getFormattedValue(float value) {
                return labels[(int) value % labels.length];
            }

        });

        // Custom Y-Axis
        AxisPercentFormatter percentFormatter = new AxisPercentFormatter();

        YAxis yAxis = radarChart.getYAxis();
        yAxis.setValueFormatter(percentFormatter);
        // Six forced labels over 0..5 give one label per whole score: 0, 1, 2, 3, 4, 5.
        yAxis.setLabelCount(6, true);
        yAxis.setTextSize(8f);
        // A fixed 0..5 range matches the score scale, so the shape does not rescale to the largest
        // score.
        yAxis.setAxisMinimum(0f);
        yAxis.setAxisMaximum(5f);
        yAxis.setDrawLabels(true);
        yAxis.setTextColor(textColor);

        Legend legend = radarChart.getLegend();
        legend.setTextColor(textColor);
        legend.setTextSize(legendTextSize);
        legend.setDrawInside(true);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);


        radarChart.setData(data);
        radarChart.setMinimumWidth(screenMinSize);
        radarChart.setMinimumHeight(screenMinSize);
        radarChart.getDescription().setEnabled(false);
        radarChart.setTouchEnabled(false);

        radarChart.invalidate();
        radarChart.animateXY(1000, 1000);

        //Schedule a refresh after 3 seconds
        if (placeholders) {
            // Only the placeholder call schedules this; the call from onCreate with false posts
            // nothing.
            RefreshRunnable refreshRunnable = new RefreshRunnable(BasicAnalysis.this);
            handler.postDelayed(refreshRunnable, 3000);
        }
    }

    /**
     * The public void method with a single View parameter fits the onClick attribute used by
     * layouts; clicks are dispatched on the view id, and unknown ids do nothing.
     */
    public void ButtonOnClick(View v) {

        Intent intent;

        int buttonId = v.getId();
        switch (buttonId) {

            case R.id.rc_ana_simp_0:
            case R.id.btn_ana_simp_0:

                View view = LayoutInflater.from(this).inflate(R.layout.alertdialogcontainer, null);
                TextView desc = view.findViewById(R.id.textmsg);
                // API 24 and later need the flag overload of Html.fromHtml; older versions only
                // have the one-argument form.
                desc.setText(Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(getString(R.string.refresh_desc), Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(getString(R.string.refresh_desc)));

                AlertDialog.Builder alertbox = new AlertDialog.Builder(context);

                // The positive button carries the cancel label and the negative button the
                // understood label with a ConfirmClickListener given this activity; the neutral
                // help button uses DismissClickListener.
                alertbox.setMessage(getString(R.string.refresh_details_body))
                        .setView(view)
                        .setPositiveButton(getString(R.string.dialog_cancel), DialogCancelListener.INSTANCE)
                        .setNegativeButton(getString(R.string.dialog_understood), new ConfirmClickListener(BasicAnalysis.this))
                        .setNeutralButton(getString(R.string.help_title), DismissClickListener.INSTANCE).create().show();
                break;

            case R.id.btn_ana_simp_1:

                // Both trend buttons open Evolutions and differ only in the integer extra "type":
                // 2 here and 0 below.
                intent = new Intent(getApplicationContext(), Evolutions.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;

            case R.id.btn_ana_simp_2:

                intent = new Intent(getApplicationContext(), Evolutions.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Rate a mean value and its change in a /5 level (0 when no range matches)
     *
     * @param mean       the mean of the first half series
     * @param delta      the change of the mean in the second half series
     * @param thresholds three ascending thresholds for the mean
     */
    public static float rateScore(float mean, float delta, float[] thresholds) {

        // The mean picks one of four bands, and each band allows one more step of score per unit
        // that delta falls, capped at 5; for delta >= 0 the scores are 4, 3, 2 and 1 from the
        // lowest band to the highest. Example: mean 130 with {120, 140, 160} and delta -2.5 gives
        // 5. Score stays 0 only when no band matches, as with a NaN mean. thresholds needs at
        // least three elements.
        float score = 0;
        if (mean < thresholds[0]) {
            if (delta < 0)
                score = 5;
            else
                score = 4;
        } else if (mean >= thresholds[0] && mean < thresholds[1]) {
            if (delta < -1)
                score = 5;
            else if (delta >= -1 && delta < 0)
                score = 4;
            else if (delta >= 0)
                score = 3;
        } else if (mean >= thresholds[1] && mean < thresholds[2]) {
            if (delta < -2)
                score = 5;
            else if (delta >= -2 && delta < -1)
                score = 4;
            else if (delta >= -1 && delta < 0)
                score = 3;
            else if (delta >= 0)
                score = 2;
        } else if (mean >= thresholds[2]) {
            if (delta < -3)
                score = 5;
            else if (delta >= -3 && delta < -2)
                score = 4;
            else if (delta >= -2 && delta < -1)
                score = 3;
            else if (delta >= -1 && delta < 0)
                score = 2;
            else if (delta >= 0)
                score = 1;
        }
        return score;
    }

    /**
     * Calculate the means of the two halves of a series of datas
     *
     * @param data array of full series data
     */
    public static float[] computeHalfMeans(float[] data) {

        // Null, empty or single-element input returns {0, 0}. For odd lengths the second half
        // takes the extra item: {2, 4, 6} gives means 2 and 5.
        float means[] = new float[]{0, 0};
        double part1;
        double part2;

        if (data != null && data.length > 0) {

            if (data.length < 2)
                part1 = part2 = 0;
            else {

                part1 = 0;

                for (int i = 0; i < data.length / 2; i++) {
                    double count = i;
                    double value = data[i];
                    // Running mean without a stored sum: after i = 0 part1 is data[0], and after i
                    // = 1 it is (data[0] + data[1]) / 2.
                    part1 = (part1 * count + value) / (i + 1);
                }

                part2 = 0;

                for (int i = data.length / 2; i < data.length; i++) {
                    // count is the position inside the second half, so the divisor is the number
                    // of second-half items seen so far.
                    double count = i - data.length / 2;
                    double value = data[i];
                    part2 = (part2 * count + value) / (i + 1 - data.length / 2);
                }
            }
            means[0] = (float) part1;
            means[1] = (float) part2;
        }
        return means;
    }

    /**
     * Calculate the trend percent of a list between its two halves
     *
     * @param series the input series
     * @param type   the type input series
     */
    public int computeListTrendPercent(ArrayList<Ride> series, int type) {

        // series must be non-null because size() is read first. Example: distance-weighted means
        // of 20 and 22 give (int)(100 * 2 / 20) = 10; a first-half mean of 0 leaves the result at
        // 0.
        int percent = 0;
        int position = series.size();

        ArrayList<Ride> half1 = new ArrayList<>();
        ArrayList<Ride> half2 = new ArrayList<>();

        if (position >= 2) {

            for (int i = 0; i < position / 2; i++) {

                half1.add(series.get(i));
            }
            for (int i = position / 2; i < position; i++) {

                half2.add(series.get(i));

            }
            //Calculate value
            float mean1 = computeWeightedAverage(half1, type);
            float mean2 = computeWeightedAverage(half2, type);

            if (mean1 != 0) {
                percent = (int) (100 * (mean2 - mean1) / mean1);
            }
        }

        return percent;
    }

    /**
     * Return mean of half series of mesures
     *
     * @param series an array of ride objects from the database
     * @param type   int designing the type of activity
     * @return an array of 2 value (half series values)
     */
    public float[] splitHalfAverages(ArrayList<Ride> series, int type) {

        // Uses the same split as computeListTrendPercent but returns the two means; fewer than two
        // rides return {0, 0}.
        float result[] = new float[]{0, 0};
        float mean1;
        float mean2;

        int position = series.size();

        ArrayList<Ride> half1 = new ArrayList<>();
        ArrayList<Ride> half2 = new ArrayList<>();

        if (position >= 2) {
            //First sample
            for (int i = 0; i < position / 2; i++) {

                half1.add(series.get(i));
            }
            //Second sample
            for (int i = position / 2; i < position; i++) {

                half2.add(series.get(i));
            }
            //Calculate value
            mean1 = computeWeightedAverage(half1, type);
            mean2 = computeWeightedAverage(half2, type);
            result[0] = mean1;
            result[1] = mean2;
        }
        return result;
    }

    /**
     * Calculate the trend percent of a series between its two halves
     *
     * @param data the input series
     */
    public int computeTrendPercent(float[] data) {

        // Same running half means as computeHalfMeans, but data must be non-null because its
        // length is read without a check. A percent of -7.9 truncates to -7.
        int percent = 0;

        if (data.length >= 2) {

            double part1 = 0;

            for (int i = 0; i < data.length / 2; i++) {
                double count = i;
                double value = data[i];
                part1 = (part1 * count + value) / (i + 1);
            }

            double part2 = 0;

            for (int i = data.length / 2; i < data.length; i++) {
                double count = i - data.length / 2;
                double value = data[i];
                part2 = (part2 * count + value) / (i + 1 - data.length / 2);
            }
            if (part1 != 0) {
                percent = (int) ((part2 - part1) / part1 * 100);
            }
        }

        return percent;
    }

    /**
     * Draw bars charts
     *
     * @param chart   The chart object
     * @param seriesA The values for series values 1 : input series (int array) with 3 values for X labels
     * @param seriesB The values for series values 2 : input series (int array) with 3 values for X labels
     * @param colorA  The colors for series values 1 : input series (int array) with 3 colors for X labels
     * @param colorB  The colors for series values 2 : input series (int array) with 3 colors for X labels
     * @param flag    Selects the X labels (1000 or 1)
     */
    public final void drawBarChart(BarChart chart, int[] seriesA, int[] seriesB, int[] colorA, int[] colorB, int flag) {
        // Exactly indexes 0..2 of every input array are read, so each array needs at least three
        // elements.
        ArrayList<BarEntry> valuesA = new ArrayList<>();
        ArrayList<BarEntry> valuesB = new ArrayList<>();

        // For any flag other than 1000 or 1, legendX stays null when it is passed to
        // LabelFormatter.
        String legendX[] = null;

        if (flag == 1000) {
            legendX = new String[]{getString(R.string.speed), getString(R.string.hr), getString(R.string.aca)};
        }
        if (flag == 1) {
            legendX = new String[]{getString(R.string.bpm), getString(R.string.dickson_title3), getString(R.string.mevn_factor)};
        }

        int max = 0;//Max values integer signed in chart

        for (int i = 0; i <= 2; i++) {
            max = Math.max(max, Math.max(Math.abs(seriesA[i]),
                    Math.abs(seriesB[i])));

            valuesA.add(new BarEntry(i, seriesA[i]));

            valuesB.add(new BarEntry(i, seriesB[i]));
        }

        // Doubling makes the largest bar reach half of the axis, leaving room for value labels.
        // Example: values {12, -30, 5} and {8, 4, -2} give max 30 and an axis of -60..60; when
        // every value is 0 both limits become 0.
        max = (int) (max * 2f);

        BarDataSet setSerieA = new BarDataSet(valuesA, getString(R.string.series1));
        setSerieA.setColors(colorA);
        // Series A is bound to the left axis and B to the right; both axes get the same -max..max
        // limits, so the bars share one scale even though the right axis is hidden.
        setSerieA.setAxisDependency(YAxis.AxisDependency.LEFT);
        setSerieA.setValueTextColor(textColor);
        setSerieA.setValueTextSize(legendTextSize);
        setSerieA.setValueFormatter(new ChartValueFormatter(103));

        BarDataSet setSerieB = new BarDataSet(valuesB, getString(R.string.series2));
        setSerieB.setColors(colorB);
        setSerieB.setValueTextColor(textColor);
        setSerieB.setValueTextSize(legendTextSize);
        setSerieB.setAxisDependency(YAxis.AxisDependency.RIGHT);
        setSerieB.setValueFormatter(new ChartValueFormatter(103));

        BarData sets = new BarData(setSerieA, setSerieB);
        sets.setBarWidth(0.45f);

        chart.setData(sets);
        // The group width is (0.45 + 0.01) * 2 + 0.08 = 1.0, so each of the three groups fills one
        // x unit starting at 0, which matches the 0..3 axis and the centered labels.
        chart.groupBars(0f, 0.08f, 0.01f);
        chart.setMinimumWidth(screenMinSize);

        // Height is width divided by the golden ratio; for example 1080 px gives 667 px.
        chart.setMinimumHeight((int) (screenMinSize / 1.618f));
        chart.setBackgroundColor(Color.TRANSPARENT);
        chart.setDrawGridBackground(false);
        chart.setDrawValueAboveBar(true);
        chart.setScaleYEnabled(false);//y=0 invariant
        chart.getDescription().setEnabled(false);

        LabelFormatter labels = new LabelFormatter(legendX);
        AxisPercentFormatter percent = new AxisPercentFormatter();
        // Only the bar charts turn showPercent on; the radar formatter keeps its default.
        percent.showPercent = true;

        XAxis xAxis = chart.getXAxis();
        xAxis.setTextColor(textColor);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
        xAxis.setTextSize(legendTextSize);
        // Three groups of width 1 starting at 0 span exactly 0..3, and granularity 1 gives one
        // label per group.
        xAxis.setAxisMinimum(0f);//Data are index of int
        xAxis.setAxisMaximum(3);
        xAxis.setGranularity(1f);
        xAxis.setCenterAxisLabels(true);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(labels);

        YAxis yAxisLeft = chart.getAxisLeft();
        yAxisLeft.setTextColor(ContextCompat.getColor(context, R.color.grey));
        yAxisLeft.setValueFormatter(percent);
        yAxisLeft.setAxisMinimum(-max);
        yAxisLeft.setAxisMaximum(max);
        yAxisLeft.setDrawZeroLine(true);
        yAxisLeft.setZeroLineWidth(2);
        yAxisLeft.setDrawGridLines(false);
        yAxisLeft.setDrawAxisLine(false);
        // The left axis keeps only its zero line, which marks the sign of each trend; labels, axis
        // line and grid are hidden.
        yAxisLeft.setDrawLabels(false);

        YAxis yAxisRight = chart.getAxisRight();
        yAxisRight.setEnabled(false);
        yAxisRight.setDrawLabels(false);
        yAxisRight.setAxisMinimum(-max);
        yAxisRight.setAxisMaximum(max);
        yAxisRight.setDrawGridLines(false);

        Legend legend = chart.getLegend();
        legend.setTextColor(textColor);
        legend.setWordWrapEnabled(true);
        legend.setTextSize(legendTextSize);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);

        chart.animateXY(2000, 2000);
        chart.setFitBars(true);
        chart.invalidate();
    }

    /**
     * Return the distance weighted mean of a series
     *
     * @param series Input series
     * @param type   1 speed, 2 heart rate, 3 cadence (zero values skipped for 2 and 3)
     */
    public float computeWeightedAverage(ArrayList<Ride> series, int type) {

        // Running distance-weighted mean: the previous mean times totalDistance recovers the
        // weighted sum before the next ride is added. Example: speed 20 over 10 and speed 30 over
        // 30 give (200 + 900) / 40 = 27.5.
        float mean = 0;
        double weightedMean = 0;
        double totalDistance = 0;
        double weightedSum;

        if (series.size() > 0) {
            for (Ride ride : series) {

                switch (type) {
                    case 1:
                        weightedSum = weightedMean * totalDistance + ride.averageSpeed * ride.distance;
                        totalDistance += ride.distance;
                        // If totalDistance is still 0 after a ride, 0/0 gives NaN, and every later
                        // step stays NaN.
                        weightedMean = weightedSum / totalDistance;
                        break;
                    case 2:
                        // Rides without heart rate are skipped entirely, so they add no distance
                        // and do not pull the mean toward 0; speed in case 1 has no such skip.
                        if (ride.averageHeartRate == 0) {
                            continue;
                        }
                        weightedSum = weightedMean * totalDistance + ride.averageHeartRate * ride.distance;
                        totalDistance += ride.distance;
                        weightedMean = weightedSum / totalDistance;
                        break;
                    case 3:
                        if (ride.averageCadence == 0) {
                            continue;
                        }
                        weightedSum = weightedMean * totalDistance + ride.averageCadence * ride.distance;
                        totalDistance += ride.distance;
                        weightedMean = weightedSum / totalDistance;
                        break;
                    // Any other type leaves weightedMean at 0, so the result is 0.
                    default:
                        break;
                }
            }
            // An empty list returns 0.
            mean = (float) weightedMean;
        }
        return mean;
    }

    /**
     * Return a color from supplied color ressource id
     *
     * @param color the color ressource id
     */
    public final int resolveColor(int color) {
        // Relies on the context field, which onCreate assigns before any color is resolved.
        return ContextCompat.getColor(context, color);
    }

    @Override
    public void onStart() {

        // When pendingFlag is set, recreate is requested before super.onStart runs.
        if (pendingFlag) {
            // recreate() does not stop this method, so super.onStart and the menu check below
            // still run on this instance.
            recreate();
        }

        super.onStart();

        // Marks the menu_trend entry as checked in the navigation view on each start.
        navView.setCheckedItem(R.id.menu_trend);
    }

    @Override
    public void onResume() {

        super.onResume();
    }
}
