/*
 * Robolectric tests that drive the live ride counter from the outside. setUp seeds the
 * preferences, grants location permission and enables the simulated GPS provider. openCounter
 * creates the sensor and GPS services and registers their binders, so the activity binds to the
 * same instances the test inspects. ride feeds simulated fixes and advances the main looper by the
 * same 4 s per fix, keeping service timers and fix times in step. menu clicks one entry of the
 * counter's menu dialog. Each test then checks screen text, service fields, the database,
 * preferences, spoken text or started intents.
 */
package com.telmerio.bikepower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.BikeDatabase;
import unnamed.Ride;
import unnamed.UiUtils;

@RunWith(RobolectricTestRunner.class)
// Instrumented so that the app's System.currentTimeMillis() follows the looper clock.
@Config(instrumentedPackages = {"com.telmerio.bikepower", "unnamed"})
public class CompteurTest {
    Application app;
    SharedPreferences prefs;
    ShadowLocationManager locations;
    GpsService service;
    SensorService sensors;
    ActivityController<Compteur> controller;
    Compteur compteur;
    // Longitude of the last simulated fix. ride adds its step to it, and it is not reset by
    // openCounter, so a second ride in the same test continues east of the first.
    double lon = 5.0;
    // Simulated fix time in ms. It starts at 0 and grows by 4000 per fix; ride also derives the
    // elapsed-realtime nanos from it.
    long time;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears the static database instance so a database left by an earlier test is not reused.
        BikeDatabase.instance = null;
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // commit writes synchronously, so every key is in place before any activity or service
        // reads it. Tests override single keys, such as warning or vocal_maj, after this.
        prefs.edit().putInt("profil_duration", 120).putString("theme", "0").putString("osmType", "0").putString("gps_maj", "1")
                .putString("speedUnit", "1021").putString("weightUnit", "1041").putString("elevationUnit", "1051")
                .putString("heightUnit", "1073").putString("absDistUnit", "1081").putString("relDistUnit", "1093")
                .putString("poidsvelo", "10").putString("cf", "0.0027").putString("scx", "0.35")
                .putString("persistance", "0").putString("correctgps", "0").putString("vocal_maj", "4")
                .putString("delainotif", "10").putString("accuracygps", "20").putString("wvalue", "2100")
                .putBoolean("synthese", true).putBoolean("vocal_notif", true).putBoolean("sonores_notif", true)
                .putBoolean("warning", true).commit();
        // With these granted, the counter and GPS service can request location updates without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // The notification test later switches this provider off to make the counter ask for
        // location settings.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** The service as the counter starts it, then the counter bound to it. */
    void openCounter() {
        // Binding to SensorService's intent hands back this instance's binder, so the test can
        // push readings through sensors.dataStore and see them on the counter.
        sensors = Robolectric.buildService(SensorService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, SensorService.class),
                new ComponentName(app, SensorService.class), sensors.onBind(null));
        // The GPS service gets onStartCommand before it is bound, and the test keeps this instance
        // to read its ride fields.
        service = Robolectric.buildService(GpsService.class).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, GpsService.class),
                new ComponentName(app, GpsService.class), service.onBind(null));
        controller = Robolectric.buildActivity(Compteur.class).setup();
        compteur = controller.get();
        // Runs the work posted during setup, such as binding callbacks, without moving the clock.
        idle(0);
    }

    void idle(int seconds) {
        // Advances the paused main looper's clock and runs every task that falls due. Because the
        // app packages are instrumented, app time follows this clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Fixes 4 s apart, each about 23.6 m (or step degrees) east of the last one. */
    void ride(int fixes, float speed) {
        ride(fixes, speed, 0.0003);
    }

    void ride(int fixes, float speed, double step) {
        for (int i = 0; i < fixes; i++) {
            // Every fix keeps latitude 45, accuracy 5 m and the given speed, and altitude rises 1
            // m per fix. For example, the third fix of a test's first call has time 12000 ms and
            // elapsed realtime 12,000,000,000 ns.
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(45.0);
            fix.setLongitude(lon += step);
            fix.setAltitude(200 + i);
            fix.setAccuracy(5);
            fix.setSpeed(speed);
            fix.setTime(time += 4000);
            fix.setElapsedRealtimeNanos(time * 1000000L);
            locations.simulateLocation(fix);
            // Moves the clock by the same 4 s as the fix spacing, so timers and fix times agree.
            idle(4);
        }
    }

    void menu(int entry) {
        // Opens the menu dialog, which the counter keeps in alertDialog, then clicks the entry
        // inside it. The idle call runs whatever the click posted.
        compteur.findViewById(R.id.iv_cpt_menu).performClick();
        compteur.alertDialog.findViewById(entry).performClick();
        idle(0);
    }

    @Test
    public void homeOpensPrerequisitesOrTheCounterWhichShowsTheLiveValues() {
        // With warning off, the home button leads to Prerequis with type 2. With warning on and
        // WRITE_SETTINGS granted, the same button starts Compteur directly.
        prefs.edit().putBoolean("warning", false).commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_main0c).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Prerequis.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("type", 0));

        prefs.edit().putBoolean("warning", true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        home.findViewById(R.id.btn_main0c).performClick();
        assertEquals(Compteur.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        openCounter();
        // Skips any other started services until GpsService appears. If it never started, the
        // queue returns null and the test fails on getComponent.
        Intent started;
        do started = shadowOf(app).getNextStartedService();
        while (!GpsService.class.getName().equals(started.getComponent().getClassName()));
        // Five fixes at 6 m/s, which 6 × 3.6 turns into the 21.6 km/h checked below.
        ride(5, 6f);
        // Readings go straight into the bound sensor service's data store, then idle(1) lets the
        // counter refresh.
        sensors.dataStore.onHeartRate(150, System.currentTimeMillis(), 75);
        sensors.dataStore.onCadence(90, System.currentTimeMillis(), 75);
        idle(1);
        assertEquals("21.6 km/h", ((android.widget.TextView) compteur.findViewById(R.id.tv_cpt_speed)).getText().toString());
        // Distance and time count from the fix after the one that starts recording.
        assertEquals("0.07 km", ((android.widget.TextView) compteur.findViewById(R.id.tv_cpt_distance)).getText().toString());
        // Three 4 s, 23.6 m steps are counted: 12 s here, and 70.8 m shown above as 0.07 km.
        assertEquals("00:00:12", ((android.widget.TextView) compteur.findViewById(R.id.tv_cpt_time)).getText().toString());
        assertEquals("150 bpm", ((android.widget.TextView) compteur.findViewById(R.id.tv_cpt_heart_rate)).getText().toString());
        assertEquals("90 rpm", ((android.widget.TextView) compteur.findViewById(R.id.tv_cpt_cadence)).getText().toString());
        // Power is only checked to be non-zero; it follows from the speed and the bike values
        // seeded in setUp.
        assertNotEquals("0 W", ((android.widget.TextView) compteur.findViewById(R.id.tv_cpt_power)).getText().toString());
    }

    @Test
    public void recordsPositionsAndTheMenuStartsPausesResetsAndSetsSound() {
        openCounter();
        ride(6, 6f);
        assertTrue(service.trackingActive);
        // Recording starts at the second fix; each later fix is 23.6 m on.
        assertEquals(4, BikeDatabase.getInstance(app).getTrackPoints(service.sortieId).size());

        // A free ride has no chrono; a duration target has one.
        menu(R.id.rl_cpt_play);
        // The press above, made with no target, left the ride stopped.
        assertFalse(service.rideRunning);
        // A duration target applied directly, without going through the profile list.
        unnamed.Profil duration = new unnamed.Profil(3, "", "", false, true, false);
        duration.value = 30;
        compteur.applySortie(duration);
        menu(R.id.rl_cpt_play);
        assertTrue(service.rideRunning);
        menu(R.id.rl_cpt_play);
        assertFalse(service.rideRunning);
        idle(5);
        menu(R.id.rl_cpt_play);
        assertTrue(service.rideRunning);
        // Paused again, the time stays at the time ridden: the earlier pause is taken off.
        idle(2);
        menu(R.id.rl_cpt_play);
        // The earlier 5 s pause is excluded, leaving about the 2 s ridden, within a 1 s tolerance.
        assertEquals(2000, service.getRideTime(), 1000);
        menu(R.id.rl_cpt_play);
        // After pausing, reset leaves the ride active and running with a zero session distance.
        menu(R.id.rl_cpt_reset);
        assertTrue(service.rideActive && service.rideRunning && service.sessionDistance == 0f);

        // Sound was on from setUp; one press turns off both the stored key and the counter's
        // field.
        menu(R.id.rl_cpt_sound);
        assertFalse(prefs.getBoolean("sonores_notif", true));
        assertFalse(compteur.soundNotificationsEnabled);

        // Spoken summary every 2 minutes; an entry that needs the network refuses without it.
        menu(R.id.rl_cpt_vocal);
        Dialog intervals = ShadowDialog.getLatestDialog();
        // Picking tv_alert14 stores "4", the value setUp already set, and the service's summary
        // switches to interval mode 1001.
        intervals.findViewById(R.id.tv_alert14).performClick();
        assertEquals("4", prefs.getString("vocal_maj", ""));
        assertEquals(1001, service.workoutSummary.intervalMode);
        // A null active network makes the next choice see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        menu(R.id.rl_cpt_vocal);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert13).performClick();
        assertEquals(app.getString(R.string.no_internet_connection_reason), ShadowToast.getTextOfLatestToast());
        // The refused choice leaves the stored interval unchanged.
        assertEquals("4", prefs.getString("vocal_maj", ""));
    }

    @Test
    public void closingSavesARideOver100mAndKeepsAShorterOneAsCurrent() {
        openCounter();
        // A step of 0.003 degrees is about 236 m per fix, well above 100 m in total.
        ride(8, 6f, 0.003);
        int sortie = service.sortieId;
        // Closing starts MaSortie with the ride id and finishes the counter.
        menu(R.id.rl_cpt_close);
        Intent next = shadowOf(compteur).getNextStartedActivity();
        assertEquals(MaSortie.class.getName(), next.getComponent().getClassName());
        assertEquals(sortie, next.getIntExtra("numSortie", 0));
        assertTrue(compteur.isFinishing());
        Ride saved = BikeDatabase.getInstance(app).getRide(sortie);
        assertTrue(saved.isValidated);
        assertTrue(saved.distance > 100 && saved.duration > 0 && saved.averageSpeed > 5f);
        // The ride's maximum power is also stored under the "power" key.
        assertTrue(saved.maxPower > 0 && prefs.getInt("power", 0) == saved.maxPower);

        // A second openCounter builds new services and a new activity over the same database, so
        // it starts a new ride id.
        openCounter();
        // Three fixes of about 23.6 m stay under 100 m.
        ride(3, 6f);
        int shortRide = service.sortieId;
        assertNotEquals(sortie, shortRide);
        menu(R.id.rl_cpt_close);
        // Ride id -1 is read back as the short ride, which is not validated.
        Ride current = BikeDatabase.getInstance(app).getRide(-1);
        assertEquals(shortRide, current.id);
        assertFalse(current.isValidated);
    }

    @Test
    public void profileListAppliesTheChoiceAndCoachesDuringAProgramme() throws InterruptedException {
        // Fills the database with the programmes that make up the 14 profile cards.
        UiUtils.populateSchedule(app, BikeDatabase.getInstance(app));
        openCounter();
        RecyclerView list = compteur.findViewById(R.id.rv_profil);
        assertEquals(14, list.getAdapter().getItemCount());
        // Without a measure and layout pass the RecyclerView binds no holders. The 20000 px height
        // makes room for every card, so findViewHolderForAdapterPosition returns them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 20000);
        ProfilView steps = (ProfilView) ((android.view.ViewGroup) list.findViewHolderForAdapterPosition(6).itemView
                .findViewById(R.id.ll_profil)).getChildAt(0);
        assertFalse(steps.segments.isEmpty());
        // Drawn less than ten pixels high, the grid still ends.
        steps.layout(0, 0, 400, 5);
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(400, 5, android.graphics.Bitmap.Config.ARGB_8888));
        // Drawing runs on a daemon thread with a 10 s join. If drawing never ends, the thread
        // stays alive and the assertion fails instead of hanging the run.
        Thread draw = new Thread(() -> steps.draw(canvas));
        draw.setDaemon(true);
        draw.start();
        draw.join(10000);
        assertFalse(draw.isAlive());

        // A duration target typed in its card, then chosen
        android.view.View duration = list.findViewHolderForAdapterPosition(2).itemView;
        duration.findViewById(R.id.w_target).performClick();
        // An out-of-range target is refused, then corrected
        ((android.widget.EditText) duration.findViewById(R.id.et_input)).setText("2");
        // With "2" typed, choosing is refused and profil_duration keeps the 120 set in setUp.
        duration.findViewById(R.id.w_choose).performClick();
        assertEquals(120, prefs.getInt("profil_duration", 0));
        ((android.widget.EditText) duration.findViewById(R.id.et_input)).setText("45");
        // 45 is accepted and reaches both the preference and the GPS service.
        duration.findViewById(R.id.w_choose).performClick();
        assertEquals(45, prefs.getInt("profil_duration", 0));
        assertEquals(3, service.lastRide.sportType);
        assertEquals(45, service.zoneTarget);

        // The speed test: after the warm-up, 2 m/s is below the first step, 15 m/s above it.
        list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.w_choose).performClick();
        // Card 5 sets sport type 6 and shows the counter's graph.
        assertEquals(6, service.lastRide.sportType);
        assertEquals(android.view.View.VISIBLE, compteur.graphFrame.getVisibility());
        ride(2, 2f);
        int[] ticks = {0};
        // Counts every post of updateTask, the coaching tick. It is installed before play so that
        // the posts made when the ride starts are counted.
        service.uiHandler = new android.os.Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(android.os.Message message, long uptimeMillis) {
                if (message.getCallback() == service.updateTask) ticks[0]++;
                return super.sendMessageAtTime(message, uptimeMillis);
            }
        };
        menu(R.id.rl_cpt_play);
        idle(32);
        // Spoken text is matched by resource id without depending on its wording. After 32 s at 2
        // m/s, the prompt begins with one pair of strings; after a 15 m/s fix, the first string
        // differs.
        String spoken = shadowOf(service.tts).getLastSpokenText();
        assertTrue(spoken, spoken.startsWith(app.getString(2131823852) + " " + app.getString(2131823868)));
        ride(1, 15f);
        idle(8);
        spoken = shadowOf(service.tts).getLastSpokenText();
        assertTrue(spoken, spoken.startsWith(app.getString(2131823861) + " " + app.getString(2131823868)));
        assertFalse(service.rideSamples.isEmpty());

        // Paused and resumed within a second: still one coaching tick a second.
        service.pauseRide();
        // Pausing and at once restarting must not leave two updateTask chains. With two chains, 10
        // s would give about 20 ticks instead of at most 10.
        service.startRide();
        ticks[0] = 0;
        idle(10);
        assertTrue("" + ticks[0], ticks[0] <= 10);
    }

    @Test
    public void speaksASummaryEveryMinuteWithTheChosenValues() {
        // The "3" interval with vocalCount and v_mon_dist on. Twenty fixes at 4 s give 80 s of
        // looper time, past the 60000 ms lastTime checked below.
        prefs.edit().putString("vocal_maj", "3").putBoolean("vocalCount", true).putBoolean("v_mon_dist", true).commit();
        openCounter();
        ride(20, 6f);
        String spoken = shadowOf(service.tts).getLastSpokenText();
        assertTrue(spoken, spoken.contains(app.getString(2131820725)));
        assertTrue(service.workoutSummary.lastTime >= 60000L);
    }

    @Test
    public void notificationOpensTheCounterItsActionClosesTheRideAndGpsOffAsksForSettings() {
        openCounter();
        // The foreground notification's content intent reopens Compteur for the current ride id.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Compteur.class.getName(), open.getComponent().getClassName());
        assertEquals(service.sortieId, open.getIntExtra("numSortie", 0));

        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // One second lets the counter notice the disabled provider and show its dialog. The
        // positive button opens location settings and sets gpsAsked.
        idle(1);
        AlertDialog gpsOff = (AlertDialog) ShadowDialog.getLatestDialog();
        gpsOff.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(compteur).getNextStartedActivity().getAction());
        assertTrue(compteur.gpsAsked);

        // The first notification action carries the "close" action. Delivering it to the running
        // counter through newIntent ends the ride, opens MaSortie and makes the service stop
        // itself.
        Intent close = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertEquals("close", close.getAction());
        controller.newIntent(close);
        assertEquals(MaSortie.class.getName(), shadowOf(compteur).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
