package unnamed;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Locale;

/**
 * Axis labels as whole numbers, with a percent sign when showPercent is set.
 */
public class AxisPercentFormatter extends ValueFormatter {
    public boolean showPercent;

    @Override
    public String getFormattedValue(float value) {
        return String.format(Locale.getDefault(), "%d", (int) value) + (showPercent ? "%" : "");
    }
}
