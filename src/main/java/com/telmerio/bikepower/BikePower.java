/*
 * Application object that, on startup, sets the osmdroid user agent, registers an unlock broadcast
 * receiver, loads the default shared preferences, starts Firebase Analytics and Crashlytics, and
 * registers a preference listener. When the unlock broadcast arrives, the receiver SHA-hashes each
 * signing certificate of the companion unlocker package and compares the Base64 text with a fixed
 * value. Only on a match does it query the companion's content provider, and it sets unlocked when
 * the last row fits the expected shape. The receiver and adjustCount share count, and isUnlocked
 * needs both unlocked and a matched unlockStatus.
 */
package com.telmerio.bikepower;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.security.MessageDigest;

import org.osmdroid.config.Configuration;

public class BikePower extends Application {
    public SharedPreferences.OnSharedPreferenceChangeListener prefListener;
    public SharedPreferences prefs;
    // 0: unlocker signature matched, 1: not matched, 2: not checked yet
    public int unlockStatus;
    public boolean unlocked = false;
    /**
     * Incremented by adjustCount and also pre-incremented by the receiver before it compares
     * against the provider's row count.
     */
    public int count = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        Configuration.getInstance().setUserAgentValue("com.telmerio.bikepower");
        // Set to "not checked" before the receiver is registered, so isUnlocked returns false
        // until a broadcast has been checked.
        unlockStatus = 2;
        registerReceiver(unlockReceiver, new IntentFilter("mevn.com.bikepower.test.action"));
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics.getInstance(this);
        FirebaseApp.initializeApp(getApplicationContext());
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

                if ("analytics".equals(key)) {

                }
            }
        };
        // The listener is kept in a field because SharedPreferences holds registered listeners
        // only weakly, and an unreferenced anonymous listener could be collected.
        prefs.registerOnSharedPreferenceChangeListener(prefListener);
    }

    /**
     * True increments and false resets to 0, then any value above 2 drops by 2. For example, count
     * 2 with true gives 3, which becomes 1, so a count starting in 0..2 stays there.
     */
    public void adjustCount(boolean unlocked) {
        if (unlocked)
            count++;
        else
            count = 0;

        if (count > 2)
            count -= 2;
    }

    public static final int RESULT_OK = 0;

    public final BroadcastReceiver unlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("mevn.com.bikepower.test.action".equals(intent.getAction())) {
                // Starts as "not matched", so an exception or a missing package leaves it at 1.
                unlockStatus = 1;
                // Compare the unlocker app's signing certificate hash with the expected one
                try {
                    for (Signature signature : getApplicationContext().getPackageManager().getPackageInfo("com.telmerio.bikepower.unlocker", PackageManager.GET_SIGNATURES).signatures) {
                        MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                        messageDigest.update(signature.toByteArray());
                        // Base64.DEFAULT appends a line break, and stripping control characters
                        // removes it so the equality check can match.
                        String signature1 = Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT).replaceAll("\\p{C}", "");
                        if ("Q16yR/fF4eMqlyxl7Au0+U/HgIY=".equals(signature1)) {
                            unlockStatus = RESULT_OK;
                            break;
                        }
                    }
                } catch (Exception e) {
                }
                if (unlockStatus != RESULT_OK) {
                    return;
                }
                Cursor c = getContentResolver().query(Uri.parse("content://com.telmerio.bikepower.unlocker.DataProvider"), new String[]{"results"}, null, null, null);
                if (c != null) {
                    // Reads the _id from the final row of the provider's result.
                    c.moveToLast();
                    if (c.getString(c.getColumnIndexOrThrow("_id")).equalsIgnoreCase("UNBOUND")) {
                        // count is bumped whenever the last row is UNBOUND, matched or not. For
                        // example, count 0 with a one-row cursor makes count 1, which equals
                        // getCount, so unlocked becomes true.
                        if (c.getCount() == ++count) {
                            unlocked = true;
                        }
                    }
                    c.close();
                }
            }
        }
    };

    /**
     * True when the device has a connected network.
     */
    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        // Returns false when there is no connectivity service or no active network.
        return info != null && info.isConnected();
    }

    public boolean isUnlocked() {
        // Only status 0 (matched) passes, since 1 and 2 are rejected.
        return unlocked && unlockStatus < 1;
    }
}
