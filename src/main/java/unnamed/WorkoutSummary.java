/*
 * Builds one line of workout text from GpsTracker totals and from fields set from outside, such as
 * gap, zone progress, heart rate and cadence. Preferences read in the constructor choose which
 * parts appear. Each buildSummary measures only the change in time, distance and ascent since the
 * baselines set by setModeAndInterval or by the previous buildSummary, then moves those baselines
 * forward, so consecutive calls report consecutive stretches. intervalMode picks a distance
 * (1000), time (1001) or ascent (1002) interval.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

public class WorkoutSummary {

    /**
     * The monitor flags come from preferences; gapUnknown, showGap, showZoneProgress and
     * showTimeGap are not assigned here and default to false.
     */
    public boolean 
	gapUnknown,
	showGap,
	showZoneProgress,
	monitorEnabled, 
	monitorHeartRate, 
	monitorCadence, 
	monitorDistance, 
	monitorTime, 
	monitorElevation, 
	monitorAverageSpeed,
	showTimeGap;

    /**
     * Baseline total time in milliseconds, since buildSummary divides the difference by 1000 to
     * get seconds.
     */
    public long lastTime;
	
	public long timeGap;
	
    /**
     * Baselines for ascent and distance. interval is a time in milliseconds in mode 1001, where
     * 60000 reads as one minute.
     */
    public float 
	lastAscent,
	lastDistance,
	distanceGap,
	interval;
	
    public int 
	intervalMode,
	cadence,
	heartRate;

    /**
     * Labels keep their text between calls. The heart-rate, cadence and monitor labels are only
     * overwritten when their condition holds, so a reading that drops to 0 leaves the old text in
     * place.
     */
    public String
	remainingLabel = "",
 	gapLabel = "",
	heartRateLabel = "", 
	cadenceLabel = "",
	distanceOrTimeLabel = "", 
	timeOrIntervalLabel = "", 
	averageSpeedLabel = "", 
	elevationLabel = "",
	zoneProgress = "";

	public UnitConverter unitFormatter;

	public GpsTracker stats;

	public GpsListener listener;

	public Context context;

    /**
     * Snapshots the current totals as baselines, so the next buildSummary covers only what follows
     * this call.
     */
    public void setModeAndInterval(int mode, float interval) {
		intervalMode = mode;
		this.interval = interval;
		lastTime = stats.totalTime;
		lastDistance = stats.totalDistance;
		lastAscent = (float) stats.getAscentTotal();
    }

    public WorkoutSummary(Context context, SharedPreferences sharedPreferences, UnitConverter unitConverter, GpsTracker stats, GpsListener listener) {
		this.context = context;
		unitFormatter = unitConverter;
		this.stats = stats;
		this.listener = listener;
		// Each monitor flag is false when its preference key is absent.
		monitorEnabled = sharedPreferences.getBoolean("v_monitor", false);
		monitorHeartRate = sharedPreferences.getBoolean("v_mon_hr", false);
		monitorCadence = sharedPreferences.getBoolean("v_mon_cad", false);
		monitorDistance = sharedPreferences.getBoolean("v_mon_dist", false);
		monitorTime = sharedPreferences.getBoolean("v_mon_time", false);
		monitorElevation = sharedPreferences.getBoolean("v_mon_ele", false);
		monitorAverageSpeed = sharedPreferences.getBoolean("v_mon_av_sp", false);
    }

    public final String buildSummary() {
		long totalTimeMillis = stats.totalTime;
		long duration = totalTimeMillis - lastTime;
		double durationSeconds = duration / 1000.0; // in seconds
		double elevationGain = stats.getAscentTotal() - (double) lastAscent;
		double distanceDelta = stats.totalDistance - lastDistance;
		// Truncated to whole minutes, so the time label later drops the seconds.
		int totalMinutes = (int) (totalTimeMillis / 1000.0 / 60.0);

		int intervalSeconds = 0;
		float distanceValue = 0.0f;
		float elevationValue = 0.0f;

		// Any other mode leaves the interval time, distance and elevation at 0, and the average
		// speed then is 0 too.
		switch (intervalMode) {
			// Per distance interval: interval 1000, distanceDelta 2500 and 600 s give intervalSeconds
			// 600 / 2.5 = 240 s. A zero distanceDelta makes the quotient infinite, and the int
			// cast yields Integer.MAX_VALUE.
			case 1000:
				distanceValue = interval;
				intervalSeconds = (int) (durationSeconds / (distanceDelta / (double) interval));
				// The gain is truncated to a whole number before it is stored as a float.
				elevationValue = (int) (elevationGain / (distanceDelta / (double) interval));
				break;
			case 1001:
				// Per time interval: interval 60000 and duration 120000 give intervalCount 2, so a
				// distanceDelta of 400 becomes 200. intervalSeconds is 60.
				double intervalCount = duration / (double) interval;
				intervalSeconds = (int) ((double) interval / 1000.0);
				distanceValue = (float) (distanceDelta / intervalCount);
				elevationValue = (int) (elevationGain / intervalCount);
				break;
			// Per ascent interval: interval 10, elevationGain 25 and 500 s give 2.5 intervals, so
			// intervalSeconds is 200 and distanceValue is distanceDelta / 2.5.
			case 1002:
				elevationValue = interval;
				intervalSeconds = (int) (durationSeconds / (elevationGain / (double) elevationValue));
				distanceValue = (float) (distanceDelta / (elevationGain / (double) elevationValue));
				break;
		}

		// Guards the division when intervalSeconds is 0.
		float averageSpeed = intervalSeconds != 0 ? distanceValue / intervalSeconds : 0.0f;

		if (showZoneProgress) {
			remainingLabel = String.format(context.getString(2131820723), zoneProgress);
		} else {
			remainingLabel = "";
		}

		// gapUnknown takes precedence over both gap styles, and after it showTimeGap picks time
		// over distance. A distance gap prints its absolute value in the short unit, so the sign
		// only chooses the format string.
		if (showGap) {
			if (gapUnknown) {
				gapLabel = context.getString(2131823851);
			} else if (!showTimeGap) {
				gapLabel = String.format(
					context.getString(distanceGap < 0.0f ? 2131823857 : 2131823856),
					String.format(
						unitFormatter.distanceFormat, 
						Float.valueOf(Math.abs(unitFormatter.toShortDistanceUnit(distanceGap)))),
					getUnitLabel(unitFormatter.shortDistanceUnit));
			} else {
				// The format string here is still chosen by the sign of distanceGap.
				gapLabel = String.format(
					context.getString(distanceGap < 0.0f ? 2131823867 : 2131823866),
					UiUtils.formatSignedDuration(timeGap),
					"");
			}
		} else {
			gapLabel = "";
		}

		if (monitorHeartRate && heartRate != 0) {
			heartRateLabel = String.format(context.getString(2131820714), heartRate);
		}

		if (monitorCadence && cadence != 0) {
			cadenceLabel = String.format(context.getString(2131820715), cadence);
		}

		// With monitorEnabled the labels show running totals; otherwise they show the per-interval
		// values worked out above.
		if (monitorEnabled) {
			if (monitorDistance) {
				float longUnitDistance = (float) unitFormatter.toLongDistanceUnit(stats.totalDistance);
				distanceOrTimeLabel = String.format(context.getString(2131820717), longUnitDistance, getUnitLabel(unitFormatter.longDistanceUnit));
			} if (monitorTime) {
				// Rebuilds whole-minute milliseconds, for example 125 minutes gives 7500000, and
				// the first two parts of the split fill the label.
				long[] time = UiUtils.splitToComponentTimes(totalMinutes * 60000L);
				timeOrIntervalLabel = String.format(Locale.getDefault(), context.getString(2131820719), time[0], time[1]);
			} if (monitorAverageSpeed) {
				averageSpeedLabel = String.format(context.getString(2131820720), unitFormatter.toSpeedUnit(stats.getAverageSpeed()), getUnitLabel(unitFormatter.speedUnit));
			} if (monitorElevation) {
				elevationLabel = String.format(context.getString(2131820721), (int) unitFormatter.toHeightUnit((float) stats.getAscentTotal()), getUnitLabel(unitFormatter.heightUnit));
			}
		} else {
			// Mode 1002 sets neither label here, so both keep their earlier text.
			switch (intervalMode) {
				case 1000:
					if (monitorTime) {
						// Splits intervalSeconds into minutes and seconds: 245 gives 4 and 5.
						distanceOrTimeLabel = String.format(context.getString(2131820718), intervalSeconds / 60, intervalSeconds % 60);
						// Intervals from 1000 to 1999 truncate to 1 and use the one-unit string;
						// 5000 prints 5 before the long unit label.
						timeOrIntervalLabel = (int) (interval / 1000.0) == 1 
							? String.format(context.getString(2131820722), getUnitLabel(unitFormatter.longDistanceUnit)) 
							: String.format(context.getString(2131820724), (int) (interval / 1000.0), getUnitLabel(unitFormatter.longDistanceUnit));
					}
					break;
				case 1001:
					if (monitorDistance) {
						distanceOrTimeLabel = String.format(context.getString(2131820716), String.format(unitFormatter.distanceFormat, unitFormatter.toShortDistanceUnit(distanceValue)), getUnitLabel(unitFormatter.shortDistanceUnit));
						// Exactly 60000 uses the one-minute string; 150000 prints (int) 2.5, which
						// is 2.
						timeOrIntervalLabel = interval != 60000.0f 
							? String.format(context.getString(2131820726), (int) (interval / 60000.0)) 
							: context.getString(2131820725);
					}
					break;
			}
			
			if (monitorAverageSpeed) {
				averageSpeedLabel = String.format(context.getString(2131820720), unitFormatter.toSpeedUnit(averageSpeed), getUnitLabel(unitFormatter.speedUnit));
			}
			if (monitorElevation) {
				elevationLabel = String.format(context.getString(2131820721), (int) unitFormatter.toHeightUnit(elevationValue), getUnitLabel(unitFormatter.heightUnit));
			}
		}

		// Moves the baselines forward; without this each summary would be cumulative from the last
		// setModeAndInterval.
		lastTime = stats.totalTime;
		lastAscent = (float) stats.getAscentTotal();
		lastDistance = stats.totalDistance;

		// Joins the eight labels with single spaces, so empty ones leave extra spaces. It then
		// blanks every plus and minus sign, so signs and hyphens never reach the text.
		return String.format(
			"%1$s %2$s %3$s %4$s %5$s %6$s %7$s %8$s", 
			remainingLabel, 
			gapLabel, 
			heartRateLabel, 
			cadenceLabel, 
			distanceOrTimeLabel, 
			timeOrIntervalLabel, 
			averageSpeedLabel, 
			elevationLabel
		).replace("+", " ").replace("-", " ");
    }

	/**
	 * Maps a unit code to its resource string. An unknown code gives an empty string, and a null
	 * unit makes the string switch throw NullPointerException.
	 */
	public final String getUnitLabel(String unit) {
		switch (unit) {
			case "km/h": return context.getString(2131820549);
			case "mph": return context.getString(2131820553);
			case "mi": return context.getString(2131820552);
			case "m": return context.getString(2131820551);
			case "ft": return context.getString(2131820545);
			case "yd": return context.getString(2131820557);
			case "km": return context.getString(2131820548);
			case "cm": return context.getString(2131820544);
			case "mm": return context.getString(2131820554);
			case "in": return context.getString(2131820546);
			case "lb": return context.getString(2131820550);
			case "kg": return context.getString(2131820547);
			case "m/s": return context.getString(2131820555);
			case "W": return context.getString(2131820556);
		}
		return "";
	}

}
