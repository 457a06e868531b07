/*
 * Builds the app's home screen. onCreate picks the old or new layout from the oldpage preference
 * and may show a donation reminder. For the new layout it calls loadStats twice to fill the
 * summary fields, which the two cards then read: totals from stored rides, and recency and speed
 * from recent history. Those fields are written by loadStats and read only afterwards in onCreate.
 * onStart recreates the activity after settings changes and starts fade animations in the old
 * layout, while ButtonOnClick routes taps to other screens.
 */
package com.telmerio.bikepower;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.HistoryEntry;
import unnamed.ReminderCancelListener;
import unnamed.ReminderCheckListener;
import unnamed.ReminderConfirmListener;
import unnamed.Ride;

public class MainActivity extends BaseActivity {

    /**
     * Set by loadStats(1) when the history query returns no entries; it selects the empty texts on
     * the second card.
     */
    public boolean noRides;
    public boolean rodeToday, rodeYesterday;
    public float averageSpeed;
    /**
     * Totals accumulated by loadStats(0); totalHours holds whole hours after its final division,
     * while distance and elevation stay in the units the ride records use until onCreate converts
     * them for display.
     */
    public int daysSinceLastRide, rideCount, totalDistance, totalElevation, totalHours;
    /**
     * Minimum gap between donation reminders: 86400 seconds per day times 14, so fourteen days in
     * seconds.
     */
    public int periodSeconds = 86400 * 14;
    public boolean useOldLayout;
    public Resources resources;
    public int screenHeight, screenWidth;
    String TAG = getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        currentActivity = this;
        super.onCreate(savedInstanceState);
        useOldLayout = AppUtils.getBooleanPref(prefs, "oldpage", false);
        setContentView(useOldLayout ? R.layout.activity_main_old : R.layout.activity_main);

        BikePower app = (BikePower) getApplication();
        resources = getResources();

