// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.1.0 API): only the members the app calls.
package com.github.mikephil.charting.components;

/** A vertical axis, left or right (on a radar chart: the rings). */
public class YAxis extends AxisBase {

    public enum AxisDependency { LEFT, RIGHT }

    protected boolean drawZeroLine;
    protected float zeroLineWidth = 1f;

    public void setDrawZeroLine(boolean draw) {
        drawZeroLine = draw;
    }

    public boolean isDrawZeroLineEnabled() {
        return drawZeroLine;
    }

    public void setZeroLineWidth(float width) {
        zeroLineWidth = width;
    }

    public float getZeroLineWidth() {
        return zeroLineWidth;
    }
}
