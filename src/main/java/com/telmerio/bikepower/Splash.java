/*
 * Shows a rotating image and fading title while it prepares stored state, then hands off to the
 * next screen. onCreate first checks for a separate unlocker package and queries its content
 * provider, raising the application's count when exactly one row comes back. On a first run,
 * defaults, SIM-based units, fixed settings, the schedule and the month table are written when the
 * rotation begins, and StartNextRunnable is posted 3 s after it ends. Otherwise settings are
 * migrated by stored version, old deleted rides are purged and StartNextRunnable is posted after
 * 1501 ms. It opens Compteur if GpsService is running, else MainActivity.
 */
package com.telmerio.bikepower;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import unnamed.AppUtils;
import unnamed.BikeDatabase;
import unnamed.UiUtils;

public class Splash extends Activity {

    public static final int ZERO = 0;
    public ImageView splashImage;
    public TextView splashText;
    public Animation rotateAnimation, titleAnimation;
    public Context appContext;
    public SharedPreferences prefs;
    /**
     * Created only inside the first-run listener and applied once at the end of it.
     */
    public SharedPreferences.Editor prefsEditor;
    /**
     * firstRun is true while the stored isFirstRun flag is false or absent; showWhatsNew is set
     * only by the version migration and read by StartNextRunnable.
     */
    public boolean firstRun, showWhatsNew;

    public Splash() {
        getClass().getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        appContext = this;

        /* check if unlocker exists */
        int paid = 0;
        final String LICENSE_1 = "MIIBIjANBgkqhkiG9w0JWROIFVPKOI3IZGBADfRRTAEDsQqITRkiis9TtmPZTJc0LR2snTs1azjtkwRZm78lnxHXKXspl4mzSkkvvFi1KgONkmIQxG+8AL8FdsPUnDkctmzVOBPCKKxYFK40Hdok70bJX00qm+7A37qdjcdqenhb5h8dHJ76SnzCEVa9PS+86DO/KAz7V1YGEuTNzjLlankFYxhh+vAbZ8kUM4y8o69LZwZdlaSU0EQhblPui5BQ8myOUDk6vqo1oW1KOg7kLga3LvCFa6BSeaegu1ZaBarAqwLnAZzeUtcEkqqfmvUSCBYF5dTFH2ITnmX3qKm8VXoxfX1in9gcsj+azi5VYaecLMMITEI+OyBKv8tUtnYowDHPZYNZ";
        // Sent unchanged as the selectionArgs of the provider query below, the only data passed to
        // the provider besides the projection.
        final String[] LICENSE = {LICENSE_1};
        ContentResolver resolver;

        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed,
            // leaving paid at 0 so the provider query is skipped.
            getPackageManager().getPackageInfo("com.telmerio.bikepower.unlocker", 0);
            paid = 1;
        } catch (PackageManager.NameNotFoundException e) {
            /**
             Be quiet or there will be crashes:
             android.content.pm.PackageManager$NameNotFoundException: com.telmerio.bikepower.unlocker
             */
        }

        if(paid != ZERO) {
            resolver = getContentResolver();

            if (resolver != null) {
                // Only a cursor with exactly one row counts as unlocked; a null cursor or any
                // other row count leaves the application untouched.
                Cursor unlocked = resolver.query(Uri.parse(
                        "content://com.telmerio.bikepower.unlocker.DataProvider"), new String[]{"result"}, null, LICENSE, null);
                if (unlocked != null && unlocked.getCount() == 1) {
                    // The application object must be a BikePower instance for this cast to
                    // succeed.
                    BikePower bikePowerApp = (BikePower) getApplicationContext();
                    bikePowerApp.adjustCount(true);
                    unlocked.close();
                }
            }
        }

        final Handler handler = new Handler();
        // One database instance is shared by both branches and by the listener below, which
        // captures it as a final local.
        final BikeDatabase database = BikeDatabase.getInstance(Splash.this);

        splashImage = findViewById(R.id.iv_splash);
        splashText = findViewById(R.id.tv_splash);

        rotateAnimation = AnimationUtils.loadAnimation(Splash.this, R.anim.rotate);
        titleAnimation = AnimationUtils.loadAnimation(Splash.this, R.anim.fade_in_title);

        splashImage.startAnimation(rotateAnimation);
        splashText.startAnimation(titleAnimation);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // isFirstRun is stored true once first-run setup has finished, so a missing or false value
        // selects the setup branch.
        firstRun = !prefs.getBoolean("isFirstRun", false);

