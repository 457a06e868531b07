/*
 * Live ride screen: it starts the GPS foreground service if it is not already running, binds to
 * it, and once bound redraws the ride values, the target line, the live graph and the map every
 * second. The redraw uses a Runnable that reposts itself on a Handler. The service connection
 * callback is the gate: it sets gpsService and bound, carries out a pending close request,
 * restores the route overlay and any profile waiting for the service, then starts the tick.
 * onPause stops the tick and onResume restarts it only when bound; onDestroy stops it, drops the
 * preference listener and unbinds. Picking a follow-a-ride profile (type 2) goes through
 * ListSorties with request 99 and comes back through onActivityResult.
 */
package com.telmerio.bikepower;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.BaseActivity;
import unnamed.CompteurAlertClickListener;
import unnamed.CompteurClickListener;
import unnamed.GpsTracker;
import unnamed.LocationSettingsListener;
import unnamed.PlayPauseClickListener;
import unnamed.Profil;
import unnamed.ResetClickListener;
import unnamed.RouteOverlay;
import unnamed.SnoozeClickListener;
import unnamed.SoundToggleListener;
import unnamed.UiUtils;

/**
 * The live ride computer. It starts GpsService, binds to it and shows its values every second,
 * hosts the workout profile list and opens the ride menu.
 */
public class Compteur extends BaseActivity {

    public GpsService gpsService;
    public Dialog alertDialog;
    /**
     * Refreshed from gpsService.lastRide.sportType on connect and on every tick, and set by
     * applySortie; 3 to 5 show zone progress, and values above 5 show the cue title and the live
     * graph.
     */
    public int sortieType = 1;
    public ProfilView profilView;
    public Animation showAnimation, pressAnimation, clickAnimation, panelAnimation;
    /**
     * Mirrors the "sonores_notif" preference through soundListener; showMenu reads it to pick the
     * voice icon.
     */
    public boolean soundNotificationsEnabled;
    public View fabSortie;
    public LicenceValidator validator = new LicenceValidator();
    public int alertBackgroundColor;
    /**
     * The manual-start prompt may show only once the clock reaches this time in ms; it starts at
     * 0, so the first prompt is not delayed.
     */
    public long nextPromptTime;
    public boolean gpsAsked;
    /**
     * Earliest time in ms for the next GPS-off dialog; refresh moves it 15000 ms ahead each time
     * it shows that dialog.
     */
    public long nextGpsCheckTime;

    /**
     * True when a "close" action arrived before the service was bound; onServiceConnected then
     * ends the ride instead of starting the tick.
     */
    public boolean closeRequested;
    /**
     * Set on connection and checked in onDestroy, so unbindService runs only after a connection
     * was made.
     */
    public boolean bound;
    /**
     * A type-2 profile waiting either for the ride picked in ListSorties or for the service to
     * bind.
     */
    public Profil pendingProfil;
    /**
     * Built when the activity is constructed, so tick runs on the UI thread.
     */
    public Handler tickHandler = new Handler();
    /**
     * Kept so refresh does not open a second copy of a prompt while one is still showing.
     */
    public AlertDialog promptDialog, gpsDialog;
    public MapView mapView;
    public RouteOverlay trackOverlay;
    /**
     * Stays hidden until placeBikeMarker first positions it while a track is followed.
     */
    public Marker bikeMarker;
    public View profilsFrame;
    public FrameLayout graphFrame;
    public TextView speedView, distanceView, timeView, altitudeView, slopeView, powerView, heartRateView,
            cadenceView, targetView, stateView;

    /**
     * The paid-version check the vocal-interval dialog asks for.
     */
    public class LicenceValidator {
        /**
         * Delegates to app.isUnlocked(), with app inherited from BaseActivity.
         */
        public boolean isValid() {
            return app.isUnlocked();
        }
    }

