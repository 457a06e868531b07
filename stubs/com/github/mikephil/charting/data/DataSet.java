// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.1.0 API): only the members the app calls.
package com.github.mikephil.charting.data;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/** A labelled list of entries with the colours and value texts it is drawn with. */
public abstract class DataSet<E extends Entry> {

    protected List<E> entries;
    protected String label;
    protected List<Integer> colors = new ArrayList<>();
    protected int valueTextColor = Color.BLACK;
    protected float valueTextSize = 10f;
    protected ValueFormatter valueFormatter;
    protected YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    protected boolean drawValues = true;

    public DataSet(List<E> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<E>();
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    public void setColors(int... colors) {
        this.colors.clear();
        for (int c : colors) this.colors.add(c);
    }

    /** Colours given as resource ids, resolved with the context. */
    public void setColors(int[] colorResIds, Context context) {
        colors.clear();
        for (int id : colorResIds) colors.add(ContextCompat.getColor(context, id));
    }

    public int getColor() {
        return colors.get(0);
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    /**
     * MPAndroidChart converts the size from dp to pixels before storing it, while this stub keeps
     * the number as given.
     */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public void setDrawValues(boolean draw) {
        drawValues = draw;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public E getEntryForIndex(int index) {
        return entries.get(index);
    }

    public String getLabel() {
        return label;
    }

    /** Text drawn for a value: the set's formatter, or one decimal. */
    public String formatValue(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value)
                : String.format(java.util.Locale.getDefault(), "%.1f", value);
    }
}
