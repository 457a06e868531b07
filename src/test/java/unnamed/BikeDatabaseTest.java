/*
 * Exercises BikeDatabase, reopened per test: setUp drops the singleton and reopens it over the
 * plain Android Application. Each test writes the way an app screen or service would, then reads
 * back through the queries those screens use. The reads cover the current ride, track points, soft
 * delete, typed measurements with unit conversion and derived indexes, seeded workout profiles,
 * period filters and history. They also cover a month cursor with formatted columns and the
 * segment direction test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BikeDatabaseTest {
    private Context context;
    private BikeDatabase database;
    /**
     * now is taken once per test instance, in seconds; the dates written below are offsets from it
     * in days of 86400 s.
     */
    private final long now = System.currentTimeMillis() / 1000L;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        BikeDatabase.instance = null;
        database = BikeDatabase.getInstance(context);
    }

    /**
     * The ride is inserted first to get an id, then its fields are set and written with saveRide,
     * marked validated as the list queries below expect.
     */
    private Ride validRide(long date, int distance, float speed, int heartRate, int cadence) {
        Ride ride = new Ride();
        database.insertRide(ride);
        ride.date = date;
        ride.distance = distance;
        ride.averageSpeed = speed;
        ride.averageHeartRate = heartRate;
        ride.averageCadence = cadence;
        ride.isValidated = true;
        database.saveRide(ride);
        return ride;
    }

    // Job 1: GpsService's start: getRide(-1), insertRide for a new ride, saveRide, setCurrentSortie.
    @Test
    public void rideIsInsertedSavedAndReadBackAsCurrentRide() {
        // With no current ride set, getRide(-1) returns a Ride with id 0 rather than null.
        Ride ride = database.getRide(-1);
        assertEquals(0, ride.id);
        database.insertRide(ride);
        assertTrue(ride.id > 0);
        ride.date = now;
        ride.name = "Col d'Izoard";
        ride.sportType = 2;
        ride.sortieRef = 7;
        ride.rating = 3.5f;
        ride.elevationGain = 812.5f;
        ride.indoor = true;
        database.saveRide(ride);
        database.setCurrentSortie(ride.id);

        Ride byId = database.getRide(ride.id);
        assertEquals("Col d'Izoard", byId.name);
        assertEquals(now, byId.date);
        // A ride saved but never validated reads back as pending.
        assertTrue(byId.isPending());
        assertEquals(7, byId.sortieRef);
        assertEquals(3.5f, byId.rating, 0f);
        assertEquals(812.5f, byId.elevationGain, 0f);
        assertTrue(byId.indoor);
        // After setCurrentSortie, -1 resolves to this ride, while an id with no row yields id 0.
        assertEquals(ride.id, database.getRide(-1).id);
        assertEquals(0, database.getRide(ride.id + 1).id);
    }

    // Job 2: positions as GpsService.onSegmentUpdate stores them, loaded as the screens load them.
    @Test
    public void positionsAreLoadedInOrderAsTrackPoints() {
        database.insertPosition(3, 45100000, 5700000, 212.5f, 1000L, 6.5f, 10, 120, 80);
        // A row for ride 4 sits between ride 3's two rows, so getTrackPoints must filter by ride
        // and return ride 3's rows first to second.
        database.insertPosition(4, 45000000, 5000000, 0f, 0L, 0f, 0, 0, 0);
        database.insertPosition(3, 45100100, 5700100, 213.0f, 2000L, 7.0f, 24, 125, 82);

        ArrayList<TrackPoint> points = database.getTrackPoints(3);
        assertEquals(2, points.size());
        TrackPoint first = points.get(0);
        assertEquals(45100000, first.latitudeE6);
        assertEquals(5700000, first.longitudeE6);
        assertEquals(212.5f, first.altitude, 0f);
        assertEquals(1000L, first.timestamp);
        assertEquals(6.5f, first.speed, 0f);
        assertEquals(10, first.distance);
        assertEquals(120, first.heartRate);
        assertEquals(80, first.cadence);
        assertEquals(24, points.get(1).distance);
    }

    // Job 3: soft delete (Splash's purge of rides deleted over 60 days ago: SplashTest).
    @Test
    public void softDeletedRideIsHiddenFromTheListsAndTheHistory() {
        // kept is one day old and old is 100 days old, and both count before the delete.
        Ride kept = validRide(now - 86400L, 20000, 7f, 0, 0);
        Ride old = validRide(now - 100L * 86400L, 30000, 8f, 0, 0);
        assertEquals(2, database.countEntries(false));

        // The delete is soft: countEntries(true) still counts the row, while the lists and the
        // 7-period history drop it.
        database.deleteRide(old.id);
        assertEquals(1, database.countEntries(false));
        assertEquals(2, database.countEntries(true));
        assertEquals(1, database.getRides(-8).size());
        assertEquals(1, database.getHistory(7).size());
        assertEquals(kept.date, database.getHistory(7).get(0).timestamp);
    }

    // Job 4: measurements per type; weight in the user's unit; Ruffier and Dickson from the pulses.
    @Test
    public void measurementsAreLoadedPerTypeWithWeightConverted() {
        database.saveMeasure(now - 20, 5, 70f);
        database.saveMeasure(now - 10, 5, 72f);
        database.saveMeasure(now - 10, 4, 58f);
        // Through this converter only type 5 is converted, by 2.2046226 per kilogram, while type 4
        // reads back 58 unchanged.
        UnitConverter pounds = new UnitConverter(1021, 1031, 1042, 1051, 1071, 1081, 1091);

        ArrayList<Measurement> weights = database.loadMeasurements(5, pounds);
        assertEquals(2, weights.size());
        assertEquals(70f * 2.2046226f, weights.get(0).value, 0.01f);
        // Weights come oldest first: the 70 kg row at now-20, then the 72 kg row at now-10.
        assertEquals(now - 10, weights.get(1).time);
        assertEquals(58f, database.loadMeasurements(4, pounds).get(0).value, 0f);

        // RuffierDickson's full test saves the three pulses at one time
        database.saveMeasure(now, 1, 60f);
        database.saveMeasure(now, 2, 120f);
        database.saveMeasure(now, 3, 80f);
        assertEquals(6.0f, database.loadHistory(6).get(0).value, 0.001f);
        assertEquals(9.0f, database.loadHistory(7).get(0).value, 0.001f);
        // Only the one Dickson value just derived falls under getRecentValues(7, -7).
        assertEquals(1, database.getRecentValues(7, -7).length);
    }

    // Job 5: Splash's first run seeds the workout profiles.
    @Test
    public void populateScheduleSeedsTheFourteenProfiles() {
        // populateSchedule fills the profiles from the app's resources; profile 14 takes its name
        // from entry 6 of nom_sorties.
        UiUtils.populateSchedule(context, database);

        ArrayList<Profil> profils = database.getProfils();
        assertEquals(14, profils.size());
        assertEquals(1, profils.get(0).type);
        assertEquals(14, profils.get(13).type);
        assertEquals(context.getResources().getStringArray(com.telmerio.bikepower.R.array.nom_sorties)[6],
                profils.get(13).name);
        // Profile 6's zones start with kind 8 and match the step count on the profile at index 5,
        // so list index is type minus one.
        ArrayList<ProfilSegment> ramp = database.loadZones(6);
        assertFalse(ramp.isEmpty());
        assertEquals(8, ramp.get(0).kind);
        assertEquals(ramp.size(), profils.get(5).segments.size());

        // ProfilesFragment rebuilds workout 6
        database.resetProfil(6);
        database.addWorkoutStep(6, 0, 8, 1, 50, 70, 30);
        assertEquals(1, database.loadZones(6).size());
    }

    // Job 6: the home screen's totals and history over the rides of a period.
    @Test
    public void ridesHistoryAndRecentValuesFollowTheirPeriods() {
        // older is 100 days back, recent 2 days and notMine 1 day, but notMine is then flagged as
        // not the user's; the type-4 measures are 100 days and 1 day old.
        Ride older = validRide(now - 100L * 86400L, 40000, 6f, 140, 0);
        Ride recent = validRide(now - 2L * 86400L, 20000, 5f, 0, 85);
        Ride notMine = validRide(now - 86400L, 90000, 4f, 0, 0);
        notMine.isMyRide = false;
        database.saveRide(notMine);
        database.saveMeasure(now - 100L * 86400L, 4, 50f);
        database.saveMeasure(now - 86400L, 4, 55f);

        // The asserts pin the period codes: -7 holds only recent, -8 holds older then recent, -10
        // only older, and -12 lists recent first; notMine is in none of them.
        assertEquals(1, database.getRides(-7).size());
        assertEquals(2, database.getRides(-8).size());
        assertEquals(older.id, database.getRides(-8).get(0).id);
        assertEquals(older.id, database.getRides(-10).get(0).id);
        assertEquals(1, database.getRides(-10).size());
        assertEquals(recent.id, database.getRides(-12).get(0).id);

        ArrayList<HistoryEntry> history = database.getHistory(7);
        assertEquals(2, history.size());
        assertEquals(recent.date, history.get(1).timestamp);
        // History lists only the two own rides, and averageSpeed comes back in km/h: 5 m/s * 3.6 =
        // 18.
        assertEquals(18f, history.get(1).averageSpeed, 0.001f);

        assertEquals(1, database.getRecentValues(4, -7).length);
        // Under -8 the first recent type-4 value is the 100-day-old 50.
        assertEquals(50f, database.getRecentValues(4, -8)[0], 0f);
        assertEquals(40000f, database.getStat("distance"), 0f);
    }

    // ListSorties' month list: one month's valid rides, newest first, with display texts.
    @Test
    public void sortiesForMonthAreTheValidRidesOfThatMonth() {
        // The mois row gives month 3 the English name that date2 shows.
        database.db.execSQL("INSERT INTO mois (_id, fr, en) VALUES (3, 'mars', 'March')");
        long march2 = 1709381400L; // 2024-03-02 12:10 UTC
        long march20 = 1710936000L; // 2024-03-20 12:00 UTC
        Ride a = validRide(march2, 12340, 5f, 0, 0);
        a.duration = 3725;
        database.saveRide(a);
        Ride b = validRide(march20, 1000, 5f, 130, 0);
        b.name = "Evening";
        database.saveRide(b);
        // A ride in the following month and a soft-deleted one in March are both excluded, so only
        // a and b count.
        validRide(1711929600L, 1000, 5f, 0, 0); // 2024-04-01
        Ride deleted = validRide(march2, 1000, 5f, 0, 0);
        database.deleteRide(deleted.id);

        UnitConverter metric = new UnitConverter(1021, 1031, 1041, 1051, 1071, 1081, 1091);
        // Rows come newest first, b before a; nom2 falls back to "Ride " plus id when no name is
        // set, fcmoy2 appends " bpm", and duree2 shows 3725 s as 1:02:05.
        Cursor cursor = database.querySortiesForMonth(3, 2024, "Ride", metric, "en");
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(b.id, cursor.getInt(cursor.getColumnIndex("_id")));
        assertEquals("Evening", cursor.getString(cursor.getColumnIndex("nom2")));
        assertEquals("130 bpm", cursor.getString(cursor.getColumnIndex("fcmoy2")));
        cursor.moveToNext();
        assertEquals("2", cursor.getString(cursor.getColumnIndex("date1")));
        assertEquals("March", cursor.getString(cursor.getColumnIndex("date2")));
        assertEquals("Ride " + a.id, cursor.getString(cursor.getColumnIndex("nom2")));
        assertEquals("1:02:05", cursor.getString(cursor.getColumnIndex("duree2")));
        cursor.close();
    }

    // Play's and GpsService's direction test: products of E6 differences exceed an int.
    @Test
    public void matchSegmentComparesDirectionsWithoutOverflow() {
        TrackPoint a = new TrackPoint(45000000, 5000000, 0f, 0L, 0f, 0, 0, 0);
        TrackPoint b = new TrackPoint(45100000, 5000000, 0f, 0L, 0f, 0, 0, 0);
        // 100000 x 30000 = 3e9, over Integer.MAX_VALUE
        assertTrue(database.matchSegment(a, b, 44000000, 5000000, 44030000, 5000000) > 0);
        assertTrue(database.matchSegment(a, b, 44030000, 5000000, 44000000, 5000000) < 0);
        // Metres become degrees at 111320 m per degree; at 60 degrees latitude the longitude delta
        // is twice that, since cos 60 = 0.5.
        assertEquals(50 / 111320.0, database.getLatitudeDelta(50), 1e-12);
        assertEquals(2 * database.getLatitudeDelta(50), database.getLongitudeDelta(50, 60.0), 1e-9);
    }
}
