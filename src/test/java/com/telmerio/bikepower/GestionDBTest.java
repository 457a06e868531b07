/*
 * Tests the database management screen. setUp resets the database singleton and seeds one ride
 * with two positions, and the screen's counters then show those totals. When the app is locked,
 * export and import are greyed and both are refused. When it is unlocked, the database file is
 * exported under the public Documents folder and is then read back through the file picker. Both
 * transfers run as AsyncTasks, so each test waits on the task's status while idling the main
 * looper, and it reads the outcome from the snackbar text in the activity's decor view.
 */
package com.telmerio.bikepower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.telmerio.bikepower.util.FilePickerActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import unnamed.BikeDatabase;
import unnamed.Ride;

@RunWith(RobolectricTestRunner.class)
public class GestionDBTest {
    /**
     * The application under test, cast from Robolectric's application so that its unlock fields
     * can be set directly.
     */
    private BikePower app;
    /**
     * The database handle made in setUp; the unlocked test writes to it after the export to change
     * what the import must replace.
     */
    private BikeDatabase db;

    @Before
    public void setUp() {
        ShellTestSupport.prefs("0");
        app = (BikePower) RuntimeEnvironment.getApplication();
        // Clearing the static instance makes getInstance build a new database for this test
        // instead of handing back one left by an earlier test in the same JVM.
        BikeDatabase.instance = null;
        db = BikeDatabase.getInstance(app);
        // One ride and two positions: the locked test expects these exact totals, " 1" after the
        // first counter label and " 2" after the second.
        db.insertRide(new Ride());
        db.insertPosition(1, 45000000, 5000000, 200f, 0L, 5f, 0, 0, 0);
        db.insertPosition(1, 45000100, 5000100, 201f, 1000L, 5f, 10, 0, 0);
    }

    /** Runs the main looper until the export/import task (a background thread) is done, at most a minute. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The loop is capped at 1200 turns of 50 ms, which is the one-minute limit. Each turn
        // idles the main looper so the task's completion step can run on it; the assert after the
        // loop fails the test if the task never finished.
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String snackbar(Activity activity) {
        // Idling first lets a snackbar whose show call was posted reach the window. A null result
        // means no snackbar view exists.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void lockedAppShowsTheCountsAndRefusesExportAndImport() {
        GestionDB screen = Robolectric.buildActivity(GestionDB.class).setup().get();
        // Activities started during setup are dropped here, so the check after the import click
        // sees only what that click started.
        shadowOf(screen).clearNextStartedActivities();
        assertEquals(screen.getString(R.string.title_gestion_db), ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
        assertEquals(screen.getString(R.string.tv_gestion1) + " 1", text(screen, R.id.tv_gestion1));
        assertEquals(screen.getString(R.string.tv_gestion2) + " 2", text(screen, R.id.tv_gestion2));
        assertEquals(ContextCompat.getColor(screen, R.color.grey), screen.exportButton.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(screen, R.color.grey), screen.importButton.getCurrentTextColor());

        // Storage is marked mounted before the click, so the refusal is checked with storage
        // available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        screen.exportButton.performClick();
        assertEquals(screen.getString(R.string.msg_forbidden), snackbar(screen));
        // No export task was created, so no background copy started.
        assertNull(screen.exportTask);
        screen.importButton.performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void unlockedAppExportsTheDatabaseAndImportsAPickedOne() throws Exception {
        // paid feature: the unlocked state is set here, in the test
        app.unlocked = true;
        app.unlockStatus = 0;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GestionDB screen = Robolectric.buildActivity(GestionDB.class).setup().get();

        // a picker result without a file imports nothing
        screen.onActivityResult(99, Activity.RESULT_OK, new Intent());
        // Request code 99 is the picker's code asserted later. An intent carrying no file creates
        // no import task.
        assertNull(screen.importTask);

        // export: a copy of the database file in Documents/bikepowerdb
        screen.exportButton.performClick();
        // exportTask exists only after the click, so the lambda is read after performClick and
        // never sees null.
        waitFor(() -> screen.exportTask.getStatus() == android.os.AsyncTask.Status.FINISHED);
        assertEquals(screen.getString(R.string.msg_success_export), snackbar(screen));
        // The exported copy is named bikepowermanager, inside a bikepowerdb folder under
        // Documents.
        File exported = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                "bikepowerdb"), "bikepowermanager");
        assertTrue(exported.isFile());

        // a second ride is recorded after the export, in write-ahead logging (as Android 9+ may run it)
        db.setWriteAheadLoggingEnabled(true);
        db.insertRide(new Ride());
        // The count is 2 here: the seeded ride plus the one added after the export.
        assertEquals(2, db.countEntries(true));

        // import: the picker starts at the storage root and returns the exported file
        screen.importButton.performClick();
        // The picker must be started for a result with request code 99. It must also be single
        // selection: the default of true in getBooleanExtra means a missing extra fails this
        // check.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(FilePickerActivity2.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(99, request.requestCode);
        assertFalse(request.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));
        FilePickerActivity2 picker = Robolectric.buildActivity(FilePickerActivity2.class, request.intent).setup().get();
        // The picker opens at the external storage root, not in the folder the export wrote to.
        assertEquals(Environment.getExternalStorageDirectory().getPath(), picker.currentDir.getPath());
        picker.pick(exported);
        // Passes the picker's result code and intent back to the screen, as the system would when
        // the picker finishes.
        shadowOf(screen).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> screen.importTask.getStatus() == android.os.AsyncTask.Status.FINISHED);
        assertEquals(screen.getString(R.string.msg_success_import), snackbar(screen));

        // the app reads the imported database: one ride again
        assertEquals(1, BikeDatabase.getInstance(app).countEntries(true));
    }
}
