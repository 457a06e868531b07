/*
 * Tests the ride list. The list groups rides by month with the newest month first. It opens a
 * ride, replays or deletes one from its context menu with an undo, and imports and exports GPX
 * files. Shared state comes from RidesTestSupport: the application, the database, addRide, and the
 * settle helpers that run the background work. menuItem fakes a context menu item carrying a
 * packed group and child position, count runs a one-value SQL query, and importFile drives the
 * whole path from the import button through the file picker to the result.
 */
package com.telmerio.bikepower;

import static com.telmerio.bikepower.RidesTestSupport.addRide;
import static com.telmerio.bikepower.RidesTestSupport.app;
import static com.telmerio.bikepower.RidesTestSupport.db;
import static com.telmerio.bikepower.RidesTestSupport.settle;
import static com.telmerio.bikepower.RidesTestSupport.settleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.telmerio.bikepower.util.FilePickerActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.Gpx;
import unnamed.GpxParser;
import unnamed.GpxTrackPoint;
import unnamed.Ride;
import unnamed.TrackPoint;

@RunWith(RobolectricTestRunner.class)
public class ListSortiesTest {

    @Before
    public void setUp() {
        RidesTestSupport.setUp();
    }

    private ListSorties openList() throws InterruptedException {
        // The adapter is set after the rides load off the main thread, so callers wait for it
        // before reading groups or sortieIds.
        ListSorties list = RidesTestSupport.open(ListSorties.class, new Intent());
        settleUntil(() -> list.adapter != null);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static RoboMenuItem menuItem(String title, int group, int child) {
        // The packed position encodes the group and child as ExpandableListView does. The fake
        // menu info carries it with a null view and id 0, and onContextItemSelected reads the row
        // from it.
        long packed = ExpandableListView.getPackedPositionForChild(group, child);
        RoboMenuItem item = new RoboMenuItem() {
            @Override public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new ExpandableListView.ExpandableListContextMenuInfo(null, packed, 0);
            }
        };
        // Callers pass an entry of ListSorties.contextMenuItems as the title, which is how each
        // test selects the action.
        item.setTitle(title);
        return item;
    }

