/*
 * Draws a ride profile chart as a custom Android view. setData copies profile segments into
 * Segment objects and records which kinds occur, setRange sets the visible x window and each
 * kind's full-scale value, and setMode and setSpeedUnit pick the label interval and the speed
 * multiplier. onDraw recomputes the x extent on every pass, then draws the time grid with minute
 * labels, the horizontal grid, each segment as a bar or a double-headed arrow, the value scales
 * and a rounded polyline through points. setSpeedUnit must run before setRange, because setRange
 * reads speedUnit for the kind 2 limit, and timeDivisor stays 1 until setMode is called.
 */
package com.telmerio.bikepower;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.Profil;
import unnamed.ProfilPoint;
import unnamed.ProfilSegment;

public class ProfilView extends View {

    /**
     * Pixel offsets for text: value labels start LEFT_PADDING from the left edge, and every label
     * sits LABEL_PADDING above its line.
     */
    static final int LEFT_PADDING = 0;
    static final int LABEL_PADDING = 3;

    /**
     * Slots in linePaints; gridPaintIndex starts at GRID_LEFT, so all grid lines use the 2-pixel
     * paint unless it is changed.
     */
    static final int GRID_THIN = 2;
    static final int GRID_LEFT = 1;
    /**
     * Visible x window set by setRange, in the units of point positions and of segment lengths
     * after the colorIndex 2 division.
     */
    public float axisMin, axisMax;

    public List<Segment> segments = new ArrayList<>();
    public List<ProfilPoint> points = new ArrayList<>();

    /**
     * linePaints is indexed by segment colorIndex, and fillPaints and textPaints by segment kind;
     * only the slots built in initPaints hold a Paint.
     */
    public Paint [] linePaints = new Paint[4];
    public Paint [] fillPaints = new Paint[20];
    public Paint [] textPaints = new Paint[20];
    public Paint pathPaint;
    public Paint labelPaint;
    public int gridPaintIndex = 1;
    public Path path;
    public int mode;
    public float speedFactor;
    public float pointScale;
    public int arrowSize;
    public int viewWidth, viewHeight;
    /**
     * It stays 1 until setMode runs.
     */
    public int timeDivisor = 1;  // 60 in mode 2, otherwise 900
    public String speedUnit = "km/h";
    public int legendSize;
    public float plotStart, plotEnd, plotRange, lastX;
    public float dataMin, dataMax;
    public int firstLabelIndex;
    public float gridStep;
    /**
     * Full-scale value for each segment kind, indexed by kind; setRange fills slots 1, 2 and 6,
     * and a value equal to the limit reaches the top edge.
     */
    public float[] axisLimits = new float[20];
    /**
     * Only slot 1 feeds the drawing: the pixel width of one label interval.
     */
    public float[] scales = new float[4];
    /**
     * Set only to true by setData; they pick which value scales onDraw labels and on which side.
     */
    public boolean hasTypeOne, hasTypeTwo, hasTypeSix;

    public class Segment {
        public int kind;
        public int colorIndex;
        public int length;
        public float low;
        public float high;
    }

    /**
     * Sizes come from dimension resources and every neutral color from the theme's
     * secondaryTextColor, so the grid, labels and path follow the theme while the kind colors are
     * fixed ARGB values.
     */
    public final void initPaints (Context context) {
        Resources res = getResources();
        legendSize = res.getDimensionPixelSize(R.dimen.legend_size);
        int sw = res.getDimensionPixelSize(R.dimen.stroke_width);
        arrowSize = res.getDimensionPixelSize(R.dimen.arrow_size);

        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.secondaryTextColor, value, true);
        int color = value.data;

        linePaints[GRID_LEFT] = new Paint();
        linePaints[GRID_THIN] = new Paint();
        labelPaint = new Paint();
        pathPaint = new Paint();
        fillPaints[1] = new Paint();
        fillPaints[2] = new Paint();
        fillPaints[3] = new Paint();
        fillPaints[4] = new Paint();
        fillPaints[7] = new Paint();
        fillPaints[8] = new Paint();
        fillPaints[9] = new Paint();
        fillPaints[0] = new Paint();
        fillPaints[6] = new Paint();
        textPaints[1] = new Paint();
        textPaints[2] = new Paint();
        textPaints[3] = new Paint();
        textPaints[4] = new Paint();
        textPaints[7] = new Paint();
        textPaints[8] = new Paint();
        textPaints[0] = new Paint();
        textPaints[6] = new Paint();

