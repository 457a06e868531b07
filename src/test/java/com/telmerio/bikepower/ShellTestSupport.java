/*
 * Writes the preferences each screen needs in onCreate and clears the database singleton, so each
 * test gets a new BikeDatabase. The theme comes from the caller; units, bike weight, GPS
 * correction and the firstMain and complete flags are fixed.
 */
package com.telmerio.bikepower;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import unnamed.BikeDatabase;

/** Preferences every screen parses in onCreate: the theme and the six units (metric). */
final class ShellTestSupport {
    private ShellTestSupport() {
    }

    static SharedPreferences prefs(String theme) {
        BikeDatabase.instance = null;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit writes synchronously, so the values are present before the activity is built.
        prefs.edit().putString("theme", theme).putString("speedUnit", "1021").putString("weightUnit", "1041")
                .putString("elevationUnit", "1051").putString("heightUnit", "1073")
                .putString("absDistUnit", "1081").putString("relDistUnit", "1093")
                .putString("poidsvelo", "10").putString("poidsvelo1", "10")
                .putString("correctgps", "0").putString("correctgps1", "0")
                .putBoolean("firstMain", true).putBoolean("complete", true).commit();
        return prefs;
    }
}
