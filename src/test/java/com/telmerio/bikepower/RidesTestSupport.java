package com.telmerio.bikepower;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import androidx.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import unnamed.BikeDatabase;
import unnamed.Ride;
import unnamed.UiUtils;

/** Shared set-up of the ride screens' tests: preferences, month names, profiles and rides. */
final class RidesTestSupport {
    static PausedExecutorService executor;

    private RidesTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static BikeDatabase db() {
        return BikeDatabase.getInstance(app());
    }

    /** Metric units, a bike of 10 kg, map type 1 and both sensors on; storage granted. */
    static void setUp() {
        BikeDatabase.instance = null;
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString("theme", "0").putString("speedUnit", "1021").putString("weightUnit", "1041")
                .putString("elevationUnit", "1051").putString("heightUnit", "1071")
                .putString("absDistUnit", "1081").putString("relDistUnit", "1093")
                .putString("poidsvelo", "10").putString("cf", "0.0027").putString("scx", "0.35")
                .putString("osmType", "1").putFloat("poids", 70f)
                .putBoolean("isUsingHR", true).putBoolean("isUsingCad", true)
                .putBoolean("target_list_import", true).commit();
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        String[] en = {"January", "February", "March", "April", "May", "June", "July", "August",
                "September", "October", "November", "December"};
        for (int m = 0; m < 12; m++) {
            db().getWritableDatabase().execSQL("INSERT INTO mois (_id, fr, en) VALUES (?, ?, ?)",
                    new Object[]{m + 1, en[m], en[m]});
        }
        UiUtils.populateSchedule(app(), db());
    }

    /**
     * A finished ride of n points due north from 45.000000°, stepE6 microdegrees (≈0.111 m each)
     * and 10 s apart, climbing 1 m a point, at 140 bpm and 85 rpm.
     */
    static Ride addRide(String name, long dateSeconds, int n, int stepE6) {
        Ride ride = new Ride();
        db().insertRide(ride);
        ride.name = name;
        ride.date = dateSeconds;
        ride.isValidated = true;
        ride.distance = (int) ((n - 1) * stepE6 * 0.1112);
        ride.duration = (n - 1) * 10;
        db().saveRide(ride);
        for (int i = 0; i < n; i++) {
            db().insertPosition(ride.id, 45000000 + i * stepE6, 5000000, 100 + i, i * 10000L,
                    stepE6 * 0.1112f / 10f, (int) (i * stepE6 * 0.1112), 140, 85);
        }
        return ride;
    }

    /** Runs every queued AsyncTask and main-thread message until both are empty. */
    static void settle() {
        for (int i = 0; i < 20; i++) {
            executor.runAll();
            shadowOf(Looper.getMainLooper()).idle();
            if (!executor.hasQueuedTasks()) return;
        }
    }

    /** Settles until the condition holds (the list loader runs on a thread of its own), at most a minute. */
    static void settleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 6000 && !condition.getAsBoolean(); i++) {
            settle();
            Thread.sleep(10);
        }
        settle();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent.setClass(app(), type)).setup().get();
        settle();
        return activity;
    }
}