        linePaints[GRID_LEFT].setColor(color);
        linePaints[GRID_LEFT].setStrokeWidth(2);
        linePaints[GRID_THIN].setColor(color);
        linePaints[GRID_THIN].setStrokeWidth(1);

        labelPaint.setColor(color);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextSize(legendSize);

        pathPaint.setColor(color);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setAntiAlias(true);
        pathPaint.setStrokeWidth(sw);
        pathPaint.setPathEffect(new CornerPathEffect(getResources().getDimensionPixelSize(R.dimen.radius_prof)));

        fillPaints[1].setARGB(255, 204, 0, 0);
        fillPaints[1].setStyle(Paint.Style.FILL);
        textPaints[1].setARGB(255, 204, 0, 0);
        textPaints[1].setStyle(Paint.Style.FILL);
        textPaints[1].setTextSize(legendSize);
        fillPaints[2].setARGB(255, 0, 102, 204);
        fillPaints[2].setStyle(Paint.Style.FILL);
        textPaints[2].setARGB(255, 0, 102, 204);
        textPaints[2].setStyle(Paint.Style.FILL);
        textPaints[2].setTextSize(legendSize);
        fillPaints[3].setARGB(255, 31, 184, 164);
        fillPaints[3].setStyle(Paint.Style.STROKE);
        fillPaints[3].setStrokeWidth(sw);
        fillPaints[4].setARGB(255, 51, 153, 102);
        fillPaints[4].setStyle(Paint.Style.STROKE);
        fillPaints[4].setStrokeWidth(sw);
        fillPaints[6].setARGB(255, 53, 137, 44);
        fillPaints[6].setStyle(Paint.Style.FILL);
        textPaints[6].setARGB(255, 53, 137, 44);
        textPaints[6].setStyle(Paint.Style.FILL);
        textPaints[6].setTextSize(legendSize);
        fillPaints[7].setARGB(255, 180, 180, 180);
        fillPaints[7].setStyle(Paint.Style.FILL);
        fillPaints[7].setStrokeWidth(sw);
        fillPaints[8].setARGB(255, 209, 176, 66);
        fillPaints[8].setStyle(Paint.Style.FILL);
        fillPaints[8].setStrokeWidth(sw);
        // Slot 9 is the same Paint object as slot 1, so it shares the red color, and the stroke
        // width set next also applies to kind 1.
        fillPaints[9] = fillPaints[1];
        fillPaints[9].setStrokeWidth(sw);
        fillPaints[0].setARGB(255, 114, 67, 53);
        fillPaints[0].setStyle(Paint.Style.FILL);

