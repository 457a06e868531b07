// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.1.0 API): only the members the app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.Arrays;

public class BarData extends ChartData<IBarDataSet> {

    protected float barWidth = 0.85f;

    public BarData(IBarDataSet... dataSets) {
        super(new ArrayList<>(Arrays.asList(dataSets)));
    }

    /** Bar width in x units. */
    public void setBarWidth(float width) {
        barWidth = width;
    }

    public float getBarWidth() {
        return barWidth;
    }

    /**
     * Puts the sets side by side: entry i of every set goes into group i, which starts at
     * fromX + i * (group width) and holds one bar per set, barSpace apart, after half the
     * groupSpace. Each entry's x becomes the centre of its bar.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        int sets = dataSets.size();
        if (sets == 0) return;
        float groupWidth = sets * (barWidth + barSpace) + groupSpace;
        for (int s = 0; s < sets; s++) {
            DataSet<?> set = getSet(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                set.getEntryForIndex(i).setX(fromX + i * groupWidth + groupSpace / 2f
                        + s * (barWidth + barSpace) + barSpace / 2f + barWidth / 2f);
            }
        }
    }
}
