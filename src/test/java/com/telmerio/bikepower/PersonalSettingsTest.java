/*
 * Tests the personal settings screen. Out-of-range height, weight and maximum heart rate show
 * field errors, and the screen saves nothing and stays open. The theoretical maximum button fills
 * the maximum field from the birth date. Valid values are then stored in preferences, with height
 * converted to metres, and the screen closes.
 */
package com.telmerio.bikepower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PersonalSettingsTest {

    @Test
    public void valuesAreSavedWithTheirRangeChecksAndTheTheoreticalMaximum() {
        SharedPreferences prefs = ShellTestSupport.prefs("2");
        PersonalSettings screen = Robolectric.buildActivity(PersonalSettings.class).setup().get();
        EditText height = screen.findViewById(R.id.et_psettings2);
        EditText weight = screen.findViewById(R.id.et_psettings3);
        EditText rest = screen.findViewById(R.id.et_psettings4);
        EditText max = screen.findViewById(R.id.et_psettings4a);

        // out of range: error shown, nothing saved, the screen stays
        height.setText("300");
        weight.setText("20");
        rest.setText("20");
        max.setText("300");
        screen.findViewById(R.id.btn_psettings4).performClick();
        // The errors checked are height 300, weight 20 and maximum 300; the test checks no error
        // on the resting value.
        assertNotNull(height.getError());
        assertNotNull(weight.getError());
        assertNotNull(max.getError());
        assertFalse(prefs.contains("taille"));
        assertFalse(prefs.contains("poids"));
        // The maximum heart rate preference stays at its default of 0.
        assertEquals(0, prefs.getInt("fcmaxutilise", 0));
        assertFalse(screen.isFinishing());

        // theoretical maximum for a birth date 40 years back (birthday passed): 191.5 - 0.007 * 1600
        int year = Calendar.getInstance().get(Calendar.YEAR) - 40;
        // January 1 of the year 40 years back, so this year's birthday has passed and the age is
        // 40.
        screen.birthDatePicker.updateDate(year, 0, 1);
        screen.findViewById(R.id.btn_psettings4c).performClick();
        // 191.5 - 11.2 = 180.3, shown as "180".
        assertEquals("180", max.getText().toString());

        // valid values: saved (height in cm, weight in kg) and the screen closes
        height.setText("180");
        // A comma decimal separator is accepted: "72,5" is saved as 72.5.
        weight.setText("72,5");
        rest.setText("55");
        screen.findViewById(R.id.btn_psettings4).performClick();
        // A height of 180 cm is stored as 1.8 metres.
        assertEquals(1.8f, prefs.getFloat("taille", 0), 0.001f);
        assertEquals(72.5f, prefs.getFloat("poids", 0), 0.001f);
        assertEquals(55, prefs.getInt("fcminutilise", 0));
        // The maximum saved is the 180 filled in by the theoretical button, and the birth year is
        // saved with it.
        assertEquals(180, prefs.getInt("fcmaxutilise", 0));
        assertEquals(year, prefs.getInt("birthdayYear", 0));
        assertTrue(screen.isFinishing());
    }
}