        path = new Path();
    }

    public ProfilView(Context context) {
        super(context);
        initPaints(context);
    }

    public ProfilView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    /**
     * Appends to segments without clearing them or redrawing, so a second call adds to the first
     * profile; the kind flags are never reset.
     */
    public void setData(Profil profil) {
        for (ProfilSegment source:profil.segments) {
            Segment segment = new Segment();
            segment.kind = source.kind;
            if (source.kind == 2) hasTypeTwo = true;
            if (source.kind == 6) hasTypeSix = true;
            if (source.kind == 1) hasTypeOne = true;
            segment.colorIndex = source.colorIndex;
            segment.length = source.length;
            segment.low = source.low;
            segment.high = source.high;
            segments.add(segment);
        }

    }

    /**
     * Limits for kinds 1, 2 and 6 are reset here on each call, and the kind 2 limit depends on
     * speedUnit at this moment.
     */
    public void setRange(float min, float max) {
        axisMin = min;
        axisMax = max;
        axisLimits[1] = 100;
        axisLimits[2] = 50;
        if (speedUnit.equals("m/s")) axisLimits[2] = 20;
        if (speedUnit.equals("mph")) axisLimits[2] = 30;
        axisLimits[6] = 150;
        invalidate();
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);

        // Mode 2 shows axisMin..axisMax, shifted by off so the window starts at x 0. Mode 1 spans
        // the summed converted lengths, clipped below. Other modes leave both ends at 0.
        if (mode == 2) {plotStart = axisMin; plotEnd = axisMax;} else {plotStart = 0; plotEnd = 0;}
        dataMin = dataMax = 0;
        for (Segment segment : segments) {
            // Mode 1 sums the lengths with the same colorIndex 2 division used for placement, so
            // the plot end matches where the last bar stops.
            if (mode == 1) plotEnd += segment.length / (segment.colorIndex == 2 ? 6.9444447f : 1);
            if (segment.low < dataMin) dataMin = segment.low;
            if (segment.high > dataMax) dataMax = segment.high;
        }
        // Mode 1 then clips the summed extent to the axisMin..axisMax window.
        if (axisMin > plotStart && mode == 1) plotStart = axisMin;
        if (axisMax < plotEnd && mode == 1) plotEnd = axisMax;

            // Main drawing
        plotRange = plotEnd - plotStart;
        viewWidth = getWidth();
        viewHeight = getHeight();
        // Pixels per label interval, truncated: width 400, range 3600 and divisor 900 give 100
        // pixels, one label every 900 x units.
        scales[1] = (int) (viewWidth / plotRange * timeDivisor);
        scales[2] = (int) (mode == 2 ? 250f : 5000f * (viewWidth / plotRange));
        // Integer division gives ten bands, and the floor of 1 keeps the grid loop below finite
        // when the height is under 10 pixels.
        gridStep = Math.max(1, viewHeight / 10);
        float off = mode == 2 ? -axisMin : 0;

        // Counts whole intervals before axisMin, with .01 absorbing float error just below an
        // integer: axisMin 120 and divisor 60 give 2.
        firstLabelIndex = (int) ((axisMin / timeDivisor) + .01);
        int informationCount = (int) (viewWidth / scales[1]);
        // Draws every labelStep-th line so roughly eight or fewer labels appear: 20 intervals give
        // step 3.
        int labelStep = 1 + informationCount / 8;
        for (int labelIndex = 0; labelIndex <= informationCount; labelIndex ++) {
            if ((labelIndex + 1) % labelStep != 0) continue;
            // Mode 2 trace with axisMin 120, axisMax 420, width 400 and divisor 60: scales[1] is
            // 80, and index 0 gives x = -120 + 180 = 60, which lands at pixel 80.
            float x = off + Math.max((labelIndex + 1 + firstLabelIndex) * timeDivisor, axisMin);
            lastX = viewWidth / plotRange * x;
            c.drawLine(lastX, 0f, lastX, viewHeight, linePaints[gridPaintIndex]);
            // 900/timeDivisor is integer division, so each interval reads 15 minutes at divisor
            // 900 and 1 minute at 60; the trace above prints "3 min".
            c.drawText(String.format(Locale.getDefault(), "%d %s", 15 / (900 / timeDivisor) * (labelIndex + 1 + firstLabelIndex), "min"), lastX - 15, viewHeight - LABEL_PADDING, labelPaint);
        }
        float y = 0;
        while (y <= viewHeight) {
            c.drawLine(0, y, viewWidth, y, linePaints[gridPaintIndex]);
            y += gridStep;
        }
        c.drawLine(viewWidth, 0, viewWidth, viewHeight, linePaints[gridPaintIndex]);
        c.drawLine(0, 0, 0, viewHeight, linePaints[gridPaintIndex]);

        c.drawLine(0, 0, viewWidth, 0, linePaints[gridPaintIndex]);
        float startX = 0;
        for (Segment segment : segments) {
            // Kind 2 values are multiplied by speedFactor; 3.6 and 2.2369363 are the factors that
            // turn metres per second into km/h and mph.
            pointScale = segment.kind == 2 ? speedFactor : 1;
            // Segments with colorIndex 2 have their length divided by 6.9444447 before placement.
            // The same divisor is used for the plot end, this skip test, the end x and the startX
            // advance, and all of them must match or bars drift off the grid. A segment wholly
            // outside axisMin..axisMax is skipped, but startX still advances so later segments
            // keep their positions.
            if (startX >= axisMax || startX + segment.length / (segment.colorIndex == 2 ? 6.9444447f : 1) <= axisMin) {startX += (segment.length / (segment.colorIndex == 2 ? 6.9444447f : 1)); continue;}
            float x1 = off + Math.max(startX, axisMin);
            float x1s = viewWidth / plotRange * x1;
            float x2 = off + Math.min(startX + (segment.length / (segment.colorIndex == 2 ? 6.9444447f : 1)), axisMax);
            float x2s = viewWidth / plotRange * x2;
            // Values map linearly from the bottom: height 250, kind 1 limit 100 and low 20 give
            // 250 - 2.5 * 20 = 200, and high 60 gives 100, so the bar spans y 100..200.
            float y1s = viewHeight - viewHeight / axisLimits[segment.kind] * (segment.low * pointScale);
            float y2s = viewHeight - viewHeight / axisLimits[segment.kind] * (segment.high * pointScale);
            // These kinds draw a horizontal line at mid-height instead of a bar, so their low and
            // high values do not affect the picture.
            if (segment.kind == 7 || segment.kind == 8 || segment.kind == 3 || segment.kind == 4 || segment.kind == 9) {
                c.drawLine(x1s, viewHeight / 2, x2s, viewHeight / 2, fillPaints[segment.kind]);
                // Arrowheads appear only on spans wider than 10 pixels, so short spans stay plain
                // lines.
                if (x2s - x1s > 10) {
                    c.drawLine(x1s, viewHeight / 2, x1s + arrowSize, viewHeight / 2 + arrowSize, fillPaints[segment.kind]);
                    c.drawLine(x1s, viewHeight / 2, x1s +  arrowSize, viewHeight / 2 - arrowSize, fillPaints[segment.kind]);
                    c.drawLine(x2s, viewHeight / 2, x2s -  arrowSize, viewHeight / 2 + arrowSize, fillPaints[segment.kind]);
                    c.drawLine(x2s, viewHeight / 2, x2s -  arrowSize, viewHeight / 2 - arrowSize, fillPaints[segment.kind]);
                }
            } else {
                c.drawRect(x1s, y2s, x2s, y1s, fillPaints[segment.kind]);
            }
            // Each drawn segment also gets a strip along the bottom edge in the line paint chosen
            // by its colorIndex.
            c.drawLine(x1s, viewHeight, x2s, viewHeight,
                    linePaints[segment.colorIndex]);
            startX += segment.length / (segment.colorIndex == 2 ? 6.9444447f : 1);
        }

        // Left-hand kind 2 scale with ten steps from 0, stopping below the limit: limit 50 prints
        // 0, 5, up to 45.
        if (hasTypeTwo) for (float line = 0; line < axisLimits[2]; line += axisLimits[2] / 10) {
            y = viewHeight - viewHeight /
                    axisLimits[2] * line;
            c.drawText(String.format(Locale.getDefault(), "%3d", (int) line),
                    LEFT_PADDING, y - LABEL_PADDING, textPaints[2]);
        }
        // Reprints the 90% label with the unit, such as "45 km/h", at the same height as the plain
        // 45.
        if (hasTypeTwo) c.drawText(String.format(Locale.getDefault(), "%1$3d %2$s", (int) (axisLimits[2] - axisLimits[2] / 10), speedUnit),
                LEFT_PADDING, viewHeight - viewHeight / axisLimits[2] * (axisLimits[2] * .9f) - LABEL_PADDING,
                textPaints[2]);
        if (hasTypeOne) {
            int labelIndex = 0;
            // The kind 1 scale moves to the right edge when kind 2 already holds the left; with
            // limit 100 it prints 0 to 80 in steps of 10.
            for (float line = 0; line < axisLimits[1] * .9; line += axisLimits[1] / 10) {
                y = viewHeight - viewHeight /
                        axisLimits[1] * line;
                // When kind 6 shares this side, kind 1 keeps the even steps (0, 20 ... 80) and
                // kind 6 the odd ones, so the two scales interleave instead of overlapping.
                if (!hasTypeSix || labelIndex % 2 == 0) c.drawText(String.format(Locale.getDefault(), "%3d", (int) line),
                        hasTypeTwo ? (viewWidth - 50) : LEFT_PADDING, y - LABEL_PADDING,
                        textPaints[1]);
                labelIndex++;
            }
            // The percent label goes on the top line kind 1 still prints: 80 when kind 6 is
            // present, otherwise 90.
            c.drawText(String.format(Locale.getDefault(), "%3d %%", (int) (axisLimits[1] * (hasTypeSix ? .8f : .9f))),
                    (hasTypeTwo) ? (viewWidth - 50) : LEFT_PADDING,
                    viewHeight - viewHeight / axisLimits[1] * (axisLimits[1] * (hasTypeSix ? .8f : .9f)) - LABEL_PADDING,
                    textPaints[1]);
        }
        if (hasTypeSix) {
            int labelIndex = 0;
            for (float line = 0; line < axisLimits[6]; line += axisLimits[6] / 10) {
                y = viewHeight - viewHeight /
                        axisLimits[6] * line;
                // With kind 1 present, kind 6 prints only odd steps: limit 150 gives 15, 45, 75,
                // 105 and 135, and 135 also gets the "rpm" label.
                if (!hasTypeOne || labelIndex % 2 != 0) c.drawText(String.format(Locale.getDefault(), "%3d", (int) line),
                        hasTypeTwo ? (viewWidth - 50) : LEFT_PADDING, y - LABEL_PADDING,
                        textPaints[6]);
                labelIndex++;
            }
            c.drawText(String.format(Locale.getDefault(), "%3d rpm", (int)(axisLimits[6] * .9)),
                    (hasTypeTwo) ? (viewWidth - 50) : LEFT_PADDING,
                    viewHeight - viewHeight / axisLimits[6] * (axisLimits[6] * .9f) - LABEL_PADDING,
                    textPaints[6]);
        }
        // Mode 2 marks the centre of the window with a vertical line in the path paint.
        if (mode == 2) c.drawLine(viewWidth / 2, 0, viewWidth / 2, viewHeight, pathPaint);

        path.reset();
        // Points outside axisMin..axisMax are skipped; the rest join into one path that is rebuilt
        // on every draw.
        if (points.size() > 0) for (ProfilPoint point : points) {
            pointScale = point.kind == 2 ? speedFactor : 1;
            if (point.position >= axisMin && point.position  <= axisMax) {
                float x = viewWidth / plotRange * (point.position + off);
                y = viewHeight - viewHeight / axisLimits[point.kind]
                        * (point.level * pointScale);
                // The path starts only at an x within 0..width, and later points extend it only
                // while x stays on screen, so off-screen points never become the start.
                if (path.isEmpty()) {
                    if (x >= 0 && x < viewWidth) {
                        path.moveTo(x, y);
                    }
                }
                else if (x > 0 && x <= viewWidth) path.lineTo(x, y);
            }

        }
        c.drawPath(path, pathPaint);
    }

    /**
     * Mode 2 uses minute intervals and the second legend size for the value scales; every other
     * mode uses 900-unit intervals and the normal size.
     */
    public void setMode(int m) {
        mode = m;
        int legs = getResources().getDimensionPixelSize(R.dimen.legend_size2);
        if (mode == 2) {
            timeDivisor = 60;
            textPaints[1].setTextSize(legs);
            textPaints[6].setTextSize(legs);
            textPaints[2].setTextSize(legs);
        } else {
            timeDivisor = 900;
            textPaints[1].setTextSize(legendSize);
            textPaints[6].setTextSize(legendSize);
            textPaints[2].setTextSize(legendSize);
        }
        invalidate();
    }

    /**
     * Any unit other than km/h or mph keeps a factor of 1; this neither redraws nor updates the
     * kind 2 limit, which only setRange sets.
     */
    public void setSpeedUnit(String speedUnit) {
        this.speedUnit = speedUnit;
        speedFactor = 1f;
        if (speedUnit.equals("km/h")) speedFactor = 3.6f;
        if (speedUnit.equals("mph")) speedFactor = 2.2369363f;
    }

    /**
     * Takes an exact size as given, caps an at-most size at 400 by 250, and defaults to 400 by 250
     * when unconstrained.
     */
    @Override
    public void onMeasure(int wMeas, int hMeas) {
        int wSize;
        int wMode = MeasureSpec.getMode(wMeas);
        int hSize;
        int hMode = MeasureSpec.getMode(hMeas);

        int width;
        int height;

        wSize = MeasureSpec.getSize(wMeas);
        if (wMode == MeasureSpec.EXACTLY) width = wSize;
        else if (wMode == MeasureSpec.AT_MOST) width = Math.min( wSize, 400);
        else width = 400;
        hSize = MeasureSpec.getSize(hMeas);
        if (hMode == MeasureSpec.EXACTLY) height = hSize;
        else if (hMode == MeasureSpec.AT_MOST) height = Math.min( hSize, 250);
        else height = 250;
        setMeasuredDimension(width, height);
    }
}