    private static int count(String sql) {
        // Reads column 0 of the first row. A count(*) query always returns exactly one row, even
        // on an empty table.
        Cursor c = db().getReadableDatabase().rawQuery(sql, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    private static File copyResource(String name, File dir) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        // Test resources are read from the classpath under /gpx/. A missing resource makes in
        // null, and transferTo then throws.
        try (InputStream in = ListSortiesTest.class.getResourceAsStream("/gpx/" + name);
             FileOutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
        return file;
    }

    /** Taps the import button, picks the file in the picker and runs the import. */
    private static void importFile(ListSorties list, File file) {
        // The picker's starting folder is set to the file's folder so that the file appears among
        // chooser.entries.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("pref_path", file.getParent()).commit();
        list.ButtonOnClick(list.fab);
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(list).getNextStartedActivityForResult().intent;
        // The picker intent must appear both as started for a result and as a plain started
        // activity, so the two queues stay in step.
        assertEquals(picker, shadowOf(list).getNextStartedActivity());
        FilePickerActivity2 chooser = Robolectric.buildActivity(FilePickerActivity2.class, picker).setup().get();
        // The list view's rows are the entries shifted by one, so the file's row is its index plus
        // one. A missing file gives index -1 and taps row 0.
        int position = Arrays.asList(chooser.entries).indexOf(file) + 1;
        chooser.listView.performItemClick(null, position, position);
        // Tapping a file must finish the chooser, which sets the result passed back on the next
        // line.
        assertTrue(chooser.isFinishing());
        shadowOf(list).receiveResult(picker, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        settle();
    }

    @Test
    public void listGroupsRidesByMonthOpensARideAndItsMenuDeletesWithUndo() throws Exception {
        Ride may1 = addRide("Morning", 1682928000L, 3, 900);   // 2023-05-01
        addRide("Evening", 1683050000L, 3, 900);                // 2023-05-02
        Ride june = addRide("June ride", 1685800000L, 3, 900);  // 2023-06-03
        ListSorties list = openList();

        ExpandableListAdapter adapter = list.listView.getExpandableListAdapter();
        // Three rides in two months give two groups. Group 0 is June with (1), and group 1 is May
        // with (2), so the newest month comes first.
        assertEquals(2, adapter.getGroupCount());
        View juneGroup = adapter.getGroupView(0, true, null, list.listView);
        assertEquals("June", text(juneGroup, R.id.it_month));
        assertEquals("(1)", text(juneGroup, R.id.it_count));
        assertEquals("(2)", text(adapter.getGroupView(1, false, null, list.listView), R.id.it_count));

        View row = adapter.getChildView(0, 0, true, null, list.listView);
        assertEquals("June ride", text(row, R.id.it_nom));
        // Flat position 1 is the first child after the June header at position 0. The ride id
        // passed as the row id ends up in "numSortie".
        list.listView.performItemClick(row, 1, june.id);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(MaSortie.class.getName(), open.getComponent().getClassName());
        assertEquals(june.id, open.getIntExtra("numSortie", 0));

        // The May group is expanded so its children have flat positions. mayChild is the ride's
        // index in the group's id list, which gives the order of the children.
        list.listView.expandGroup(1);
        int mayChild = list.sortieIds.get(1).indexOf(may1.id);
        // Menu entry 2 starts Play with the ride id in "id".
        list.onContextItemSelected(menuItem(ListSorties.contextMenuItems[2], 1, mayChild));
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(Play.class.getName(), play.getComponent().getClassName());
        assertEquals(may1.id, play.getIntExtra("id", 0));

        // Menu entry 5 deletes by setting est_efface to 1 on the row, not by removing it, and the
        // May group drops to one child.
        list.onContextItemSelected(menuItem(ListSorties.contextMenuItems[5], 1, mayChild));
        settleUntil(() -> list.listView.getExpandableListAdapter().getChildrenCount(1) == 1);
        assertEquals(1, count("SELECT count(*) FROM sortie WHERE est_efface = 1"));
        // The undo listener clears the flag again, and the May group is back to two children.
        new unnamed.RestoreSortieListener(list).onClick(null);
        settleUntil(() -> list.listView.getExpandableListAdapter().getChildrenCount(1) == 2);
        assertEquals(0, count("SELECT count(*) FROM sortie WHERE est_efface = 1"));
    }

    @Test
    public void gpxImportMakesARideWithItsPositionsAndOpensIt() throws Exception {
        ListSorties list = openList();
        File file = copyResource("sample.gpx", app().getExternalFilesDir(null));
        importFile(list, file);

        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(MaSortie.class.getName(), open.getComponent().getClassName());
        // A ride opened straight after an import carries "type" 3.
        assertEquals(3, open.getIntExtra("type", 0));
        Ride ride = db().getRide(open.getIntExtra("numSortie", 0));
        assertEquals("Test ride", ride.name);
        // Distance is compared within 2.
        assertEquals(222, ride.distance, 2);
        assertEquals(40, ride.duration);
        // Name, distance, duration, date and averages all come from the points in sample.gpx; the
        // four points are stored as track points.
        assertEquals(1682928010L, ride.date);
        assertEquals(120, (int) ride.averageHeartRate);
        assertEquals(80, (int) ride.averageCadence);
        assertEquals(4, db().getTrackPoints(ride.id).size());
    }

    @Test
    public void aFileThatDoesNotParseLeavesNoRide() throws Exception {
        File dir = app().getExternalFilesDir(null);
        dir.mkdirs();
        File bad = new File(dir, "bad.gpx");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            // A cut-off document with a non-numeric latitude, so parsing fails.
            out.write("<gpx><trk><trkseg><trkpt lat=\"x\"".getBytes("UTF-8"));
        }
        ListSorties list = openList();
        importFile(list, bad);
        // A result intent with no file also starts nothing, on top of the failed parse.
        list.onActivityResult(99, Activity.RESULT_OK, new Intent());
        assertNull(shadowOf(list).getNextStartedActivity());
        // Counting rows with est_efface = 0 shows that no visible ride was left behind.
        assertEquals(0, count("SELECT count(*) FROM sortie WHERE est_efface = 0"));
    }

    @Test
    public void exportWritesEveryPositionAndReimportsTheSameTrack() throws Exception {
        // The slash in the name checks that the exported file name replaces it, giving "Loop_1",
        // while the reimported ride keeps "Loop/1".
        Ride ride = addRide("Loop/1", 1682928000L, 6, 900);
        ArrayList<TrackPoint> points = db().getTrackPoints(ride.id);
        ListSorties list = openList();
        File docs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        docs.mkdirs();
        // Menu entry 6 exports the only ride, at group 0, child 0, into Documents, which is
        // created first.
        list.onContextItemSelected(menuItem(ListSorties.contextMenuItems[6], 0, 0));
        settle();

        // The file name is BP_, the cleaned name, _n and the ride id, with a .gpx extension.
        File file = new File(docs, "BP_Loop_1_n" + ride.id + ".gpx");
        assertTrue(file.exists());
        Gpx gpx = new GpxParser().parse(new FileInputStream(file));
        assertEquals(ride.id, (int) gpx.tracks.get(0).number);
        ArrayList<GpxTrackPoint> read = new ArrayList<>(gpx.tracks.get(0).segments.get(0).points);
        assertEquals(points.size(), read.size());
        for (int i = 0; i < points.size(); i++) {
            // Stored latitudes are millionths of a degree, so dividing by 1e6 gives the GPX
            // degrees; 45000000, for example, becomes 45.0.
            assertEquals(points.get(i).latitudeE6 / 1e6, read.get(i).latitude, 1e-9);
            assertEquals(points.get(i).altitude, read.get(i).altitude, 1e-6);
            // A point's GPX time is the ride date in seconds times 1000, plus the point's
            // timestamp in milliseconds.
            assertEquals(ride.date * 1000 + points.get(i).timestamp, read.get(i).timing.getMillis());
            // The test expects a heart rate of 140 at every exported point.
            assertEquals(140, read.get(i).heartRate);
        }

        importFile(list, file);
        // The file just exported is imported back, and the ride it opens is compared with the
        // original.
        Ride back = db().getRide(shadowOf(list).getNextStartedActivity().getIntExtra("numSortie", 0));
        assertEquals("Loop/1", back.name);
        assertEquals(ride.distance, back.distance, 2);
        assertEquals(ride.duration, back.duration);
    }

    @Test
    public void importTipShowsOnceAfterThreeSeconds() throws Exception {
        addRide("Any", 1682928000L, 2, 900);
        // Setting this flag to false makes the list eligible to show the import tip.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("target_list_import", false).commit();
        ListSorties list = openList();
        // No tip view exists right after opening; the tip is created only after the delay.
        assertNull(list.tipView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(list.tipView.isVisible());
        // Showing the tip stores a positive value under target_list_last.
        int shown = PreferenceManager.getDefaultSharedPreferences(app()).getInt("target_list_last", 0);
        assertTrue(shown > 0);
        // The tip is hidden when the screen resumes.
        list.onResume();
        assertFalse(list.tipView.isVisible());

        ListSorties again = openList();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // A second list opened later never creates a tip, even after waiting longer than the first
        // delay, so the tip is shown only once.
        assertNull(again.tipView);
    }
}
