/*
 * Tests the home screen with an empty ride history. The cards show their empty titles and text.
 * The donation reminder appears and records when it was shown and whether it should be shown
 * again. Home buttons start the ride list, the prerequisites screen and the personal values
 * screen. A launch with the "whatsnew" extra shows the what's-new dialog.
 */
package com.telmerio.bikepower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void emptyHistoryCardsDonationReminderAndHomeButtons() {
        SharedPreferences prefs = ShellTestSupport.prefs("0");
        // complete false and compdate 0 make the reminder due when the screen opens.
        prefs.edit().putBoolean("complete", false).putInt("compdate", 0).commit();

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(home.getString(R.string.card_view0_title1empty),
                ((TextView) home.findViewById(R.id.tv_card1head)).getText().toString());
        assertEquals(home.getString(R.string.card_view1_title2empty),
                ((TextView) home.findViewById(R.id.tv_card2head)).getText().toString());
        assertEquals(home.getString(R.string.card_view1_text2empty),
                ((TextView) home.findViewById(R.id.tv_card2text)).getText().toString());

        // the reminder is shown (no unlocker installed), "don't show again" is stored
        AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(reminder.isShowing());
        // Showing the reminder stores a positive compdate.
        assertTrue(prefs.getInt("compdate", 0) > 0);
        CheckBox dontShow = reminder.findViewById(R.id.checkbox);
        dontShow.performClick();
        // Ticking the box stores complete as true.
        assertTrue(prefs.getBoolean("complete", false));

        // the rides card opens the ride list, the counter button goes through the prerequisites
        home.findViewById(R.id.card_view1).performClick();
        Intent rides = shadowOf(home).getNextStartedActivity();
        assertEquals(ListSorties.class.getName(), rides.getComponent().getClassName());
        // The ride list is opened with "type" 100.
        assertEquals(100, rides.getIntExtra("type", 0));
        home.findViewById(R.id.btn_main0c).performClick();
        Intent counter = shadowOf(home).getNextStartedActivity();
        assertEquals(Prerequis.class.getName(), counter.getComponent().getClassName());
        // The counter button starts Prerequis with "type" 2 rather than the counter itself.
        assertEquals(2, counter.getIntExtra("type", 0));
        home.findViewById(R.id.btn_main1g).performClick();
        assertEquals(ValeursPerso.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // after an update Splash asks for the what's-new dialog
        Robolectric.buildActivity(MainActivity.class,
                new Intent(home, MainActivity.class).putExtra("whatsnew", true)).setup();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()
                .equals(home.getString(R.string.title_whats_new)));
    }
}
