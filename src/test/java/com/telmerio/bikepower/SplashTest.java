/*
 * Runs the splash activity for ten looper seconds, then checks the activity it starts and what it
 * left in preferences and the database. A first run picks defaults by SIM country, seeds months
 * and profiles, and opens MainActivity without whatsnew. A run from version 21 migrates
 * preferences, purges old deleted rides with their points, and sets whatsnew. With GpsService
 * reported running, it opens Compteur.
 */
package com.telmerio.bikepower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

import unnamed.BikeDatabase;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void freshDatabase() {
        // Each test starts from a new database instance for its application.
        BikeDatabase.instance = null;
    }

    private static Intent runSplash() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Advancing the looper clock 10 s runs any delayed start the splash posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunLoadsDefaultsByCountrySeedsTheDatabaseAndOpensHome() {
        Context app = RuntimeEnvironment.getApplication();
        // A SIM country of "us" selects the defaults asserted below, such as speed unit "1022" and
        // relative distance unit "1094".
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");

        Intent next = runSplash();

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("whatsnew", true));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(prefs.getBoolean("isFirstRun", false));
        assertEquals("1022", prefs.getString("speedUnit", ""));
        assertEquals("1094", prefs.getString("relDistUnit", ""));
        assertEquals("2", prefs.getString("theme", ""));
        assertEquals(29, prefs.getInt("version", 0));
        // defaults of the XML screens
        assertEquals("0.0027", prefs.getString("cf", ""));
        assertEquals("2100", prefs.getString("wvalue", ""));
        assertEquals("5", prefs.getString("delainotif", ""));
        BikeDatabase db = BikeDatabase.getInstance(app);
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT en FROM mois", null)) {
            assertEquals(12, c.getCount());
        }
        assertEquals(14, db.getProfils().size());
    }

    @Test
    public void laterRunMigratesOldVersionsPurgesOldDeletedRidesAndShowsWhatsNew() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = ShellTestSupport.prefs("2");
        // isFirstRun and halt set mark an earlier run; version 21 makes the splash apply its
        // migrations up to 29.
        prefs.edit().putBoolean("isFirstRun", true).putBoolean("halt", true).putInt("version", 21)
                .putString("osmType", "3").commit();
        BikeDatabase db = BikeDatabase.getInstance(app);
        // Ride dates are in seconds.
        long now = System.currentTimeMillis() / 1000;
        // Ride 1 was deleted 61 days ago and ride 2 only 10, so the purge keeps ride 2 alone.
        db.getWritableDatabase().execSQL("INSERT INTO sortie (_id, est_efface, date) VALUES (?, 1, ?)",
                new Object[]{1, now - 61 * 86400L});
        db.getWritableDatabase().execSQL("INSERT INTO sortie (_id, est_efface, date) VALUES (?, 1, ?)",
                new Object[]{2, now - 10 * 86400L});
        // One track point per ride shows that the purge also removes the points of the purged
        // ride.
        db.insertPosition(1, 45000000, 5000000, 0f, 0L, 0f, 0, 0, 0);
        db.insertPosition(2, 45000000, 5000000, 0f, 0L, 0f, 0, 0, 0);

        Intent next = runSplash();

        assertTrue(next.getBooleanExtra("whatsnew", false));
        assertEquals(29, prefs.getInt("version", 0));
        assertEquals("1000", prefs.getString("accuracygps", ""));
        // The stored map type "3" is migrated to "1".
        assertEquals("1", prefs.getString("osmType", ""));
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT _id FROM sortie", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(2, c.getInt(0));
        }
        assertEquals(0, db.getTrackPoints(1).size());
        assertEquals(1, db.getTrackPoints(2).size());
    }

    @Test
    public void withTheRecordingServiceRunningItOpensTheCounter() {
        Context app = RuntimeEnvironment.getApplication();
        // Version 29 is the current version here, so no migration runs before the service check.
        ShellTestSupport.prefs("2").edit().putBoolean("isFirstRun", true).putBoolean("halt", true)
                .putInt("version", 29).commit();
        // Reporting a running GpsService makes the splash open the counter instead of
        // MainActivity.
        ActivityManager.RunningServiceInfo gps = new ActivityManager.RunningServiceInfo();
        gps.service = new ComponentName(app, GpsService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(gps));

        assertEquals(Compteur.class.getName(), runSplash().getComponent().getClassName());
    }
}
