// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.1.0 API): only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

/** Bars from 0 to each value, barWidth wide around the entry's x. */
public class BarChart extends BarLineChartBase<BarData> {

    protected boolean drawValueAboveBar = true;
    protected boolean fitBars;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawValueAboveBar(boolean above) {
        drawValueAboveBar = above;
    }

    /**
     * The flag is only stored and nothing in this BarChart reads it, unlike MPAndroidChart, where
     * it widens the x range by half a bar width on each side.
     */
    public void setFitBars(boolean fit) {
        fitBars = fit;
    }

    /** Groups the sets' bars side by side (see BarData.groupBars). */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (data == null) throw new RuntimeException("You need to set data for the chart before grouping bars.");
        data.groupBars(fromX, groupSpace, barSpace);
        invalidate();
    }

    @Override
    protected float xSpace() {
        return data.getBarWidth() / 2f;
    }

    @Override
    protected boolean fromZero() {
        return true;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = data.getBarWidth() / 2f;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            DataSet<?> set = data.getSet(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float left = px(e.getX() - half), right = px(e.getX() + half);
                float zero = py(0, set.getAxisDependency()), top = py(e.getY(), set.getAxisDependency());
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor(i));
                canvas.drawRect(left, Math.min(zero, top), right, Math.max(zero, top), paint);
                if (set.isDrawValuesEnabled()) {
                    float size = dp(set.getValueTextSize());
                    boolean up = e.getY() >= 0;
                    float y = drawValueAboveBar ? (up ? top - size / 3 : top + size)
                            : (up ? top + size : top - size / 3);
                    drawValue(canvas, set, e.getY(), (left + right) / 2, y);
                }
            }
        }
    }
}