        // Firstly check if it's first run and populate the preferences if it is.
        if(firstRun) {
            // Setup runs in onAnimationStart and the next screen is scheduled from onAnimationEnd,
            // so the hand-off happens 3 s after the rotation completes.
            rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    prefsEditor = prefs.edit();
                    // With readAgain false the general defaults are applied only if defaults were
                    // never set; the later files pass true so they are read again, though
                    // PreferenceManager still leaves existing values in place.
                    PreferenceManager.setDefaultValues(appContext, R.xml.general, false);
                    PreferenceManager.setDefaultValues(appContext, R.xml.vocal_monitor_paid, true);
                    PreferenceManager.setDefaultValues(appContext, R.xml.coach_paid, true);
                    PreferenceManager.setDefaultValues(appContext, R.xml.gps_maps_paid, true);
                    PreferenceManager.setDefaultValues(appContext, R.xml.monitor_paid, true);
                    PreferenceManager.setDefaultValues(appContext, R.xml.power, true);
                    PreferenceManager.setDefaultValues(appContext, R.xml.units, true);

                    String countryCode = "";

                    /* Are we in the US? Attempt to find the SIM card country. */
                    TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    if (tel != null) {
                        // getSimCountryIso can return an empty string when there is no SIM, which
                        // falls into the else branch.
                        countryCode = tel.getSimCountryIso();
                    }

                    // The message starts as this resource and is replaced in the first branch; it
                    // is then formatted into another string and shown in a toast for 8000 ms.
                    String message = getString(2131824054);
                    if (countryCode.equalsIgnoreCase("us") || countryCode.equalsIgnoreCase("lr") || countryCode.equalsIgnoreCase("mm")) {
                        // US, Liberia and Myanmar get their own unit set.
                        prefsEditor.putString("speedUnit", Integer.toString(1022));
                        prefsEditor.putString("weightUnit", Integer.toString(1042));
                        prefsEditor.putString("elevationUnit", Integer.toString(1052));
                        prefsEditor.putString("heightUnit", Integer.toString(1072));
                        prefsEditor.putString("absDistUnit", Integer.toString(1082));
                        prefsEditor.putString("relDistUnit", Integer.toString(1094));

                        message = getString(2131824053);
                    } else {
                        prefsEditor.putString("speedUnit", Integer.toString(1021));
                        prefsEditor.putString("weightUnit", Integer.toString(1041));
                        prefsEditor.putString("elevationUnit", Integer.toString(1051));
                        prefsEditor.putString("heightUnit", Integer.toString(1073));
                        prefsEditor.putString("absDistUnit", Integer.toString(1081));
                        prefsEditor.putString("relDistUnit", Integer.toString(1093));
                    }

                    UiUtils.showTimedToast(appContext, String.format(getString(2131824055), message), 8000L);

                    /**
                     * We map some settings to matching resources in arrays. So some hardcoded values.
                     */
                    prefsEditor.putString("theme", "2");
                    prefsEditor.putString("gps_maj", "1");
                    prefsEditor.putString("osmType", "1");
                    prefsEditor.putString("persistance", "0");
                    prefsEditor.putString("orientation", "0");

                    prefsEditor.putString("cf", "0.0027");
                    prefsEditor.putString("scx", "0.35");
                    prefsEditor.putString( "vocal_maj", "4");
                    prefsEditor.putString("accuracygps", "20");

                    prefsEditor.putInt("profil_distance", 50000);
                    prefsEditor.putInt("profil_elevation", 1000);
                    prefsEditor.putInt("profil_duration", 120);
                    // poidsvelo and correctgps take the values stored under their numbered keys,
                    // or "0" when those keys are absent.
                    prefsEditor.putString("poidsvelo", prefs.getString("poidsvelo1", "0"));
                    prefsEditor.putString("correctgps", prefs.getString("correctgps1", "0"));

                    // Storing halt as true here also makes later launches skip the one-time reset
                    // of the GPS correction keys.
                    prefsEditor.putBoolean("halt", true);

                    // Current time in seconds
                    int compDate = (int) ((double) System.currentTimeMillis() / 1000.0);
                    prefsEditor.putInt("compdate", compDate);
                    // Version 29 matches the last migration threshold below, so a fresh install
                    // skips every migration step and never sets showWhatsNew.
                    prefsEditor.putInt("version", 29);

                    UiUtils.populateSchedule(appContext, database);

                    // Populate all months in both languages
                    String[] frMonths = getResources().getStringArray(R.array.nom_fr);
                    String[] enMonths = getResources().getStringArray(R.array.nom_en);
                    database.db = database.getWritableDatabase();
                    // French and English names are paired by index, so the English array must be
                    // at least as long as the French one; each pair becomes one row of mois.
                    for (int i = ZERO; i < frMonths.length; i++) {
                        ContentValues values = new ContentValues();
                        values.put("fr", frMonths[i]);
                        values.put("en", enMonths[i]);
                        database.db.insert("mois", null, values);
                    }
                    // The completion flag goes out in the same apply as all other first-run
                    // values, so they are persisted together.
                    prefsEditor.putBoolean("isFirstRun", true);

                    prefsEditor.apply();
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    handler.postDelayed(new StartNextRunnable(), 3000L);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // We don't need this call back.
                }
            });

        } else {
            // Runs only while halt is false or absent; once halt is stored true the GPS correction
            // reset is skipped on later launches.
            if (!prefs.getBoolean("halt", false)) {
                SharedPreferences.Editor editor = prefs.edit();

                editor.putString("correctgps", "0");
                editor.putString("correctgps1", "0");
                editor.putBoolean("halt", true);
                editor.apply();
            }
            /* Migrate settings and data from older versions. */
            if (prefs.getInt("version", 0) < 11) {
                database.db = database.getWritableDatabase();
                // sequence and profil are emptied before populateSchedule is called, so it starts
                // from empty tables.
                database.db.execSQL("DELETE FROM sequence");
                database.db.execSQL("DELETE FROM profil");
                UiUtils.populateSchedule(appContext, database);
                SharedPreferences.Editor editor0 = prefs.edit();
                if(prefs.getString("osmType", "0").equals("1")) {
                    editor0.putString("osmType", "2");
                }
                editor0.putString("accuracygps", "20");
                editor0.putString("theme", "2");
                editor0.apply();
            }

            if (prefs.getInt("version", 0) < 16) {
                SharedPreferences.Editor editor0 = prefs.edit();

                String hrdevice = prefs.getString("deviceHR", "0");
                String cadevice = prefs.getString("deviceCAD", "0");

                // Only devices whose stored id differs from the default "0" get a protocol value
                // of 75.
                if (!hrdevice.equals("0")) {
                    editor0.putInt("deviceHRprot", 75);
                }
                if (!cadevice.equals("0")) {
                    editor0.putInt("deviceCADprot", 75);
                }

                editor0.apply();
            }

            if (prefs.getInt("version", 0) < 22) {
                AppUtils.putString(prefs, "accuracygps", "1000");
            }
            if (prefs.getInt("version", 0) < 25) {
                AppUtils.putString(prefs, "osmType", "1");
            }
            // This is the only write of version in this branch; showWhatsNew is later passed to
            // MainActivity as the whatsnew extra.
            if (prefs.getInt("version",0) < 29) {
                showWhatsNew = true;
                AppUtils.putInt(prefs, "version", 29);
            }
            firstRun = !prefs.getBoolean("isFirstRun", false);
            /* Delete rides marked as deleted more than 60 days ago (60 days in seconds). */
            long since = (System.currentTimeMillis() / 1000L) - 5184000L;
            database.db = database.getWritableDatabase();

            // buildStatement appends the cutoff to the SQL text; each returned row is deleted from
            // sortie by its _id and also passed to removeSortie.
            String statement = AppUtils.buildStatement("SELECT * FROM sortie WHERE est_efface=1 AND date<", since);
            Cursor doomed = database.db.rawQuery(statement, null);
            int _id;
            // moveToFirst returns false on an empty result, so nothing is deleted and the cursor
            // is still closed.
            if (doomed.moveToFirst()) {
                do {
                    _id = doomed.getInt(doomed.getColumnIndex("_id"));
                    String delstat = AppUtils.buildStatement("DELETE FROM sortie WHERE _id = ", _id);
                    database.db.execSQL(delstat);
                    database.removeSortie(_id);
                } while (doomed.moveToNext());
            }
            doomed.close();

            // Without first-run setup there is no animation hook, so the next screen is scheduled
            // from here after 1501 ms.
            handler.postDelayed(new StartNextRunnable(), 1501L);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on the main thread through the Handler after the splash delay and chooses the next
     * screen.
     */
    public class StartNextRunnable implements Runnable {

        @Override
        public void run() {
            // If the splash was closed during the delay, no new activity is started.
            if (isFinishing()) return;
            boolean gpsServiceRunning = false;
            Intent intent;

            ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            if (manager != null) {
                // A running service whose class name matches GpsService routes to Compteur instead
                // of MainActivity.
                for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                    if (GpsService.class.getName().equals(service.service.getClassName())) {
                        gpsServiceRunning = true;
                        break;
                    }
                }
            }

            if (gpsServiceRunning) {
                intent = new Intent(getApplication(), Compteur.class);
            } else {
                intent = new Intent(getApplication(), MainActivity.class);
                // Only MainActivity receives whatsnew, and it is true only when the migration to
                // version 29 ran in this launch.
                intent.putExtra("whatsnew", showWhatsNew);
            }

            startActivity(intent);
            // finish removes the splash so back navigation from the next screen does not return
            // here.
            Splash.this.finish();
        }
    }
}
