// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.1.0 API): only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

/**
 * Charts with an x axis and a left and right y axis (bars, lines): axes, labels, grid, borders;
 * the subclass draws the entries with {@link #px} and {@link #py}.
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {

    protected final YAxis axisLeft = new YAxis();
    protected final YAxis axisRight = new YAxis();
    protected boolean drawGridBackground;
    protected boolean scaleYEnabled = true;
    protected boolean drawBorders;
    protected int borderColor = Color.BLACK;
    protected float borderWidth = 1f;
    /** The plot area of the last drawing, where the entries go. */
    protected final RectF plot = new RectF();

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean draw) {
        drawGridBackground = draw;
    }

    /**
     * Only stored: this stub handles no touch at all, unlike MPAndroidChart, where turning this
     * off stops pinch and drag zooming along the y axis.
     */
    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setDrawBorders(boolean draw) {
        drawBorders = draw;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    /** Border width, in dp. */
    public void setBorderWidth(float width) {
        borderWidth = width;
    }

    /** Half the room a bar takes on either side of its x (0 for lines). */
    protected float xSpace() {
        return 0f;
    }

    /** Whether the y range of the data must include 0 (bars grow from 0). */
    protected boolean fromZero() {
        return false;
    }

    /** Draws the entries of every set in {@link #plot}. */
    protected abstract void drawData(Canvas canvas);

    /** x value to pixel. */
    protected float px(float x) {
        float range = xAxis.getAxisMaximum() - xAxis.getAxisMinimum();
        return plot.left + (x - xAxis.getAxisMinimum()) / range * plot.width();
    }

    /** y value to pixel, on the axis the set depends on. */
    protected float py(float y, YAxis.AxisDependency dependency) {
        YAxis axis = dependency == YAxis.AxisDependency.RIGHT ? axisRight : axisLeft;
        float range = axis.getAxisMaximum() - axis.getAxisMinimum();
        return plot.bottom - (y - axis.getAxisMinimum()) / range * plot.height();
    }

    /** Sets the ranges the app left open from the data. */
    protected void calculateRanges() {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE;
        float[] yMin = {Float.MAX_VALUE, Float.MAX_VALUE};
        float[] yMax = {-Float.MAX_VALUE, -Float.MAX_VALUE};
        for (int s = 0; s < data.getDataSetCount(); s++) {
            DataSet<?> set = data.getSet(s);
            int a = set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? 1 : 0;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin[a] = Math.min(yMin[a], e.getY());
                yMax[a] = Math.max(yMax[a], e.getY());
            }
        }
        xAxis.calculate(xMin - xSpace(), xMax + xSpace());
        for (int a = 0; a < 2; a++) {
            // An axis no set depends on takes the other axis' range.
            int b = yMin[a] == Float.MAX_VALUE ? 1 - a : a;
            float min = yMin[b], max = yMax[b];
            if (fromZero()) {
                min = Math.min(0f, min);
                max = Math.max(0f, max);
            }
            float pad = (max - min) * 0.1f;
            if (min < 0 || !fromZero()) min -= pad;
            max += pad;
            (a == 0 ? axisLeft : axisRight).calculate(min, max);
        }
    }

    /** Label positions on an axis: labelCount steps, a multiple of the granularity if set. */
    protected static float[] labelValues(AxisBase axis, boolean forced) {
        float min = axis.getAxisMinimum(), max = axis.getAxisMaximum();
        int count = Math.max(2, axis.getLabelCount());
        if (forced) {
            float[] values = new float[count];
            for (int i = 0; i < count; i++) values[i] = min + i * (max - min) / (count - 1);
            return values;
        }
        double step = (max - min) / (count - 1);
        if (!(step > 0) || Double.isInfinite(step)) return new float[]{min};
        double magnitude = Math.pow(10, Math.floor(Math.log10(step)));
        double[] nice = {1, 2, 2.5, 5, 10};
        for (double n : nice) {
            if (n * magnitude >= step) {
                step = n * magnitude;
                break;
            }
        }
        if (axis.getGranularity() > 0 && step < axis.getGranularity()) step = axis.getGranularity();
        if (axis.getGranularity() > 0) step = Math.ceil(step / axis.getGranularity()) * axis.getGranularity();
        double first = Math.ceil(min / step) * step;
        int n = 0;
        for (double v = first; v <= max + step * 1e-4; v += step) n++;
        float[] values = new float[n];
        for (int i = 0; i < n; i++) values[i] = (float) (first + i * step);
        return values;
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        calculateRanges();
        textPaint.setTextSize(dp(axisLeft.getTextSize()));
        float leftWidth = 0, rightWidth = 0;
        float[] leftValues = labelValues(axisLeft, false);
        float[] rightValues = labelValues(axisRight, false);
        if (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()) {
            for (float v : leftValues) leftWidth = Math.max(leftWidth, textPaint.measureText(axisLeft.getFormattedLabel(v)));
            leftWidth += dp(axisLeft.getTextSize()) / 2;
        }
        textPaint.setTextSize(dp(axisRight.getTextSize()));
        if (axisRight.isEnabled() && axisRight.isDrawLabelsEnabled()) {
            for (float v : rightValues) rightWidth = Math.max(rightWidth, textPaint.measureText(axisRight.getFormattedLabel(v)));
            rightWidth += dp(axisRight.getTextSize()) / 2;
        }
        XAxis.XAxisPosition position = xAxis.getPosition();
        boolean xInside = position == XAxis.XAxisPosition.BOTTOM_INSIDE || position == XAxis.XAxisPosition.TOP_INSIDE;
        boolean xTop = position == XAxis.XAxisPosition.TOP || position == XAxis.XAxisPosition.TOP_INSIDE
                || position == XAxis.XAxisPosition.BOTH_SIDED;
        boolean xBottom = position != XAxis.XAxisPosition.TOP && position != XAxis.XAxisPosition.TOP_INSIDE;
        float xHeight = 0;
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() && !xInside) {
            xHeight = dp(xAxis.getTextSize()) * 1.5f;
            if (xAxis.getLabelRotationAngle() != 0) {
                textPaint.setTextSize(dp(xAxis.getTextSize()));
                float longest = 0;
                for (float v : labelValues(xAxis, false)) longest = Math.max(longest, textPaint.measureText(xAxis.getFormattedLabel(v)));
                xHeight += (float) Math.abs(Math.sin(Math.toRadians(xAxis.getLabelRotationAngle()))) * longest;
            }
        }
        plot.set(area.left + leftWidth, area.top + (xTop ? xHeight : 0),
                area.right - rightWidth, area.bottom - (xBottom ? xHeight : 0));
        if (plot.width() <= 0 || plot.height() <= 0) return;

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(plot, paint);
        }

        // Grid lines and y labels
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(0.5f));
        paint.setColor(Color.GRAY);
        YAxis[] axes = {axisLeft, axisRight};
        float[][] values = {leftValues, rightValues};
        for (int a = 0; a < 2; a++) {
            YAxis axis = axes[a];
            if (!axis.isEnabled()) continue;
            YAxis.AxisDependency dep = a == 0 ? YAxis.AxisDependency.LEFT : YAxis.AxisDependency.RIGHT;
            textPaint.setTextSize(dp(axis.getTextSize()));
            textPaint.setColor(axis.getTextColor());
            textPaint.setTextAlign(a == 0 ? Paint.Align.RIGHT : Paint.Align.LEFT);
            for (float v : values[a]) {
                float y = py(v, dep);
                if (axis.isDrawGridLinesEnabled()) canvas.drawLine(plot.left, y, plot.right, y, paint);
                if (axis.isDrawLabelsEnabled())
                    canvas.drawText(axis.getFormattedLabel(v), a == 0 ? plot.left - dp(2) : plot.right + dp(2),
                            y + textPaint.getTextSize() / 3, textPaint);
            }
            if (axis.isDrawAxisLineEnabled()) {
                float x = a == 0 ? plot.left : plot.right;
                canvas.drawLine(x, plot.top, x, plot.bottom, paint);
            }
            if (axis.isDrawZeroLineEnabled() && axis.getAxisMinimum() < 0 && axis.getAxisMaximum() > 0) {
                paint.setStrokeWidth(dp(axis.getZeroLineWidth()));
                float y = py(0, dep);
                canvas.drawLine(plot.left, y, plot.right, y, paint);
                paint.setStrokeWidth(dp(0.5f));
            }
        }

        // x labels (centred labels sit half a step after each value and name that middle)
        if (xAxis.isEnabled()) {
            float[] xValues = labelValues(xAxis, false);
            float step = xValues.length > 1 ? xValues[1] - xValues[0] : 1f;
            textPaint.setTextSize(dp(xAxis.getTextSize()));
            textPaint.setColor(xAxis.getTextColor());
            textPaint.setTextAlign(xAxis.getLabelRotationAngle() != 0 ? Paint.Align.RIGHT : Paint.Align.CENTER);
            for (float v : xValues) {
                float at = xAxis.isCenterAxisLabelsEnabled() ? v + step / 2 : v;
                if (at > xAxis.getAxisMaximum()) continue;
                float x = px(at);
                if (xAxis.isDrawGridLinesEnabled()) canvas.drawLine(px(v), plot.top, px(v), plot.bottom, paint);
                if (!xAxis.isDrawLabelsEnabled()) continue;
                String text = xAxis.getFormattedLabel(at);
                float y;
                if (position == XAxis.XAxisPosition.BOTTOM_INSIDE) y = plot.bottom - dp(2);
                else if (position == XAxis.XAxisPosition.TOP_INSIDE) y = plot.top + textPaint.getTextSize();
                else if (xTop && !xBottom) y = plot.top - dp(2);
                else y = plot.bottom + textPaint.getTextSize() * 1.1f;
                canvas.save();
                canvas.rotate(xAxis.getLabelRotationAngle(), x, y);
                canvas.drawText(text, x, y, textPaint);
                canvas.restore();
            }
            // The x axis line is always drawn along the bottom of the plot here, even for the TOP
            // and TOP_INSIDE positions. MPAndroidChart draws it at the top edge for those
            // positions and at both edges for BOTH_SIDED.
            if (xAxis.isDrawAxisLineEnabled()) canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
        }

        canvas.save();
        canvas.clipRect(plot);
        drawData(canvas);
        canvas.restore();

        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(borderWidth));
            paint.setColor(borderColor);
            canvas.drawRect(plot, paint);
        }
    }

    /** Writes a set's value text centred at x, with its baseline at y. */
    protected void drawValue(Canvas canvas, DataSet<?> set, float value, float x, float y) {
        textPaint.setTextSize(dp(set.getValueTextSize()));
        textPaint.setColor(set.getValueTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(set.formatValue(value), x, y, textPaint);
    }
}
