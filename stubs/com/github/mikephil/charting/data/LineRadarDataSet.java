// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.1.0 API): only the members the app calls.
package com.github.mikephil.charting.data;

import java.util.List;

/** Lines and radar polygons: line width and the fill under (or inside) them. */
public abstract class LineRadarDataSet<E extends Entry> extends DataSet<E> {

    protected int fillColor;
    protected boolean drawFilled;
    protected int fillAlpha = 85;
    protected float lineWidth = 1f;

    public LineRadarDataSet(List<E> entries, String label) {
        super(entries, label);
        fillColor = getColor();
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    /** Line width, in dp. */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }
}
