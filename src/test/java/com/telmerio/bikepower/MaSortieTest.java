/*
 * Tests the ride detail screen, which is opened with a "type" and a ride id in "numSortie". Type 0
 * shows the stored ride with formatted values and an info dialog. Type 4 edits the ride, and the
 * save button stores the inputs and computes power and calories. Type 3 chooses a reference ride:
 * the screen starts ListSorties for a result, which starts the route map for a result, and each
 * result is passed back up the chain by hand.
 */
package com.telmerio.bikepower;

import static com.telmerio.bikepower.RidesTestSupport.addRide;
import static com.telmerio.bikepower.RidesTestSupport.db;
import static com.telmerio.bikepower.RidesTestSupport.settle;
import static com.telmerio.bikepower.RidesTestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import unnamed.Ride;

@RunWith(RobolectricTestRunner.class)
public class MaSortieTest {

    @Before
    public void setUp() {
        RidesTestSupport.setUp();
    }

    private static MaSortie open(int type, int id) {
        MaSortie screen = RidesTestSupport.open(MaSortie.class,
                new Intent().putExtra("type", type).putExtra("numSortie", id));
        // Idling for one second lets posted and delayed setup work, such as loading the ride, run
        // before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return screen;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheRideAndTheInfoDialog() {
        Ride ride = addRide("Sunday", 1682928000L, 11, 900);
        ride.averageSpeed = 10f;
        ride.averageHeartRate = 140;
        ride.averageCadence = 85;
        ride.elevationGain = 10f;
        // The averages are saved before the screen opens, so the screen reads them from the
        // database.
        db().saveRide(ride);
        MaSortie screen = open(0, ride.id);

        assertEquals("Sunday", text(screen, R.id.tv_sortie1b));
        // 1.00 km, 00:01:40 (100 s) and 10 m are all derived from the ride built by addRide with
        // these arguments.
        assertEquals("1.00 km", text(screen, R.id.tv_sortie5b));
        assertEquals("00:01:40", text(screen, R.id.tv_sortie5));
        assertEquals("10 m", text(screen, R.id.tv_sortie6));
        // The stored average speed of 10 is shown times 3.6: 10 m/s is 36.0 km/h.
        assertEquals("36.0 km/h", text(screen, R.id.tv_sortie7));
        assertEquals("140 bpm", text(screen, R.id.tv_sortie8));
        assertEquals("85 rpm", text(screen, R.id.tv_sortie8b));

        screen.findViewById(R.id.iv_info).performClick();
        // The info dialog shows a non-empty message in its textmsg view.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.textmsg)).getText().length() > 0);
    }

    @Test
    public void editSavesTheChangesAndSimulatesThePower() {
        Ride ride = addRide("Climb", 1682928000L, 31, 900);
        MaSortie screen = open(4, ride.id);
        // The wind speed is typed in km/h and saved as 5: 18 / 3.6 = 5 m/s.
        screen.windSpeedInput.setText("18");
        screen.weightInput.setText("75");
        screen.checkBox.setChecked(false);
        screen.directionSpinner.setSelection(2);
        screen.surfaceSpinner.setSelection(3);
        screen.ratingBar.setRating(4f);
        // Idling lets the spinner selections deliver their callbacks before the save.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.mainFab.performClick();
        settle();

        Ride saved = db().getRide(ride.id);
        assertEquals(5f, saved.windSpeed, 0.01f);
        assertEquals(2, saved.direction);
        assertEquals(3, saved.surface);
        assertEquals(75f, saved.weight, 0.01f);
        assertTrue(saved.indoor);
        assertEquals(4f, saved.rating, 0f);
        // Editing must leave the ride's date unchanged.
        assertEquals(1682928000L, saved.date);
        // Positive maximum power and calories show that the power simulation ran during the save.
        assertTrue(saved.maxPower > 0);
        assertTrue(saved.calories > 0);
        // Saving closes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void followARideTakesTheRideChosenInTheListAndItsMap() throws Exception {
        Ride reference = addRide("Reference", 1682928000L, 3, 900);
        Ride ride = addRide("Mine", 1683050000L, 3, 900);
        MaSortie screen = open(3, ride.id);
        // Choosing item 1 of the type spinner starts ListSorties for a result with "type" 103 once
        // the looper idles.
        screen.sortieTypeSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ListSorties.class.getName(), pick.getComponent().getClassName());
        assertEquals(103, pick.getIntExtra("type", 0));

        ListSorties list = RidesTestSupport.open(ListSorties.class, new Intent(pick));
        settleUntil(() -> list.adapter != null);
        int child = list.sortieIds.get(0).indexOf(reference.id);
        // Flat position 1 + child skips the group header at 0 to reach the reference ride's row.
        list.listView.performItemClick(null, 1 + child, reference.id);
        Intent map = shadowOf(list).getNextStartedActivityForResult().intent;
        // Tapping a ride in this mode starts the route map for a result with "type" 1002, instead
        // of opening the ride.
        assertEquals(1002, map.getIntExtra("type", 0));

        VueParcours route = RidesTestSupport.open(VueParcours.class, new Intent(map));
        route.findViewById(R.id.fab_parcours).performClick();
        assertTrue(route.isFinishing());
        // Results travel back by hand: the map's result goes to the list, which finishes, and then
        // the list's result goes to the detail screen.
        shadowOf(list).receiveResult(map, Activity.RESULT_OK, shadowOf(route).getResultIntent());
        assertTrue(list.isFinishing());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());

        assertEquals(2, screen.sortieData.sportType);
        assertEquals(reference.id, screen.sortieData.sortieRef);
        // The reference ride's name is shown, and its id is stored in the ride data as sortieRef.
        assertEquals("Reference", text(screen, R.id.tv_sortie2));
    }
}
