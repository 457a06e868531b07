// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.1.0 API): only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

/** A ring of slices, one per entry, sized by value, drawn clockwise from the rotation angle. */
public class PieChart extends Chart<PieData> {

    protected boolean usePercentValues;
    protected float dragDecelerationFrictionCoef = 0.9f;
    protected int holeColor = Color.WHITE;
    protected float rotationAngle = 270f;
    protected boolean drawEntryLabels = true;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Value texts show each slice's share of the total, in percent. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    /**
     * Only stored: this stub neither rotates nor flings the pie on touch, whereas MPAndroidChart
     * uses this coefficient to slow the spin after a fling.
     */
    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = coef;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    @Override
    protected List<Object[]> legendEntries() {
        List<Object[]> entries = new ArrayList<>();
        PieDataSet set = data.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++)
            entries.add(new Object[]{set.getColor(i), set.getEntryForIndex(i).getLabel()});
        return entries;
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        PieDataSet set = data.getDataSet();
        float total = 0;
        for (int i = 0; i < set.getEntryCount(); i++) total += Math.max(0f, set.getEntryForIndex(i).getValue());
        if (!(total > 0)) return;
        float radius = Math.min(area.width(), area.height()) / 2f;
        float cx = area.centerX(), cy = area.centerY();
        RectF outer = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float hole = radius * 0.5f;
        RectF inner = new RectF(cx - hole, cy - hole, cx + hole, cy + hole);
        float angle = rotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = Math.max(0f, e.getValue()) / total * 360f;
            if (sweep <= 0) continue;
            Path slice = new Path();
            slice.arcTo(outer, angle, sweep);
            slice.arcTo(inner, angle + sweep, -sweep);
            slice.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            canvas.drawPath(slice, paint);
            // Slice space is imitated by stroking a white outline over each slice. MPAndroidChart
            // instead leaves a real gap of that width between slices, through which the background
            // shows.
            if (set.getSliceSpace() > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp(set.getSliceSpace()));
                paint.setColor(Color.WHITE);
                canvas.drawPath(slice, paint);
            }
            double middle = Math.toRadians(angle + sweep / 2);
            float tr = (radius + hole) / 2f;
            float tx = cx + (float) Math.cos(middle) * tr, ty = cy + (float) Math.sin(middle) * tr;
            if (set.isDrawValuesEnabled() && sweep >= 10f) {
                textPaint.setTextSize(dp(set.getValueTextSize()));
                textPaint.setColor(set.getValueTextColor());
                textPaint.setTextAlign(Paint.Align.CENTER);
                float value = usePercentValues ? e.getValue() / total * 100f : e.getValue();
                canvas.drawText(set.formatValue(value), tx, ty, textPaint);
            }
            if (drawEntryLabels && e.getLabel() != null && sweep >= 10f) {
                textPaint.setTextSize(dp(10));
                textPaint.setColor(Color.WHITE);
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(e.getLabel(), tx, ty + textPaint.getTextSize(), textPaint);
            }
            angle += sweep;
        }
        if (holeColor != Color.TRANSPARENT) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, hole, paint);
        }
    }
}
