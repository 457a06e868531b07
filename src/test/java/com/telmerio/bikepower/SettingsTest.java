/*
 * Checks the free settings screen and the PreferencesActivity screens its rows open. Each row
 * starts PreferencesActivity with preference XML and title extras. The power screen summarizes the
 * bike weight with its unit. A weight-unit change converts the displayed weight while the kg value
 * stays. A weight typed in pounds is stored back in kg. A theme change finishes and relaunches the
 * screen. The screens react to committed preference changes, so each commit is followed directly
 * by its assertion.
 */
package com.telmerio.bikepower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static PreferencesActivity open(Intent row) {
        // Idling lets the fragment transaction commit, so the fragment can be found.
        PreferencesActivity screen = Robolectric.buildActivity(PreferencesActivity.class, row).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void settingsRowsOpenTheirScreensWithSummariesUnitConversionAndThemeRestart() {
        SharedPreferences prefs = ShellTestSupport.prefs("2");
        SettingsActivityFree settings = Robolectric.buildActivity(SettingsActivityFree.class).setup().get();
        settings.findViewById(R.id.pref_compteur).performClick();
        Intent monitor = shadowOf(settings).getNextStartedActivity();
        assertEquals(R.xml.monitor_free, monitor.getIntExtra(PreferencesActivity.extraPreferences, 0));
        settings.findViewById(R.id.pref_puissance).performClick();
        Intent power = shadowOf(settings).getNextStartedActivity();
        assertEquals(2131823927, power.getIntExtra(PreferencesActivity.extraTitle, 0));
        assertEquals(R.xml.power, power.getIntExtra(PreferencesActivity.extraPreferences, 0));

        // the power screen shows its values with their units
        PreferencesActivity screen = open(power);
        // The preference fragment is hosted in content_frame.
        PreferencesActivity.SettingsFragment fragment = (PreferencesActivity.SettingsFragment)
                screen.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        Preference bikeWeight = fragment.findPreference("poidsvelo1");
        // Built from poidsvelo "10" and weight unit "1041", the metric setting from
        // ShellTestSupport.
        assertEquals("(10 kg)", bikeWeight.getSummary().toString());

        // switching to pounds converts the bike weight shown; the value in kg stays
        prefs.edit().putString("weightUnit", "1042").commit();
        // 10 kg is about 22.05 lb and shows as "22.0"; the comma is replaced for locales that use
        // it as decimal separator.
        assertEquals("22.0", prefs.getString("poidsvelo1", "").replace(',', '.'));
        assertEquals(10f, Float.parseFloat(prefs.getString("poidsvelo", "")), 0.01f);
        // a bike weight typed in pounds is kept in kg
        prefs.edit().putString("poidsvelo1", "33").commit();
        // 33 lb ÷ 2.2046 ≈ 14.97 kg.
        assertEquals(14.97f, Float.parseFloat(prefs.getString("poidsvelo", "")), 0.01f);

        // a theme change restarts the screen
        PreferencesActivity general = open(new Intent(settings, PreferencesActivity.class)
                .putExtra(PreferencesActivity.extraPreferences, R.xml.general)
                .putExtra(PreferencesActivity.extraTitle, 2131823910));
        // Committing a new theme finishes the screen and starts a new PreferencesActivity.
        prefs.edit().putString("theme", "1").commit();
        assertTrue(general.isFinishing());
        assertEquals(PreferencesActivity.class.getName(),
                shadowOf(general).getNextStartedActivity().getComponent().getClassName());
    }
}
