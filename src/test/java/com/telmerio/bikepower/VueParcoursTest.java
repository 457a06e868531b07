/*
 * Tests the route screen for one saved ride. RidesTestSupport prepares state in setUp and adds a
 * ride, and the test sets that ride's ascent and saves it. It then opens VueParcours with the ride
 * id under "numSortieChoisie". It checks the title, date, distance and ascent texts, the route
 * overlay's point count and the hidden button.
 */
package com.telmerio.bikepower;

import static com.telmerio.bikepower.RidesTestSupport.addRide;
import static com.telmerio.bikepower.RidesTestSupport.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.Ride;

@RunWith(RobolectricTestRunner.class)
public class VueParcoursTest {

    @Before
    public void setUp() {
        RidesTestSupport.setUp();
    }

    @Test
    public void showsTheRouteWithItsDistanceAndAscent() {
        Ride ride = addRide("Valley", 1682928000L, 11, 900);
        // The ascent is saved before the screen opens, so the screen reads 10 m from the database.
        ride.elevationGain = 10f;
        db().saveRide(ride);
        VueParcours route = RidesTestSupport.open(VueParcours.class,
                new Intent().putExtra("numSortieChoisie", ride.id));

        assertEquals("Valley", route.titleText.getText().toString());
        assertEquals("1 May 2023", route.dateText.getText().toString());
        assertEquals("Distance: 1.00 km", route.distanceText.getText().toString());
        assertEquals("Ascent: 10 m", route.extraText.getText().toString());
        assertEquals(11, route.routeOverlay.getPoints().size());
        assertEquals(View.GONE, route.findViewById(R.id.fab_parcours).getVisibility());
        // The screen stays open, so the id passed under "numSortieChoisie" found a ride.
        assertFalse(route.isFinishing());
    }
}
