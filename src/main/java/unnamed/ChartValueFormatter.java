/*
 * Formats chart value labels in the device locale by the mode fixed at construction.
 */
package unnamed;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Locale;

/**
 * Value labels of the charts: 101 whole number, 102 one decimal, 103 signed whole percent
 * (trend bars).
 */
public class ChartValueFormatter extends ValueFormatter {
    public final int mode;

    public ChartValueFormatter(int mode) {
        this.mode = mode;
    }

    @Override
    public String getFormattedValue(float value) {
        // Any mode other than 102 or 103, 101 included, rounds to a whole number: 12.6 shows as
        // 13.
        switch (mode) {
            case 102:
                return String.format(Locale.getDefault(), "%.1f", value);
            case 103:
                // The cast truncates toward zero first, so 12.9 shows as +12 and -3.7 as -3.
                return String.format(Locale.getDefault(), "%+d%%", (int) value);
            default:
                return String.format(Locale.getDefault(), "%.0f", value);
        }
    }
}
