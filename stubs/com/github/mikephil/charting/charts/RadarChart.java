// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.1.0 API): only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;

/**
 * A web of spokes (one per entry index, named by the x axis formatter) and rings (the y axis
 * labels); each set is a polygon, its entry i on spoke i at the value's distance.
 */
public class RadarChart extends Chart<RadarData> {

    protected final YAxis yAxis = new YAxis();

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getYAxis() {
        return yAxis;
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        int spokes = 0;
        float max = -Float.MAX_VALUE, min = Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            DataSet<?> set = data.getSet(s);
            spokes = Math.max(spokes, set.getEntryCount());
            for (int i = 0; i < set.getEntryCount(); i++) {
                max = Math.max(max, set.getEntryForIndex(i).getY());
                min = Math.min(min, set.getEntryForIndex(i).getY());
            }
        }
        if (spokes == 0) return;
        yAxis.calculate(Math.min(0f, min), max);
        float range = yAxis.getAxisMaximum() - yAxis.getAxisMinimum();
        textPaint.setTextSize(dp(xAxis.getTextSize()));
        float labelRoom = textPaint.getTextSize() * 1.5f;
        float radius = Math.min(area.width(), area.height()) / 2f - labelRoom;
        if (radius <= 0) return;
        float cx = area.centerX(), cy = area.centerY();
        float sliceAngle = 360f / spokes;

        // Web: spokes and rings
        paint.setStyle(Paint.Style.STROKE);
        // The web uses a single 0.75 dp grey for spokes and rings alike. MPAndroidChart's
        // RadarChart draws them with a settable web colour and separate line widths for the spokes
        // and the inner rings.
        paint.setStrokeWidth(dp(0.75f));
        paint.setColor(Color.GRAY);
        for (int i = 0; i < spokes; i++) {
            float[] p = point(cx, cy, radius, i * sliceAngle);
            canvas.drawLine(cx, cy, p[0], p[1], paint);
        }
        int rings = Math.max(2, yAxis.getLabelCount());
        textPaint.setTextSize(dp(yAxis.getTextSize()));
        textPaint.setColor(yAxis.getTextColor());
        textPaint.setTextAlign(Paint.Align.LEFT);
        for (int r = 0; r < rings; r++) {
            float value = yAxis.getAxisMinimum() + r * range / (rings - 1);
            float rr = (value - yAxis.getAxisMinimum()) / range * radius;
            Path ring = new Path();
            for (int i = 0; i < spokes; i++) {
                float[] p = point(cx, cy, rr, i * sliceAngle);
                if (i == 0) ring.moveTo(p[0], p[1]);
                else ring.lineTo(p[0], p[1]);
            }
            ring.close();
            canvas.drawPath(ring, paint);
            if (yAxis.isEnabled() && yAxis.isDrawLabelsEnabled())
                canvas.drawText(yAxis.getFormattedLabel(value), cx + dp(2), cy - rr, textPaint);
        }

        // Spoke names
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            textPaint.setTextSize(dp(xAxis.getTextSize()));
            textPaint.setColor(xAxis.getTextColor());
            textPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < spokes; i++) {
                float[] p = point(cx, cy, radius + labelRoom / 2, i * sliceAngle);
                canvas.drawText(xAxis.getFormattedLabel(i), p[0], p[1] + textPaint.getTextSize() / 3, textPaint);
            }
        }

        // One polygon per set
        for (int s = 0; s < data.getDataSetCount(); s++) {
            RadarDataSet set = (RadarDataSet) data.getSet(s);
            if (set.getEntryCount() == 0) continue;
            Path shape = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                float rr = (set.getEntryForIndex(i).getY() - yAxis.getAxisMinimum()) / range * radius;
                float[] p = point(cx, cy, rr, i * sliceAngle);
                if (i == 0) shape.moveTo(p[0], p[1]);
                else shape.lineTo(p[0], p[1]);
            }
            shape.close();
            if (set.isDrawFilledEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(set.getFillAlpha());
                canvas.drawPath(shape, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(shape, paint);
            if (set.isDrawValuesEnabled()) {
                textPaint.setTextSize(dp(set.getValueTextSize()));
                textPaint.setColor(set.getValueTextColor());
                textPaint.setTextAlign(Paint.Align.CENTER);
                for (int i = 0; i < set.getEntryCount(); i++) {
                    float v = set.getEntryForIndex(i).getY();
                    float[] p = point(cx, cy, (v - yAxis.getAxisMinimum()) / range * radius, i * sliceAngle);
                    canvas.drawText(set.formatValue(v), p[0], p[1] - dp(3), textPaint);
                }
            }
        }
    }

    /** The point at distance r from the centre on the spoke at this angle (0 = up, clockwise). */
    private static float[] point(float cx, float cy, float r, float angle) {
        double a = Math.toRadians(angle - 90);
        return new float[]{cx + (float) (Math.cos(a) * r), cy + (float) (Math.sin(a) * r)};
    }
}
