// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.1.0 API): only the members the app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/** The data sets a chart draws; value-text settings here apply to every set. */
public abstract class ChartData<T> {

    protected List<T> dataSets;

    public ChartData(List<T> dataSets) {
        this.dataSets = dataSets != null ? dataSets : new ArrayList<T>();
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    /** The same set seen as a DataSet (every set of the stand-in is one). */
    public DataSet<?> getSet(int index) {
        return (DataSet<?>) dataSets.get(index);
    }

    public int getEntryCount() {
        int n = 0;
        for (int i = 0; i < dataSets.size(); i++) n += getSet(i).getEntryCount();
        return n;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        for (int i = 0; i < dataSets.size(); i++) getSet(i).setValueFormatter(formatter);
    }

    public void setValueTextSize(float size) {
        for (int i = 0; i < dataSets.size(); i++) getSet(i).setValueTextSize(size);
    }

    public void setValueTextColor(int color) {
        for (int i = 0; i < dataSets.size(); i++) getSet(i).setValueTextColor(color);
    }

    public void setDrawValues(boolean draw) {
        for (int i = 0; i < dataSets.size(); i++) getSet(i).setDrawValues(draw);
    }
}
