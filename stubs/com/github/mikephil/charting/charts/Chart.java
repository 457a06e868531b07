// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.1.0 API): only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that holds its data and draws it plainly: a legend, then the chart itself in the rest of
 * the view (subclasses). Without data (or with empty data) it shows the no-data text.
 */
public abstract class Chart<T extends ChartData<?>> extends View {

    protected T data;
    protected String noDataText = "No chart data available.";
    protected final Description description = new Description();
    protected final Legend legend = new Legend();
    protected final XAxis xAxis = new XAxis();
    protected boolean touchEnabled = true;
    protected float extraLeft, extraTop, extraRight, extraBottom;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** Extra room around the chart, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = left;
        extraTop = top;
        extraRight = right;
        extraBottom = bottom;
    }

    public void setHardwareAccelerationEnabled(boolean enabled) {
        setLayerType(enabled ? LAYER_TYPE_HARDWARE : LAYER_TYPE_SOFTWARE, null);
    }

    /** The stand-in does not animate: the chart is drawn at once. */
    public void animateXY(int durationX, int durationY) {
        invalidate();
    }

    public void animateY(int durationY) {
        invalidate();
    }

    /** Nothing is highlighted by the stand-in. */
    public void highlightValues(Highlight[] highs) {
        invalidate();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextSize(dp(12));
            textPaint.setTextAlign(Paint.Align.CENTER);
            if (noDataText != null) canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        RectF area = new RectF(getPaddingLeft() + dp(extraLeft) + dp(4), getPaddingTop() + dp(extraTop) + dp(4),
                getWidth() - getPaddingRight() - dp(extraRight) - dp(4),
                getHeight() - getPaddingBottom() - dp(extraBottom) - dp(4));
        if (legend.isEnabled()) drawLegend(canvas, area);
        if (area.width() > 0 && area.height() > 0) drawChart(canvas, area);
    }

    /** Draws the data in the area left once the legend is placed. */
    protected abstract void drawChart(Canvas canvas, RectF area);

    /** Colours and labels shown in the legend: one per data set with a label. */
    protected List<Object[]> legendEntries() {
        List<Object[]> entries = new ArrayList<>();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            DataSet<?> set = data.getSet(i);
            if (set.getLabel() != null && set.getLabel().length() > 0)
                entries.add(new Object[]{set.getColor(), set.getLabel()});
        }
        return entries;
    }

    /** Draws the legend and takes its room from the area (a column at the left, or rows). */
    protected void drawLegend(Canvas canvas, RectF area) {
        List<Object[]> entries = legendEntries();
        if (entries.isEmpty()) return;
        textPaint.setTextSize(dp(legend.getTextSize()));
        textPaint.setColor(legend.getTextColor());
        textPaint.setTextAlign(Paint.Align.LEFT);
        float line = textPaint.getTextSize() * 1.3f + dp(legend.getYEntrySpace());
        float box = textPaint.getTextSize() * 0.8f;
        if (legend.getOrientation() == Legend.LegendOrientation.VERTICAL) {
            float width = 0;
            float y = area.top;
            for (Object[] e : entries) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor((Integer) e[0]);
                canvas.drawRect(area.left, y + line / 2 - box / 2, area.left + box, y + line / 2 + box / 2, paint);
                canvas.drawText((String) e[1], area.left + box * 1.5f, y + line / 2 + box / 2, textPaint);
                width = Math.max(width, box * 1.5f + textPaint.measureText((String) e[1]));
                y += line;
            }
            if (!legend.isDrawInside()) area.left += width + dp(legend.getXEntrySpace());
            return;
        }
        // Horizontal: entries in rows, wrapped to the width, at the bottom (default) or the top.
        List<float[]> places = new ArrayList<>();
        float x = area.left;
        int rows = 1;
        for (Object[] e : entries) {
            float w = box * 1.5f + textPaint.measureText((String) e[1]) + dp(legend.getXEntrySpace());
            if (x + w > area.right && x > area.left) {
                rows++;
                x = area.left;
            }
            places.add(new float[]{x, rows - 1});
            x += w;
        }
        boolean top = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        float startY = top ? area.top : area.bottom - rows * line;
        for (int i = 0; i < entries.size(); i++) {
            float ex = places.get(i)[0];
            float ey = startY + places.get(i)[1] * line;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor((Integer) entries.get(i)[0]);
            canvas.drawRect(ex, ey + line / 2 - box / 2, ex + box, ey + line / 2 + box / 2, paint);
            canvas.drawText((String) entries.get(i)[1], ex + box * 1.5f, ey + line / 2 + box / 2, textPaint);
        }
        if (!legend.isDrawInside()) {
            if (top) area.top += rows * line;
            else area.bottom -= rows * line;
        }
    }
}
