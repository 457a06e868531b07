/*
 * Builds a one-line session summary as segments, each ending in " ; ". Callers set the public
 * fields before calling describe. A metric is appended only when it is nonzero, and the label only
 * when labelEnabled is set, so nothing set yields an empty string.
 */
package unnamed;

import android.content.Context;

import java.util.Locale;

public class SessionSummary {

    public long duration;

    public float speed;

    public float cadence;

    public float calories;

    public Context context;

    public float elevationChange;

    public UnitConverter unitConverter;

    public boolean labelEnabled;

    public SessionSummary(Context context, UnitConverter unitConverter) {
        this.context = context;
        this.unitConverter = unitConverter;
    }

    public String describe() {
        StringBuilder builder = new StringBuilder();
        if (this.labelEnabled) {
            builder.append(this.context.getString(2131821024));
            builder.append(" ; ");
        }
        // Zero stands for absent, so a true zero speed is left out as well.
        if (this.speed != 0.0f) {
            builder.append(String.format(Locale.getDefault(), this.context.getString(2131820695), Float.valueOf(this.unitConverter.toSpeedUnit(this.speed)), this.unitConverter.speedUnit));
            builder.append(" ; ");
        }
        if (this.calories != 0.0f) {
            // Calories are truncated for display: 250.9 shows as 250.
            builder.append(String.format(Locale.getDefault(), this.context.getString(2131820694), Integer.valueOf((int) this.calories)));
            builder.append(" ; ");
        }
        if (this.cadence != 0.0f) {
            builder.append(String.format(Locale.getDefault(), this.context.getString(2131820623), Float.valueOf(this.cadence)));
            builder.append(" ; ");
        }
        if (this.elevationChange != 0.0f) {
            Locale locale = Locale.getDefault();
            // The sign picks one of two format strings, and only the magnitude is converted: −12.5
            // uses the first string with 12.5 in short-distance units.
            String string = this.elevationChange < 0.0f ? this.context.getString(2131823864) : this.context.getString(2131823863);
            Object[] objArr = new Object[3];
            UnitConverter unitConverter = this.unitConverter;
            objArr[0] = String.format(unitConverter.shortDistanceFormat, Float.valueOf(unitConverter.toShortDistanceUnit(Math.abs(this.elevationChange))));
            objArr[1] = this.unitConverter.shortDistanceUnit;
            objArr[2] = UiUtils.formatSignedDuration(this.duration);
            builder.append(String.format(locale, string, objArr));
            builder.append(" ; ");
        }
        return builder.toString();
    }
}
