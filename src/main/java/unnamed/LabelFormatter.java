package unnamed;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Axis labels taken from an array by the truncated axis value (0.5 and 1.5 name items 0 and 1);
 * empty outside the array or for a missing label.
 */
public class LabelFormatter extends ValueFormatter {
    public final String[] labels;

    public LabelFormatter(String[] labels) {
        this.labels = labels;
    }

    @Override
    public String getFormattedValue(float value) {
        int index = (int) value;
        if (labels == null || value < 0 || index >= labels.length || labels[index] == null) {
            return "";
        }
        return labels[index];
    }
}