    /**
     * Only the "sonores_notif" key is handled; changes to other keys are ignored.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener soundListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if ("sonores_notif".equals(key)) {
                soundNotificationsEnabled = sharedPreferences.getBoolean("sonores_notif", false);
            }
        }
    };

    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            gpsService = ((GpsService.LocalBinder) service).getService();
            bound = true;
            // Takes the sport type at once, so the target and graph branches are right before the
            // first tick.
            sortieType = gpsService.lastRide.sportType;
            // A close action received before binding is carried out now; returning here means the
            // tick never starts.
            if (closeRequested) {
                openSortieScreen(true);
                return;
            }
            // Hands the overlay a copy of the service's point list; refresh copies it again each
            // time a new point arrives.
            if (gpsService.trackPoints != null) trackOverlay.setPoints(new ArrayList<>(gpsService.trackPoints));
            if (pendingProfil != null) {
                // pendingProfil is the very object passed, so applySortie skips its type-2 detour
                // and applies it.
                applySortie(pendingProfil);
                pendingProfil = null;
            }
            startTick();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            gpsService = null;
            // bound is left true here, so onDestroy still unbinds.
            tickHandler.removeCallbacks(tick);
        }
    };

    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            refresh();
            // The only way this loop stops is removeCallbacks(tick).
            tickHandler.postDelayed(this, 1000L);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compteur_drawer);

        speedView = findViewById(R.id.tv_cpt_speed);
        distanceView = findViewById(R.id.tv_cpt_distance);
        timeView = findViewById(R.id.tv_cpt_time);
        altitudeView = findViewById(R.id.tv_cpt_altitude);
        slopeView = findViewById(R.id.tv_cpt_slope);
        powerView = findViewById(R.id.tv_cpt_power);
        heartRateView = findViewById(R.id.tv_cpt_heart_rate);
        cadenceView = findViewById(R.id.tv_cpt_cadence);
        targetView = findViewById(R.id.tv_cpt_target);
        stateView = findViewById(R.id.tv_cpt_state);
        graphFrame = findViewById(R.id.fl_cpt_graph);
        profilsFrame = findViewById(R.id.fl_cpt_profils);
        fabSortie = findViewById(R.id.fab_sortie);
        mapView = findViewById(R.id.mv_compteur);

        // All four animation fields share this one loaded animation.
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.compteur_press);
        pressAnimation = showAnimation;
        clickAnimation = showAnimation;
        panelAnimation = showAnimation;
        alertBackgroundColor = ContextCompat.getColor(this, R.color.grey);
        // The current value is read first; the listener registered next keeps it up to date.
        soundNotificationsEnabled = prefs.getBoolean("sonores_notif", false);
        prefs.registerOnSharedPreferenceChangeListener(soundListener);

        // A placeholder until applySortie builds the graph view for a chosen profile.
        profilView = new ProfilView(this);

        // The profile list opens and closes with the button; the menu button opens the ride menu.
        fabSortie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profilsFrame.setVisibility(profilsFrame.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        findViewById(R.id.iv_cpt_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_cpt_profils, new ProfilesFragment()).commit();

        // The map type preference is stored as a string, so it is parsed to an int, with "0" as
        // the default.
        UiUtils.setupMap(this, mapView, Integer.parseInt(prefs.getString("osmType", "0")), true,
                findViewById(R.id.tv_cpt_map_link), null, 1);
        trackOverlay = UiUtils.createRoutePaint(this, ContextCompat.getColor(this, R.color.colorAccent));
        mapView.getOverlays().add(trackOverlay);
        bikeMarker = new Marker(mapView);
        bikeMarker.setEnabled(false);
        mapView.getOverlays().add(bikeMarker);

        // A launch with the "close" action is remembered until the service is bound.
        closeRequested = "close".equals(getIntent().getAction());

        // The service is started only once; a second start would restart its tracker.
        if (!isServiceRunning()) {
            Intent intent = new Intent(this, GpsService.class);
            // From API 26 a service started while the app may be in the background must use
            // startForegroundService, and the service must then call startForeground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) startForegroundService(intent);
            else startService(intent);
        }
        // Binding happens whether or not the service was just started; the result arrives in
        // connection.
        bindService(new Intent(this, GpsService.class), connection, BIND_AUTO_CREATE);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent, so later getIntent calls see it rather than the launching one.
        setIntent(intent);
        // The notification's action ends the ride, once the service is bound.
        if ("close".equals(intent.getAction())) {
            if (gpsService != null) openSortieScreen(true);
            else closeRequested = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only restarts an existing binding; the first start comes from onServiceConnected.
        if (gpsService != null) startTick();
    }

    @Override
    public void onPause() {
        tickHandler.removeCallbacks(tick);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        tickHandler.removeCallbacks(tick);
        prefs.unregisterOnSharedPreferenceChangeListener(soundListener);
        if (bound) {
            unbindService(connection);
            bound = false;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The ride to follow comes back from the ride list.
        if (requestCode == 99 && resultCode == RESULT_OK && data != null && pendingProfil != null) {
            // The ride number defaults to 0 when the extra is missing; if the service is not bound
            // yet, the profile stays pending and onServiceConnected applies it.
            pendingProfil.value = data.getIntExtra("numSortieChoisie", 0);
            if (gpsService != null) {
                applySortie(pendingProfil);
                pendingProfil = null;
            }
        }
    }

    public void startTick() {
        // Removing the callback first keeps onResume and onServiceConnected from running two
        // loops, which would refresh twice a second.
        tickHandler.removeCallbacks(tick);
        tickHandler.post(tick);
    }

    /**
     * Scans the running services for GpsService's class name; a null ActivityManager counts as not
     * running.
     */
    public boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (GpsService.class.getName().equals(service.service.getClassName())) return true;
            }
        }
        return false;
    }

    /**
     * Applies a workout profile chosen in the list. Following a ride first asks which ride.
     */
    public void applySortie(Profil p) {
        // The first call for a type-2 profile stores it and opens ListSorties with type 103; the
        // result comes back to onActivityResult, which calls here again with the same object, so
        // this branch is skipped.
        if (p.type == 2 && pendingProfil != p) {
            pendingProfil = p;
            Intent intent = new Intent(this, ListSorties.class);
            intent.putExtra("type", 103);
            startActivityForResult(intent, 99);
            return;
        }
        // The service gets a fresh Profil built from p's type, name and comment, not p itself.
        Profil chosen = new Profil(p.type, p.name, p.comment, false, true, false);
        // Types 2 to 5 carry their reference or target, the others none.
        chosen.value = p.type >= 2 && p.type <= 5 ? p.value : 0;
        chosen.segments = p.segments;
        gpsService.applyRideState(chosen);
        sortieType = p.type;

        // The graph is rebuilt from the chosen profile in mode 2, with a window from -90 to 90;
        // refresh later slides that window around the elapsed seconds.
        graphFrame.removeAllViews();
        profilView = new ProfilView(this);
        profilView.setSpeedUnit(unitFormatter.speedUnit);
        profilView.setData(chosen);
        profilView.setMode(2);
        profilView.setRange(-90.0F, 90.0F);
        // Assigns the service's list itself, so samples the service adds appear at the next
        // invalidate.
        profilView.points = gpsService.rideSamples;
        graphFrame.addView(profilView);
        graphFrame.setVisibility(sortieType > 5 ? View.VISIBLE : View.GONE);
        profilsFrame.setVisibility(View.GONE);
    }

    /**
     * Ends the ride (saving it when asked) and opens it in MaSortie.
     */
    public void openSortieScreen(boolean save) {
        // The ride id is captured before the end command is sent, and MaSortie opens with it.
        int sortie = gpsService.sortieId;
        tickHandler.removeCallbacks(tick);
        // Command 4 ends and saves the ride, command 3 ends it without saving.
        gpsService.handleCommand(save ? 4 : 3);
        Intent intent = new Intent(this, MaSortie.class);
        intent.putExtra("type", 2);
        intent.putExtra("numSortie", sortie);
        startActivity(intent);
        // Finishing removes the counter, so Back from MaSortie does not return to it.
        finish();
    }

    public void placeBikeMarker(GeoPoint point) {
        bikeMarker.setPosition(point);
        bikeMarker.setEnabled(true);
        // Invalidating makes the map redraw with the moved or newly shown marker.
        mapView.invalidate();
    }

    /**
     * The ride menu: start/pause, restart, sound, spoken-summary interval and end of ride.
     */
    public void showMenu() {
        // The menu reads rideRunning from the service, so it does not open before binding.
        if (gpsService == null) return;
        alertDialog = new Dialog(this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.alert_dialog_compteur);
        ImageView playIcon = alertDialog.findViewById(R.id.iv_cpt_play);
        TextView playLabel = alertDialog.findViewById(R.id.tv_cpt_play);
        boolean running = gpsService.rideRunning;
        playIcon.setImageResource(running ? R.drawable.ic_pause_black_48dp : R.drawable.ic_play_arrow_black_48dp);
        playLabel.setText(running ? R.string.sortie_pause : R.string.sortie_resume);
        // Each option's listener gets its row and that row's animation view.
        alertDialog.findViewById(R.id.rl_cpt_play).setOnClickListener(new PlayPauseClickListener(this,
                alertDialog.findViewById(R.id.rl_cpt_play), alertDialog.findViewById(R.id.rl_cpt_play_anim),
                playIcon, playLabel));
        alertDialog.findViewById(R.id.rl_cpt_reset).setOnClickListener(new ResetClickListener(this,
                alertDialog.findViewById(R.id.rl_cpt_reset), alertDialog.findViewById(R.id.rl_cpt_reset_anim)));
        ImageView soundIcon = alertDialog.findViewById(R.id.iv_cpt_sound);
        soundIcon.setImageResource(soundNotificationsEnabled ? R.drawable.ic_voice_black_48dp : R.drawable.ic_no_voice_black_48dp);
        alertDialog.findViewById(R.id.rl_cpt_sound).setOnClickListener(new SoundToggleListener(this,
                alertDialog.findViewById(R.id.rl_cpt_sound), alertDialog.findViewById(R.id.rl_cpt_sound_anim),
                soundIcon));
        alertDialog.findViewById(R.id.rl_cpt_vocal).setOnClickListener(new CompteurAlertClickListener(this,
                alertDialog.findViewById(R.id.rl_cpt_vocal), alertDialog.findViewById(R.id.rl_cpt_vocal_anim)));
        alertDialog.findViewById(R.id.rl_cpt_close).setOnClickListener(new CompteurClickListener(this,
                alertDialog.findViewById(R.id.rl_cpt_close), alertDialog.findViewById(R.id.rl_cpt_close_anim)));
        alertDialog.show();
    }

    /**
     * One UI tick: the live values, the live graph, the map, and the manual-start and GPS prompts.
     */
    public void refresh() {
        GpsService service = gpsService;
        // Reads the field once into a local, and does nothing until the service is bound and has a
        // tracker.
        if (service == null || service.locationTracker == null) return;
        GpsTracker tracker = service.locationTracker;
        sortieType = service.lastRide.sportType;

        speedView.setText(String.format(Locale.getDefault(), "%.1f %s", unitFormatter.toSpeedUnit(tracker.getCurrentSpeed()), unitFormatter.speedUnit));
        distanceView.setText(String.format(Locale.getDefault(), "%.2f %s", unitFormatter.toLongDistanceUnit(tracker.totalDistance), unitFormatter.longDistanceUnit));
        // While rideActive, the service's ride time is shown, otherwise the tracker's total time,
        // split into hours, minutes and seconds printed as %02d.
        long[] time = UiUtils.splitToComponentTimes(service.rideActive ? service.getRideTime() : tracker.totalTime);
        timeView.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", time[0], time[1], time[2]));
        altitudeView.setText(String.format(Locale.getDefault(), "%.0f %s", unitFormatter.toHeightUnit((float) tracker.altitude), unitFormatter.heightUnit));
        // Slope is a fraction: 0.054 × 100 prints "5.4 %", and "%%" is the literal percent sign.
        slopeView.setText(String.format(Locale.getDefault(), "%.1f %%", tracker.slope * 100.0F));
        powerView.setText(String.format(Locale.getDefault(), "%d W", (int) service.averagePower));
        // Stale heart-rate or cadence readings show as "--" instead of the last value.
        heartRateView.setText(service.isHeartRateFresh() ? String.format(Locale.getDefault(), "%d bpm", service.heartRate) : "-- bpm");
        cadenceView.setText(service.isCadenceFresh() ? String.format(Locale.getDefault(), "%d rpm", service.cadence) : "-- rpm");
        stateView.setText(!service.hasFix ? getString(R.string.compteur_no_fix)
                : service.trackingActive ? getString(R.string.compteur_recording) : getString(R.string.compteur_waiting));

        // Target line priority: types 3 to 5 show zone progress; above 5, the cue title if a
        // zoneTracker exists; otherwise, when following a track, the gap and signed time gap, and
        // the marker moves to the route point at ride time plus routeOffset; in every other case
        // the line is cleared. A type-7 ride without a zoneTracker therefore falls through to the
        // track check.
        if (sortieType >= 3 && sortieType <= 5) {
            targetView.setText(service.formatZoneProgress());
        } else if (sortieType > 5 && service.zoneTracker != null) {
            targetView.setText(service.zoneTracker.cueTitle);
        } else if (service.followingTrack) {
            targetView.setText(String.format(Locale.getDefault(), "%.0f %s  %s", unitFormatter.toShortDistanceUnit(service.gapToTarget),
                    unitFormatter.shortDistanceUnit, UiUtils.formatSignedDuration(service.timeGap)));
            placeBikeMarker(service.interpolatePoint(service.getRideTime() + service.routeOffset, service.routeSegments));
        } else {
            targetView.setText("");
        }

        if (sortieType > 5 && profilView != null) {
            // At 600 s elapsed, the graph window spans 510 to 690.
            float t = service.getElapsedSeconds();
            profilView.setRange(t - 90.0F, t + 90.0F);
            profilView.invalidate();
        }

        // The track and the map centre are redrawn only when the service flags a new point, and
        // consumeNewPoint clears that flag.
        if (service.hasNewPoint) {
            service.consumeNewPoint();
            trackOverlay.setPoints(new ArrayList<>(service.trackPoints));
            mapView.getController().setCenter(service.currentGeoPoint());
        }

        long now = System.currentTimeMillis();
        // Manual start: the first good fix asks whether to start recording.
        if (service.manualStart && service.startTriggered && !service.trackingActive && now >= nextPromptTime
                && (promptDialog == null || !promptDialog.isShowing())) {
            // OK sends command 6 to the service; Later goes to SnoozeClickListener.
            promptDialog = new AlertDialog.Builder(this)
                    .setMessage(getString(2131823854))
                    .setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface dialog, int which) {
                            gpsService.handleCommand(6);
                        }
                    })
                    .setNegativeButton(R.string.compteur_later, new SnoozeClickListener(this))
                    .show();
        }
        // GPS switched off: offer the location settings, at most every 15 s.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && now >= nextGpsCheckTime && (gpsDialog == null || !gpsDialog.isShowing())) {
            // Shown at time t, the dialog cannot reopen before t + 15000 ms, even after Cancel.
            nextGpsCheckTime = now + 15000L;
            service.gpsProviderAlert = true;
            gpsDialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.compteur_gps_off)
                    .setPositiveButton(android.R.string.ok, new LocationSettingsListener(this))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }
}
