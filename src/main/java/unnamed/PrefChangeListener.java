package unnamed;

import android.content.SharedPreferences;

import java.util.Locale;

/**
 * Marks its screen for recreation when a preference it shows changes: "theme" and "oldpage" set
 * the recreate flag, each unit or map key sets its bit in the change mask (0x02 body height,
 * 0x04 weight, 0x08 map type, 0x10 short distance, 0x20 long distance, 0x40 elevation,
 * 0x80 speed). A bike weight or GPS height correction entered in display units is also stored
 * in kg or metres under the key without the "1", which the ride computations read.
 */
public class PrefChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final BaseActivity activity;

    public PrefChangeListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if (key == null) return;
        int bit = 0;
        switch (key) {
            case "theme":
            case "oldpage":
                BaseActivity a = activity;
                a.pendingFlag = a.settingsChanged = a.recreateRequested = a.flagPending
                        = a.recreateRequired = a.recreatePending = true;
                return;
            case "heightUnit": bit = 0x02; break;
            case "weightUnit": bit = 0x04; break;
            case "osmType": bit = 0x08; break;
            case "relDistUnit": bit = 0x10; break;
            case "absDistUnit": bit = 0x20; break;
            case "elevationUnit": bit = 0x40; break;
            case "speedUnit": bit = 0x80; break;
            case "poidsvelo1": {
                // Skipped when the text is just the stored kg shown in the new unit, so a unit
                // switch does not round the kg value.
                UnitConverter converter = converter(prefs);
                if (!prefs.getString(key, "").equals(String.format(Locale.getDefault(), "%.1f",
                        converter.toWeightUnit(readFloat(prefs, "poidsvelo")))))
                    prefs.edit().putString("poidsvelo", Float.toString(
                            converter.fromWeightUnit(readFloat(prefs, key)))).apply();
                return;
            }
            case "correctgps1": {
                UnitConverter converter = converter(prefs);
                if (!prefs.getString(key, "").equals(String.format(Locale.getDefault(), "%d",
                        (int) converter.toHeightUnit(readFloat(prefs, "correctgps")))))
                    prefs.edit().putString("correctgps", Float.toString(
                            (float) (readFloat(prefs, key) / converter.heightFactor))).apply();
                return;
            }
            default:
                return;
        }
        BaseActivity a = activity;
        a.prefChangeCount |= bit;
        a.changedSettingsMask = a.configChanges = a.pendingChanges = a.prefChangeCount;
    }

    private static float readFloat(SharedPreferences prefs, String key) {
        try {
            return Float.parseFloat(prefs.getString(key, "0").replace(",", "."));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static UnitConverter converter(SharedPreferences prefs) {
        return new UnitConverter(Integer.parseInt(prefs.getString("speedUnit", "")), 1031,
                Integer.parseInt(prefs.getString("weightUnit", "")),
                Integer.parseInt(prefs.getString("elevationUnit", "")),
                Integer.parseInt(prefs.getString("heightUnit", "")),
                Integer.parseInt(prefs.getString("absDistUnit", "")),
                Integer.parseInt(prefs.getString("relDistUnit", "")));
    }
}