        boolean hasUnlocker = false;
        // The reminder is skipped whenever the unlocker package is installed; a missing package
        // throws NameNotFoundException, which leaves hasUnlocker false.
        try { getPackageManager().getPackageInfo("com.telmerio.bikepower.unlocker", 0);
            hasUnlocker = true; } catch (PackageManager.NameNotFoundException e) {}
        if (!hasUnlocker) {
            if (!AppUtils.getBooleanPref(prefs, "complete", false)) {
                int lastViewTime = prefs.getInt("compdate", 0);
                int currentTime = (int)(System.currentTimeMillis() / 1000);
                // Both values are epoch seconds; a stored compdate of 0 (never shown) makes this
                // check true at once.
                if (currentTime > lastViewTime + periodSeconds) {
                    View checkBoxView = View.inflate(this, R.layout.checkbox, null);
                    CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.checkbox);
                    checkBox.setOnCheckedChangeListener(new ReminderCheckListener(this));
                    checkBox.setText(getString(R.string.msg_donot_show_again));
                    AlertDialog.Builder donateDialog = new AlertDialog.Builder(this);
                    donateDialog.setTitle(getString(R.string.title_donate));
                    donateDialog.setMessage(getString(R.string.msg_donate)).setView(checkBoxView)
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.donate), new ReminderConfirmListener(this))
                            .setNegativeButton(getString(R.string.cancel), new ReminderCancelListener(this))
                            .show();
                    // Records when the reminder was shown, so the next one waits another
                    // periodSeconds; the stored int is read back as compdate and compared with
                    // epoch seconds.
                    double now = System.currentTimeMillis();
                    int compDate = (int) AppUtils.divide(now, now, now, 1000.0);
                    AppUtils.putInt(prefs, "compdate", compDate);
                }
            }
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;

        if (!useOldLayout) {
            // Both runs must finish before the cards are filled; period 0 adds to the totals, so
            // it must run only once per instance.
            loadStats(0); // Gather data about past rides from DB
            loadStats(1);

            TextView textView = findViewById(R.id.tv_card1head);
            // Converted values are truncated to int so they can also select the plural form, e.g.
            // 12.9 displays as 12.
            int distanceConv = (int) units.toLongDistanceUnit(totalDistance);
            int elevationConv = (int) units.toHeightUnit(totalElevation);
            textView.setText(rideCount == 0 ? getString(R.string.card_view0_title1empty)
                    : resources.getQuantityString(R.plurals.number_of_rides, rideCount, rideCount));
            textView = findViewById(R.id.tv_card1text);
            // The plural resource follows the user's units: km or miles for distance, metres or
            // feet for elevation.
            String daysDistance = units.longDistanceUnit.equals("km")
                    ? resources.getQuantityString(R.plurals.number_of_km, distanceConv, distanceConv)
                    : resources.getQuantityString(R.plurals.number_of_miles, distanceConv, distanceConv);
            String daysTime = resources.getQuantityString(R.plurals.number_of_hours, totalHours, totalHours);
            String daysHeight = units.elevationUnit.equals("m")
                    ? resources.getQuantityString(R.plurals.number_of_meters, elevationConv, elevationConv)
                    : resources.getQuantityString(R.plurals.number_of_feet, elevationConv, elevationConv);
            textView.setText(String.format(Locale.getDefault(), "%1$s %2$s %3$s",
                    daysDistance, daysTime, daysHeight));

            textView = findViewById(R.id.tv_card2head);
            // Headline priority: no rides first, then today, then yesterday, otherwise the day
            // count.
            textView.setText(noRides ? getString(R.string.card_view1_title2empty)
                    : rodeToday ? getString(R.string.card_view1_title2today)
                    : rodeYesterday ? getString(R.string.card_view1_title2yesterday)
                    : resources.getQuantityString(R.plurals.number_of_days,
                    daysSinceLastRide, daysSinceLastRide));
            textView = findViewById(R.id.tv_card2text);
            textView.setText(noRides ? getString(R.string.card_view1_text2empty) :
                    String.format(Locale.getDefault(), getString(R.string.card_view1_text2),
                            String.format(Locale.FRANCE,"%.1f", averageSpeed)));
        }

        // The preference is written before the drawer opens, so the drawer opens automatically
        // only on the first visit.
        if (!AppUtils.getBooleanPref(prefs, "firstMain", false)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("firstMain", true);
            editor.apply();
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.openDrawer(findViewById(R.id.nav_view));
        }

        // Show changelog dialog
        if (getIntent().getBooleanExtra("whatsnew", false))
            showWhatsNewDialog(currentActivity);

    }

    /**
     * Both buttons only dismiss the dialog, and setCancelable(false) blocks back and outside taps,
     * so a button press is the only way to close it.
     */
    public static void showWhatsNewDialog(Context context) {
        final AlertDialog.Builder alertBld = new AlertDialog.Builder(context);
        alertBld.setTitle(context.getText(R.string.title_whats_new)).setMessage(context.getText(R.string.msg_whats_new))
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).setNeutralButton(context.getString(R.string.help), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        final AlertDialog alert = alertBld.create();
        alert.show();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        // Recreates when the base class reports a settings change, a change in the bits masked by
        // 0x60, or a requested recreate; onCreate then runs again and rereads preferences such as
        // oldpage.
        if (settingsChanged || (changedSettingsMask & 0x60) != 0 || recreateRequested)
            recreate();
        navigationView.setCheckedItem(R.id.menu_home);
        // The three fade animations run only with the old layout.
        if (useOldLayout) {
            findViewById(R.id.iv_main1).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_out_1));
            findViewById(R.id.iv_main2).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_out_2));
            findViewById(R.id.iv_main3).startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_out_3));
        }
        super.onStart();
    }

    /**
     * Fills the summary fields. Period 0 adds every ride from database.getRides(-7) to the totals,
     * then converts the summed durations from seconds to whole hours: 5400 s plus 1800 s gives
     * 7200 s, i.e. 2 h, while 7199 s truncates to 1. Period 1 reads the history for the recency
     * and speed fields. Totals are added to and never reset, so a second period-0 call on the same
     * instance would double them.
     */
    public final void loadStats(int period) {
        ArrayList<HistoryEntry> history;
        ArrayList<Ride> ridesList;
        if (period == 0) { // Totals over the stored rides
            ridesList = database.getRides(-7);
            // 3.5 times log10 of the ride count, clamped to 0..5: 10 rides give 3.5, 100 rides
            // give 7 and clamp to 5, and an empty list gives negative infinity, which clamps to 0.
            float dbScore = (float) (3.5d * Math.log10(ridesList.size()));
            float scoreMax = Math.max(0.0f, Math.min(5.0f, dbScore));
            for (Ride r : ridesList) {
                totalDistance += r.distance;
                totalHours += r.duration;
                totalElevation += r.elevationGain;
            }
            totalHours = (int) (totalHours / 3600d);
            rideCount = ridesList.size();
        }
        float[] scoreLimits = {0,5,10};
        float[] lastRides = database.getRecentValues(7, -7);
        if (period == 1) { // Data about last 7 days
            // The half-means rating runs only when at least two recent values exist.
            if (lastRides.length >= 2) {
                float[] means = BasicAnalysis.computeHalfMeans(lastRides);
                float mean = means[0];
                float change = means[1] - means[0];
                BasicAnalysis.rateScore(mean, change, scoreLimits);
            }
            history = database.getHistory(7); //For average speed
            if (history.size() > 0) {
                // Seconds from now back to the entry, divided by 86400, truncated toward zero,
                // then negated: a ride 1.5 days ago gives -1.5, which casts to -1, so 1 day.
                daysSinceLastRide = - (int) (((double) ((HistoryEntry) AppUtils.getItem(history, 1)).timestamp
                        - System.currentTimeMillis()/1000d)/86400);
                rodeToday = DateUtils.isToday((long)(((HistoryEntry) AppUtils.getItem(history, 1)).timestamp * 1000d));
                // Shifting the ride time forward by one day and asking whether that lands today
                // tells whether the ride fell on the previous calendar day.
                rodeYesterday = DateUtils.isToday(86400000 + (long)(((HistoryEntry) AppUtils.getItem(history, 1)).timestamp * 1000d));
                averageSpeed = ((HistoryEntry) AppUtils.getItem(history, 1)).averageSpeed;
            } else
                noRides = true;
        }
    }

    @SuppressWarnings("unused")
    public void ButtonOnClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_main1: case R.id.btn_main0c:
                launchStartup(new Intent(currentActivity, Compteur.class));
                break;
            case R.id.btn_main0b: case R.id.card_view1:
                intent = new Intent(currentActivity, ListSorties.class);
                intent.putExtra("type", 100);
                startActivity(intent);
                break;
            case R.id.btn_main2: case R.id.card_view2:
                intent = new Intent(currentActivity, RuffierDickson.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.btn_main3b: case R.id.btn_main1g:
                intent = new Intent(currentActivity, ValeursPerso.class);
                startActivity(intent);
                break;
            case R.id.btn_main3:
                intent = new Intent(currentActivity, BasicAnalysis.class);
                startActivity(intent);
                break;
        }
    }

}
