/*
 * Draws a ride chart of up to four series (altitude, speed, heart rate, cadence) against time or
 * distance, along with a min/max speed band, an average-speed line, a grid, marker brackets and
 * axis labels. Callers set units with setAltUnit, setSpeedUnit and setAbsoluteDistanceUnit, load
 * points with setPoints, then call setData with the range and size. onDraw only reads the fields
 * those calls fill. setPoints needs altitudeScale to be set first, because it records scaled
 * altitude extremes, and setData later turns those extremes into the altitude axis. Every setter
 * except setPoints calls invalidate.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.telmerio.bikepower.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CourseChartView extends View {
    /**
     * Track samples that onDraw plots. setPoints replaces the whole list at once.
     */
    public List<TrackPoint> points = new ArrayList<>();
    /**
     * Per-segment speed statistics. onDraw turns them into a band from speedMin to speedMax plus
     * an average line, but only while the speed series is visible.
     */
    public List<SegmentStats> speedSamples = new ArrayList<>();
    public List<Marker> markers = new ArrayList<>();
    public Paint gridPaint = new Paint();
    public Paint[] linePaints = new Paint[4]; // Altitude, vitesse, pouls, cadence
    public Paint[] textPaints = new Paint[4]; // Altitude, vitesse, pouls, cadence
    public int[] seriesColorIds = {R.color.altitude1, R.color.vitesse, R.color.pouls, R.color.cadence};
    public int speedBandColorId = R.color.vitesse_bande;
    public int averageColorId = R.color.vitesse_moyenne;
    /**
     * Every entry starts false, so no series is drawn until setSeriesVisible turns it on.
     */
    public boolean[] seriesVisible = new boolean[4];
    public Path[] seriesPaths = new Path[4]; // Altitude, vitesse, pouls, cadence
    public boolean infosVisible;
    public int mode = 1; // 2: centre line drawn

    public int shadeTopColor;
    /**
     * Filled by setData: the part of startTime past the last whole distance unit, which shifts the
     * first vertical grid line.
     */
    public int timeOffset = 0;
    /**
     * endTime minus startTime, in the same unit as endTime. In time mode it is compared with point
     * timestamps divided by 1000; in distance mode it is compared with point distances.
     */
    public float duration;
    /**
     * startTime times unitFactor, truncated. The grid labels count on from this index.
     */
    public int firstTickIndex;
    /**
     * Number of vertical grid lines after the first: chart width divided by pixelsPerUnit.
     */
    public int lineCount;
    public float lastX;
    public float[] axisRanges = new float[4]; // Altitude, vitesse, pouls, cadence
    /**
     * Pixel gap between vertical grid lines. In time mode one gap is 900 seconds; in distance mode
     * it is one distance unit.
     */
    public float pixelsPerUnit=0;
    /**
     * Chart height divided by 10 using integer division, so the horizontal lines split the chart
     * into ten bands.
     */
    public float tickSpacing=0;
    public float[] axisMins = new float[4]; // Altitude, vitesse, pouls, cadence
    public float[] axisMaxs = new float[4]; // Altitude, vitesse, pouls, cadence
    public double unitFactor = 1; // metres to distance unit, set by setAbsoluteDistanceUnit
    /**
     * Together with maxAltitude, these are the extremes of scaled altitude. The constructor seeds
     * them at 10000 and 0 so the first point overrides both. Nothing resets them, so a later
     * setPoints can only widen the range.
     */
    public float minAltitude;
    public float maxAltitude;
    public String distanceUnit ="km";
    public String[] unitLabels = {"m","km/h","bpm","rpm"};
    /**
     * Remains 0 until setAltUnit receives "m" or "ft". It multiplies every point altitude before
     * plotting.
     */
    public float altitudeScale;
    /**
     * Remains 0 until setSpeedUnit receives a known unit. It converts stored speeds, where m/s
     * means a factor of 1.
     */
    public float speedScale;
    public int xAxisMode=0; // 0: temps, 1: distance

    public long startTime;
    public long endTime;
    public int chartWidth;
    public int chartHeight;
    /**
     * Height of a measured sample label. The right-hand axis labels are shifted down by this
     * amount below their grid line.
     */
    public float labelHeight;

    public Resources resources;

    public Path bandPath;
    public Path averagePath;
    public Paint bandPaint;
    public Paint averagePaint;
    public Paint markerPaint;
    /**
     * Pixel size from resources, used to raise the marker name above the marker's altitude text.
     */
    public int textHeight;

    public CourseChartView(Context context) {
        super(context);
        getClass().getSimpleName();
        resources = getResources();
        int textSize = getResources().getDimensionPixelSize(R.dimen.legend_size);
        int widthNarrow = getResources().getDimensionPixelSize(R.dimen.courb_width3);
        int widthThin = getResources().getDimensionPixelSize(R.dimen.grid_width);
        int cornerRadius = getResources().getDimensionPixelSize(R.dimen.corner);
        textHeight = getResources().getDimensionPixelSize(R.dimen.text_height);

        // Theme attributes resolve to raw colour ints in data. Each lookup gets a fresh TypedValue
        // so earlier results are left alone.
        TypedValue v = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.secondaryTextColor, v, true);
        int textColorGrid = v.data;
        v = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.primaryTextColor, v, true);
        int textColorMarker = v.data;
        v = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.shadeTop, v, true);
        shadeTopColor = v.data;

        minAltitude=10000;
        maxAltitude=0;

        gridPaint = new Paint();
        gridPaint.setColor(textColorGrid);
        gridPaint.setStrokeWidth(widthThin);

        markerPaint = new Paint();
        markerPaint.setColor(textColorMarker);
        markerPaint.setStrokeWidth(widthThin);
        markerPaint.setStyle(Paint.Style.STROKE);

        // Sets up all four series. Text for index 0 uses the plain marker colour, because that
        // paint also draws grid, marker and altitude labels. Indexes 1 to 3 use their own series
        // colour in bold.
        for (int i=0;i<=3;i++) {
            seriesPaths[i] = new Path();
            textPaints[i] = new Paint();
            if (i>0) {
                textPaints[i].setColor(ContextCompat.getColor(getContext(),seriesColorIds[i]));
                textPaints[i].setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            }
            else textPaints[i].setColor(textColorMarker);
            textPaints[i].setStyle(Paint.Style.FILL);
            // Legend text is drawn at 70% of the legend dimension.
            textPaints[i].setTextSize(textSize*0.7f);
            linePaints[i] = new Paint();
            linePaints[i].setStyle(Paint.Style.STROKE);
            linePaints[i].setStrokeWidth(widthNarrow);
            linePaints[i].setAntiAlias(true);
            linePaints[i].setColor(ContextCompat.getColor(getContext(),seriesColorIds[i]));
            linePaints[i].setPathEffect(new CornerPathEffect(cornerRadius));
        }
        Rect bounds = new Rect();
        textPaints[0].getTextBounds("6km/h",0,5, bounds);
        labelHeight = bounds.height();
        // Only altitude is filled as an area under its curve; the other series stay as strokes.
        linePaints[0].setStyle(Paint.Style.FILL);
        // Mesure de vitesse
        bandPath = new Path();
        // The style is first set to STROKE and then to FILL, so the band is painted as a filled
        // shape.
        bandPaint = new Paint();
        bandPaint.setStyle(Paint.Style.STROKE);
        bandPaint.setStrokeWidth(widthNarrow);
        bandPaint.setAntiAlias(true);
        bandPaint.setColor(ContextCompat.getColor(getContext(), speedBandColorId));
        bandPaint.setPathEffect(new CornerPathEffect(cornerRadius));
        bandPaint.setStyle(Paint.Style.FILL);
        averagePath = new Path();
        averagePaint = new Paint();
        averagePaint.setStyle(Paint.Style.STROKE);
        averagePaint.setStrokeWidth(widthNarrow*3);
        averagePaint.setAntiAlias(true);
        averagePaint.setColor((ContextCompat.getColor(getContext(), averageColorId)));
        averagePaint.setPathEffect(new CornerPathEffect(cornerRadius));
    }

    /**
     * Stores the list reference and scans it for the lowest and highest altitude times
     * altitudeScale. For example, with scale 1 and altitudes 120 and 480, the extremes become 120
     * and 480, and setData then builds an axis from 0 to 500. This method does not redraw, so
     * setData must follow.
     */
    public void setPoints(ArrayList<TrackPoint> ptsList) {
        this.points = ptsList;
        for (TrackPoint p : points) {
            if (altitudeScale * p.altitude < minAltitude) minAltitude=altitudeScale * p.altitude;
            if (altitudeScale * p.altitude > maxAltitude) maxAltitude=altitudeScale * p.altitude;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Vertical grid lines sit at pixelsPerUnit times (1 minus timeOffset times unitFactor plus
        // i). With 40 px per km, a start at 2300 m gives an offset of 300, so the first line lands
        // at 28 px, where 3 km is, labelled 2+0+1.
        lastX = 0;
        for (int i=0;i<=lineCount;i++) {
            lastX=(int)(pixelsPerUnit*(1-timeOffset*unitFactor+i));
            canvas.drawLine(lastX,0,lastX,chartHeight,gridPaint);
            // Distance mode labels every line while duration is under 30000 and every fifth line
            // above that. Time mode labels every fourth line, that is each hour of 900-second
            // steps, with the index divided by 4 and "h".
            if ((xAxisMode==1 && duration<30000) || (xAxisMode==1 && duration>=30000 && (firstTickIndex+i+1)%5==0) || (xAxisMode==0 && (firstTickIndex+i+1)%4==0))
                canvas.drawText(String.format(Locale.getDefault(),"%d %s",(xAxisMode==1 ?(int)(firstTickIndex+i+1): (int)((firstTickIndex+i+1)/4)),(xAxisMode==1 ? distanceUnit:"h")),lastX-15,chartHeight-3,textPaints[0]);
        }
        for (float i=0;i<=chartHeight;i+=tickSpacing) {
            canvas.drawLine(0,i,chartWidth,i,gridPaint);
        }
        // These two lines draw the chart's left and top borders.
        canvas.drawLine(1,1,1,chartHeight,gridPaint);
        canvas.drawLine(1,1,chartWidth,1,gridPaint);
        for (int seriesIndex=0;seriesIndex<4;seriesIndex++) {
            float y,x=0;
            if (seriesVisible[seriesIndex]) {
                // Nouveau tracé
                seriesPaths[seriesIndex].reset();
                if (points.size()>0) {
                    float startX = 0;
                    float lastY = 0;
                    y = 0;
                    for (TrackPoint p : points) {
                        // This reduces to chartWidth times (time minus startTime) divided by
                        // duration. With a width of 1000, a range from 0 to 3600 and a point at
                        // 900 s, x comes out as 250.
                        if (xAxisMode==0) x = chartWidth / duration * (duration - (endTime - p.timestamp/1000f));
                        if (xAxisMode==1) x = chartWidth / duration * (duration - (endTime - p.distance));
                        // Puts axisMins at the bottom and axisMins plus axisRanges at the top.
                        // With a height of 400, an axis from 0 to 500 and an altitude of 125, y is
                        // 400 minus 100, which is 300.
                        if (seriesIndex == 0)
                            y = chartHeight - chartHeight / axisRanges[seriesIndex] * (altitudeScale * p.altitude - axisMins[seriesIndex]);
                        if (seriesIndex == 1)
                            y = chartHeight - chartHeight / axisRanges[seriesIndex] * (speedScale * p.speed - axisMins[seriesIndex]);
                        if (seriesIndex == 2)
                            y = chartHeight - chartHeight / axisRanges[seriesIndex] * (p.heartRate - axisMins[seriesIndex]);
                        if (seriesIndex == 3)
                            y = chartHeight - chartHeight / axisRanges[seriesIndex] * (p.cadence - axisMins[seriesIndex]);
                        // Points outside the chart width are skipped. The first point inside the
                        // chart, with x below the width, starts the path and records startX and
                        // its y. Later points only add segments when x is above 0.
                        if (x >= 0 && x <= chartWidth) {
                            if (seriesPaths[seriesIndex].isEmpty() || seriesPaths[seriesIndex] == null){
                                // Commence nouvelle path
                                if (x >= 0 && x < chartWidth) {
                                    seriesPaths[seriesIndex].moveTo(x, y);
                                    lastY = y;
                                    startX = x;
                                }
                            } else {
                                if (x > 0 && x <= chartWidth) seriesPaths[seriesIndex].lineTo(x, y);
                            }
                        }
                    }
                    // Closes the altitude shape down to the baseline, across to startX and back up
                    // to the first y, so the filled paint shades the area under the curve.
                    if (seriesIndex==0) {
                        seriesPaths[seriesIndex].lineTo(x, chartHeight);
                        seriesPaths[seriesIndex].lineTo(startX, chartHeight);
                        seriesPaths[seriesIndex].lineTo(startX, lastY);
                    }
                    canvas.drawPath(seriesPaths[seriesIndex], linePaints[seriesIndex]);
                }
            }
            // Speed band
            if (seriesIndex==0 && seriesVisible[1] && speedSamples!=null && speedSamples.size()>0) {
                // New track
                bandPath.reset();
                averagePath.reset();
                // Drawn during the altitude pass so the speed line, drawn next, sits on top. The
                // forward pass follows the maximum speed.
                for (SegmentStats s : speedSamples) {
                    if (xAxisMode==0) x = chartWidth / duration * (duration - (endTime - s.timestamp/1000f));
                    if (xAxisMode==1) x = chartWidth / duration * (duration - (endTime - s.distance));
                    y = chartHeight - chartHeight / axisRanges[1] * (speedScale * s.speedMax - axisMins[1]);
                    if (x >= 0 && x <= chartWidth) {
                        if (bandPath.isEmpty() || bandPath == null) {
                            // Commence nouvelle path
                            if (x >= 0 && x < chartWidth) bandPath.moveTo(x, y);
                        } else {
                            if (x > 0 && x <= chartWidth) bandPath.lineTo(x, y);
                        }
                    }
                }
                // Back along the other edge to close the band
                for (int i=speedSamples.size()-1;i>=0;i--) {
                    SegmentStats s = speedSamples.get(i);
                    if (xAxisMode==0) x = chartWidth / duration * (duration - (endTime - s.timestamp/1000f));
                    if (xAxisMode==1) x = chartWidth / duration * (duration - (endTime - s.distance));
                    // The return pass follows speedMin from the last sample back to the first.
                    // close() then joins this edge to the start of the speedMax edge.
                    y = chartHeight - chartHeight / axisRanges[1] * (speedScale * s.speedMin - axisMins[1]);
                    if (x >= 0 && x <= chartWidth) {
                            bandPath.lineTo(x, y);
                    }
                }
                bandPath.close();
                canvas.drawPath(bandPath, bandPaint);
                // The average speed is drawn as an open line with averagePaint, three times the
                // normal width.
                for (SegmentStats s : speedSamples) {
                    if (xAxisMode==0) x = chartWidth / duration * (duration - (endTime - s.timestamp/1000f));
                    if (xAxisMode==1) x = chartWidth / duration * (duration - (endTime - s.distance));
                    y = chartHeight - chartHeight / axisRanges[1] * (speedScale * s.speedAvg - axisMins[1]);
                    if (x >= 0 && x <= chartWidth) {
                        if (averagePath.isEmpty() || averagePath == null) {
                            // Commence nouvelle path
                            if (x >= 0 && x < chartWidth) averagePath.moveTo(x, y);
                        } else {
                            if (x > 0 && x <= chartWidth) averagePath.lineTo(x, y);
                        }
                    }
                }
                canvas.drawPath(averagePath, averagePaint);
            }
        }

        // Infos
        if (infosVisible) {
            // Marker numbers in the labels start at 1 and follow list order.
            int markerIndex = 1;
            float startX = 0, endX = 0;
            for (Marker m : markers) {
                // Marker times are compared with endTime unchanged, while point timestamps are
                // divided by 1000. Marker times therefore have to be in endTime's unit.
                if (xAxisMode==0) startX = chartWidth / duration * (duration - (endTime - m.startTime));
                if (xAxisMode==0) endX = chartWidth / duration * (duration - (endTime - m.endTime));
                if (xAxisMode==1) startX = chartWidth / duration * (duration - (endTime - m.startDistance));
                if (xAxisMode==1) endX = chartWidth / duration * (duration - (endTime - m.endDistance));
                // Marker altitudes go straight onto the altitude axis without altitudeScale, so
                // they must already be in the displayed unit.
                float yMin = chartHeight - chartHeight / axisRanges[0] * (m.minAltitude - axisMins[0]);
                float yMax = chartHeight - chartHeight / axisRanges[0] * (m.maxAltitude - axisMins[0]);
                // Draws a bracket: a baseline at the minimum altitude running 10 px past endX, a
                // vertical line at endX with arrowheads at both ends, and a short tick at the
                // maximum. Text to the right of endX shows the marker name and altitude, and the
                // maximum altitude is written to the left.
                canvas.drawLine(startX, yMin, endX + 10, yMin, markerPaint);
                canvas.drawLine(endX, yMax, endX, yMin, markerPaint);
                canvas.drawLine(endX, yMax, endX - 5, yMax + 5, markerPaint);
                canvas.drawLine(endX, yMax, endX + 5, yMax + 5, markerPaint);
                canvas.drawLine(endX, yMin, endX - 5, yMin - 5, markerPaint);
                canvas.drawLine(endX, yMin, endX + 5, yMin - 5, markerPaint);
                canvas.drawText(resources.getString(R.string.markerlabel)+markerIndex, endX + 5 , (yMin+yMax)/2-this.textHeight - 5, textPaints[0]);
                canvas.drawText((int)m.altitude+unitLabels[0], endX + 5, (yMin+yMax)/2,textPaints[0]);
                canvas.drawLine(endX, yMax, endX-25, yMax, markerPaint);
                canvas.drawText( (int)m.maxAltitude+unitLabels[0], endX-40, yMax-5,textPaints[0]);
                markerIndex++;
            }
        }

        // Centre line
        if (mode==2) {
            canvas.drawLine(chartWidth/2,0,chartWidth/2,chartHeight,markerPaint);
        }

        // Graduations altitude
        for (float i=axisMins[0];i<axisMaxs[0];i+=axisRanges[0]/10) {
            float y = chartHeight - chartHeight / axisRanges[0] * (i - axisMins[0]);
            canvas.drawText(String.format(Locale.getDefault(),"%4.0f",i),0F,y-3,textPaints[0]);
        }
        float y = chartHeight - chartHeight / axisRanges[0] * (axisMaxs[0]-axisRanges[0]/10 - axisMins[0]);
        canvas.drawText(String.format(Locale.getDefault(),"%1$4.0f %2$s",axisMaxs[0]-axisRanges[0]/10,unitLabels[0]),0F,y-3,textPaints[0]);
        // Graduations vitesse, pouls et cadence
        for (int i=0; i < 10; i++) {
            int seriesIndex = (i%3) +1;
            y = chartHeight - chartHeight / 10 * i;
            if (seriesVisible[seriesIndex]) canvas.drawText(String.format(Locale.getDefault(),"%3d %s",(int)(i/10f*axisRanges[seriesIndex]),(i>6 ? unitLabels[seriesIndex]:"")),0F,y+labelHeight,textPaints[seriesIndex]);
        }
    }

    /**
     * Sets the chart geometry and the axes. Altitude bounds are rounded outward to multiples of
     * 250, or 500 for ft. Speed gets a fixed range that depends on its unit label, heart rate gets
     * 200 and cadence 150. This class never assigns axisMins for those three, so their axes start
     * at 0.
     */
    public void setData(int xAxisMode, long startTime, long endTime, int width, int height) {
        this.chartWidth = width;
        this.chartHeight = height;
        this.tickSpacing=height/10;
        this.xAxisMode=xAxisMode;
        this.startTime=startTime;
        this.endTime=endTime;

        // Offset of the first grid line
        if (unitFactor != 0) {
            // With the default unitFactor of 1, the modulus is by 1 and the offset is 0. With
            // 0.001 it is the metres past the last whole kilometre.
            timeOffset = (int) startTime % (int) (1 / unitFactor);
        }
        duration = endTime-startTime;
        // Distance mode divides the width by the number of distance units in range. For example,
        // 800 px over 20000 m at 0.001 gives 40 px per km and a lineCount of 20.
        if (xAxisMode==1) pixelsPerUnit = (float)((double)width/((double)duration*unitFactor));
        // Time mode divides the width by the number of quarter hours. For example, 900 px over
        // 3600 s gives 225 px per line and a lineCount of 4.
        if (xAxisMode==0) pixelsPerUnit = width/(duration/900f); // Affichage toutes les 1/4 d'heure
        firstTickIndex = (int) (startTime * unitFactor);
        lineCount=(int)(width / pixelsPerUnit);
        // Speed range depends on unit
        axisRanges[1]=80;
        if (unitLabels[1].equals("m/s")) axisRanges[1]=20;
        if (unitLabels[1].equals("mph")) axisRanges[1]=50;
        // Ranges for hr and cadence
        axisRanges[2]=200;
        axisRanges[3]=150;
        axisMins[0]=((int)minAltitude/250)*250.0f;
        axisMaxs[0]=((int)maxAltitude/250+1)*250.0f;
        axisRanges[0]=(axisMaxs[0]-axisMins[0]);
        if (unitLabels[0].equals("ft")) {
            axisMins[0] = ((int) minAltitude / 500) * 500.0f;
            axisMaxs[0] = ((int) maxAltitude / 500 + 1) * 500.0f;
            axisRanges[0] = (axisMaxs[0] - axisMins[0]);
        }
        // The altitude fill gradient depends on the chart size, so it is built here. It runs from
        // the theme's shadeTop colour at one third of the height to altitude2 at the bottom.
        linePaints[0].setShader(new LinearGradient(chartWidth/2,chartHeight/3,chartWidth/2,chartHeight,shadeTopColor, ContextCompat.getColor(getContext(),R.color.altitude2), Shader.TileMode.MIRROR));
        invalidate();
    }

    /**
     * Appends a marker and redraws. Markers only accumulate, because this class never removes any.
     */
    public void addAbsMarker(int startTime, int endTime, int startDistance, int endDistance, float minAltitude, float maxAltitude, float altitude) {
        Marker m = new Marker();
        m.startTime = startTime;
        m.endTime = endTime;
        m.startDistance = startDistance;
        m.endDistance = endDistance;
        m.minAltitude = minAltitude;
        m.maxAltitude = maxAltitude;
        m.altitude = altitude;
        markers.add(m);
        invalidate();
    }

    /**
     * seriesIndex must be between 0 and 3, following the order of seriesPaths.
     */
    public void setSeriesVisible(int seriesIndex, boolean bVisible) {
        seriesVisible[seriesIndex]=bVisible;
        invalidate();
    }

    /**
     * EXACTLY uses the given size. AT_MOST is capped at 100 px and UNSPECIFIED gives 100 px, so
     * wrap_content never exceeds 100 px.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width = 100;
        int height = 100;
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            case MeasureSpec.AT_MOST:
                width = Math.min(100, widthSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                width = 100;
                break;
        }
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                height = Math.min(100, heightSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                height = 100;
                break;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * "km" converts metres with 0.001. Any other unit uses the metres-to-miles factor, so
     * distances in metres are turned into kilometres or miles.
     */
    public void setAbsoluteDistanceUnit(String unit) {
        this.distanceUnit=unit;
        this.unitFactor =0.001;
        if (!unit.equals("km")) this.unitFactor = 0.0006213711922373339;
        invalidate();
    }

    /**
     * An unknown unit changes the label but keeps the previous scale. Calling this after setPoints
     * does not rescale the stored altitude extremes.
     */
    public void setAltUnit(String unit) {
        unitLabels[0]=unit;
        switch (unit) {
            case "m": altitudeScale = 1; break;
            case "ft": altitudeScale = 3.28084f; break;
        }
        invalidate();
    }

    public void setInfosVisibility(boolean bVisibility) {
        infosVisible =bVisibility;
        invalidate();
    }

    public void setMode(int mode) {
        this.mode=mode;
        invalidate();
    }

    /**
     * Converts speeds stored in m/s: times 3.6 for km/h, times about 2.237 for mph. Any other unit
     * changes only the label.
     */
    public void setSpeedUnit(String unit) {
        unitLabels[1]=unit;
        switch (unit) {
            case "km/h": speedScale =3.6f; break;
            case "mph": speedScale =2.2369363f; break;
            case "m/s": speedScale =1f; break;
        }
        invalidate();
    }

    // Sous-classes

    public class Marker {
        public int startDistance;
        public int endDistance;
        public float minAltitude;
        public float maxAltitude;
        public float altitude;
        public int startTime;
        public int endTime;
    }

}
