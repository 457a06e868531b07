// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.1.0 API): only the members the app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends LineRadarDataSet<Entry> implements ILineDataSet {

    protected boolean drawCircles = true;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setDrawCircles(boolean draw) {
        drawCircles = draw;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }
}
