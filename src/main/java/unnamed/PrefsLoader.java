package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * The code's names for androidx PreferenceManager's static calls.
 */
public final class PrefsLoader {
    private PrefsLoader() {
    }

    public static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedPreferences load(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void loadXml(Context context, int xmlId, boolean readAgain) {
        PreferenceManager.setDefaultValues(context, xmlId, readAgain);
    }
}
