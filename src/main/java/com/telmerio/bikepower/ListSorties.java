/*
 * Shows the saved rides grouped by month in an expandable list, imports a GPX file as a new ride,
 * and exports a ride back to GPX. A loader runs a month-summary query, and bindCursor turns its
 * cursor into group rows and a parallel table of ride ids; child rows are queried per month by the
 * adapter. An import goes from the floating button, through the storage permission and the picker
 * animation, to the picker result, which parses the file and starts RideImportTask. That task
 * replays the points through a GpsTracker, stores positions, then saves or deletes the ride row.
 * Both background tasks cast their listener back to ListSorties to reach its database, preferences
 * and views.
 */
package com.telmerio.bikepower;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorTreeAdapter;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.github.fabtransitionactivity.SheetLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nononsenseapps.filepicker.Utils;
import com.telmerio.bikepower.util.FilePickerActivity2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.BikeDatabase;
import unnamed.GpsTracker;
import unnamed.Gpx;
import unnamed.GpxExportListener;
import unnamed.GpxParser;
import unnamed.GpxTrackPoint;
import unnamed.LocationCallback;
import unnamed.RestoreSortieListener;
import unnamed.Ride;
import unnamed.RideImportListener;
import unnamed.SessionSummary;
import unnamed.Track;
import unnamed.TrackPoint;
import unnamed.TrackSegment;
import unnamed.UiUtils;

/**
 * Serves as its own loader callback, fab-animation listener and listener for the import and export
 * tasks, so every stage of those flows returns to this one activity.
 */
public class ListSorties extends BaseActivity implements
        LoaderManager.LoaderCallbacks, SheetLayout.OnFabAnimationEndListener, RideImportListener, GpxExportListener {

    public LoaderManager loaderManager;
    public ExpandableListView listView;
    public SortieTreeAdapter adapter;
    /**
     * Starts false and becomes true after the first bindCursor, so the first group is expanded and
     * the context menu registered only once per activity instance.
     */
    public boolean groupsExpanded;
    /**
     * Mode read from the launching intent: 100 (the default) browses rides, 102 picks a reference
     * ride for startSortieId, 103 picks a ride to show; the mode decides what a child click does.
     */
    public int listType;
    /**
     * Ride that receives the chosen reference when listType is 102; it comes from the
     * "numSortieAct" extra and defaults to 0.
     */
    public int startSortieId;
    public Animation zoomOutAnimation;
    public SheetLayout bottomSheet;
    public FloatingActionButton fab;
    /**
     * Ride ids laid out by [group][child] in the same order as the adapter's rows, so a packed
     * list position can be mapped back to a ride id.
     */
    public ArrayList<ArrayList<Integer>> sortieIds;
    /**
     * Result of the last GPX parse; it is reset before each parse and stays null when the file
     * can't be opened or parsed.
     */
    public Gpx parsedGpx;
    public Uri fileUri;
    /**
     * Built by launchFilePicker and started only in onFabAnimationEnd, so it must be set before
     * the sheet animation ends.
     */
    public Intent pickerIntent;
    public Ride currentRide;
    public RideImportTask importTask;
    /**
     * Id of the ride that was just deleted from the context menu, kept for the undo action of the
     * snackbar.
     */
    public int pendingSortieId;
    public Handler handler;
    public TapTargetView tipView;

    /**
     * Static and shared by all instances; menu items are told apart only by comparing their titles
     * with this array, so its order fixes what each item does.
     */
    public static String[] contextMenuItems;

    public ListSorties() {
        getClass().getSimpleName();
    }

    /**
     * Charge un curseur contenant les sorties groupées par mois.
     * Le curseur est traité deux fois:
     * - pour récupérer la liste des sorties de chaque mois, et créer
     * le tableau d'identifiants correspondant
     * - pour créer l'adapter correspondant.
     */
    public void bindCursor(Cursor cRides) {
        // Les identifiants sont reconstruits à chaque chargement
        sortieIds.clear();
        // Each row of cRides is one month group; for each one the rides of that month are queried
        // with the same arguments that getChildrenCursor uses, so the id table lines up with the
        // child rows.
        if (cRides.moveToFirst()) {
            do {
                Cursor cRidesForMonth = profilDatabase.querySortiesForMonth(
                        cRides.getInt(cRides.getColumnIndex("date2a")),
                        cRides.getInt(cRides.getColumnIndex("date3")),
                        getString(2131824046),
                        unitFormatter,
                        getString(2131821099));

                // A month with no rides adds no list, which would shift the group indices after
                // it; the grouped query only returns months that have at least one ride.
                if (cRidesForMonth.moveToFirst()) {
                    ArrayList<Integer> idsForMonth = new ArrayList<>();
                    do {
                        idsForMonth.add((int) cRidesForMonth.getLong(cRidesForMonth.getColumnIndex("_id")));
                    } while (cRidesForMonth.moveToNext());
                    sortieIds.add(idsForMonth);
                }
                cRidesForMonth.close();
            } while (cRides.moveToNext());
        }

        // The adapter is created on the first load and only given the new cursor afterwards.
        // changeCursor closes the previous group cursor.
        if (adapter == null) {
            adapter = new SortieTreeAdapter(cRides, this,
                    R.layout.item_group_sorties,
                    R.layout.item_sorties,
                    new String[]{"date2", "date3", "mcount"},
                    new int[]{R.id.it_month, R.id.it_year, R.id.it_count},
                    new String[]{"date1", "date2", "date3", "nom2", "nom1", "distance2", "duree2", "deniv2", "fcmoy2"},
                    new int[]{R.id.it_date1, R.id.it_date2, R.id.it_date3, R.id.it_nom, R.id.it_type,
                            R.id.it_distance, R.id.it_duree, R.id.it_deniv, R.id.it_fcmoy});
            listView.setAdapter(adapter);
        } else {
            adapter.changeCursor(cRides);
        }
        // For example, a first load with two months holding 3 and 1 rides builds [[a, b, c], [d]]
        // and expands only the first month; later reloads keep the user's expanded state.
        if (!groupsExpanded) {
            listView.expandGroup(0);
            if (listType == 100) {
                registerForContextMenu(listView);
            }
        }
        groupsExpanded = true;
    }

    /**
     * Prepares the picker for a single existing file, starting in the folder of the last import,
     * then runs the sheet animation; the picker itself is started from onFabAnimationEnd.
     */
    public void launchFilePicker() {
        pickerIntent = new Intent(context, FilePickerActivity2.class);
        pickerIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        pickerIntent.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
        pickerIntent.putExtra("nononsense.intent.MODE", 0);
        // An empty or missing "pref_path" makes the picker start at the root of external storage.
        String strLastDir = prefs.getString("pref_path", "");
        if (strLastDir != null && strLastDir.length() > 0) {
            pickerIntent.putExtra("nononsense.intent.START_PATH", strLastDir);
        } else {
            pickerIntent.putExtra("nononsense.intent.START_PATH", Environment.getExternalStorageDirectory().getPath());
        }
        bottomSheet.expandFab();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Request 99 is the GPX picker, 113 and 114 come back from the route view opened in modes
        // 103 and 102, and 1113 is the storage-permission path.
        if (requestCode == 99) {
            if (resultCode == RESULT_OK) {
                fileUri = null;
                parsedGpx = null;
                // Multiple selection is turned off in launchFilePicker, so only the first returned
                // uri is used; an empty list leaves fileUri null and nothing is imported.
                ArrayList<Uri> files = (ArrayList<Uri>) Utils.getSelectedFilesFromResult(data);
                if (files.size() > 0) fileUri = files.get(0);

                if (fileUri != null) {
                    // The parent folder is saved so the next launchFilePicker opens in the same
                    // place.
                    String parentPath = Utils.getFileForUri(fileUri).getParent();
                    AppUtils.putString(prefs, "pref_path", parentPath);
                }

                GpxParser parser = new GpxParser();
                FileInputStream in = null;
                try {
                    // A missing file or a parse error only prints a stack trace; parsedGpx stays
                    // null and the block below is skipped without any message to the user.
                    if (fileUri != null) in = new FileInputStream(Utils.getFileForUri(fileUri));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                try {
                    if (in != null) {
                        parsedGpx = parser.parse(in);
                    }
                } catch (XmlPullParserException | IOException e) {
                    e.printStackTrace();
                }

                if (parsedGpx != null) {
                    // Réutilise l'identifiant de la sortie de référence tant qu'elle n'est pas validée
                    Ride ride = profilDatabase.getRide(-1);
                    int referenceId = ride.id;
                    // A referenceId of 0 or an already validated ride means a fresh row is
                    // inserted; otherwise the unvalidated row's id is taken over and the row is
                    // later overwritten by saveRide or removed by deleteRide.
                    if (referenceId == 0 || ride.isValidated) {
                        ride = new Ride();
                        profilDatabase.insertRide(ride);
                    } else {
                        ride = new Ride();
                        ride.id = referenceId;
                    }
                    // The file name, such as "tour.gpx", is only provisional; RideImportTask
                    // replaces it with the last track's name when that name is not empty.
                    ride.name = fileUri.getLastPathSegment();
                    ride.rating = 2.5f;
                    SessionSummary summary = new SessionSummary(context, unitFormatter);
                    summary.labelEnabled = true;
                    ride.summary = summary.describe();
                    ride.sportType = 1;
                    ride.mode = 1;
                    // Rider weight and heart-rate bounds come from preferences; a stored 0 for the
                    // bounds falls back to 60 and 180.
                    ride.weight = prefs.getFloat("poids", 0.0F);
                    int fckMin = prefs.getInt("fcminutilise", 0);
                    int fckMax = prefs.getInt("fcmaxutilise", 0);
                    ride.hrMin = (fckMin == 0) ? 60 : fckMin;
                    ride.hrMax = (fckMax == 0) ? 180 : fckMax;

                    currentRide = ride;
                    // The activity is passed as the listener. Both onSegmentUpdate and
                    // onPostExecute cast it back to ListSorties to reach the database, preferences
                    // and views.
                    importTask = new RideImportTask(context, parsedGpx, currentRide, this);
                    // The task shows a progress dialog, replays the points in the background and
                    // then saves or deletes the ride in onPostExecute.
                    importTask.execute();

                }
            }
        } else if (requestCode == 113) {
            // Both route-view results are passed on unchanged to this activity's caller, and this
            // list is closed.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
        } else if (requestCode == 114) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
        }

        // Checked apart from the chain above; a non-OK result shows a timed toast, and an OK
        // result opens the picker.
        if (requestCode == 1113) {
            if (resultCode != RESULT_OK) {
                UiUtils.showTimedToast(context, getString(2131824081), 3000);
            } else {
                launchFilePicker();
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Every item is added with the clicked view's id, so this starts as the view id and is
        // replaced by the ride id for child rows only.
        int rideId = item.getItemId();
        ExpandableListView.ExpandableListContextMenuInfo info =
                (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
        int type = ExpandableListView.getPackedPositionType(info.packedPosition);
        if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
            int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
            // Maps the packed position through sortieIds, which relies on bindCursor having built
            // the table in the adapter's row order.
            rideId = sortieIds.get(groupPos).get(childPos);
        }
        // Items 0 to 6 open the ride, its statistics, the replay, the route view in mode 1000, the
        // ride screen in mode 4, delete the ride, or export it to GPX.
        if (item.getTitle().equals(contextMenuItems[0])) {
            openSortie(rideId, null);
        } else if (item.getTitle().equals(contextMenuItems[1])) {
            Intent intent = new Intent(getApplicationContext(),
                    Statistiques.class);
            intent.putExtra("numSortie", rideId);
            startActivity(intent);
        } else if (item.getTitle().equals(contextMenuItems[2])) {
            Intent intent = new Intent(getApplicationContext(),
                    Play.class);
            intent.putExtra("id", rideId);
            startActivity(intent);
        } else if (item.getTitle().equals(contextMenuItems[3])) {
            Intent intent = new Intent(getApplicationContext(),
                    VueParcours.class);
            intent.putExtra("type", 1000);
            intent.putExtra("numSortieChoisie", rideId);
            startActivity(intent);
        } else if (item.getTitle().equals(contextMenuItems[4])) {
            Intent intent = new Intent(getApplicationContext(),
                    MaSortie.class);
            intent.putExtra("numSortie", rideId);
            intent.putExtra("type", 4);
            startActivity(intent);
        } else if (item.getTitle().equals(contextMenuItems[5])) {
            // The ride is deleted at once; the snackbar's RestoreSortieListener offers an undo,
            // and pendingSortieId tells it which ride to restore.
            profilDatabase.deleteRide(rideId);

            // Stores a value derived from the current time through AppUtils.divide under
            // "last_ride".
            double now = System.currentTimeMillis();
            int lastRideVal = (int) AppUtils.divide(now, now, now, 1000.0);
            AppUtils.putInt(prefs, "last_ride", lastRideVal);

            UiUtils.showSnackbar(context, fab, getString(2131820998),
                    getString(2131824127), 5000,
                    new RestoreSortieListener(this));
            pendingSortieId = rideId;
            reloadSorties();
        } else if (item.getTitle().equals(contextMenuItems[6])) {
            // The ride and all its track points are read on the UI thread, before the export task
            // starts.
            Ride ride = profilDatabase.getRide(rideId);
            ArrayList<TrackPoint> points = profilDatabase.getTrackPoints(rideId);
            new GpxExportTask(context, ride, points, this).execute(rideId);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The context field is set before super.onCreate so it is already filled in when the base
        // class's onCreate runs.
        context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listsorties);
        handler = new Handler();
        sortieIds = new ArrayList<>();

        // Loaded before any menu can be built, because both onCreateContextMenu and
        // onContextItemSelected read this array.
        contextMenuItems = getResources().getStringArray(R.array.context_menu_sorties);

        listType = getIntent().getIntExtra("type", 100);
        startSortieId = getIntent().getIntExtra("numSortieAct", 0);
        primaryColor = ContextCompat.getColor(this, R.color.colorPrimary);

        fab = findViewById(R.id.fab_sorties);
        bottomSheet = findViewById(R.id.bottom_sheet);
        listView = findViewById(R.id.listview);
        LinearLayout emptyView = findViewById(android.R.id.empty);
        listView.setEmptyView(emptyView);

        // The picking modes 102 and 103 get their own title and keep the import button hidden.
        if (listType == 102
                || listType == 103) {
            setTitle(2131820687);
        } else {
            setTitle(2131823760);
            fab.setVisibility(View.VISIBLE);
        }
        // Loader 1 delivers the month cursor to onLoadFinished; reloadSorties restarts that same
        // id.
        loaderManager = LoaderManager.getInstance(this);
        loaderManager.initLoader(1, null, this);
        zoomOutAnimation = AnimationUtils.loadAnimation(this,
                R.anim.zoom_out);
        zoomOutAnimation.setFillAfter(true);

        // The id passed here is the child row's _id, so no lookup through sortieIds is needed.
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view,
                                        int groupPosition, int childPosition, long id) {
                if (listType == 100) {
                    openSortie((int) id, view.findViewById(R.id.it_nom));
                }
                // Mode 102 saves the clicked ride as startSortieId's reference before the route
                // view opens, and result 114 then closes this list.
                if (listType == 102) {
                    Ride ride = profilDatabase.getRide(startSortieId);
                    ride.sortieRef = (int) id;
                    profilDatabase.saveRide(ride);
                    Intent intent = new Intent(getApplicationContext(),
                            VueParcours.class);
                    intent.putExtra("numSortieChoisie", ride.sortieRef);
                    intent.putExtra("type", 1001);
                    startActivityForResult(intent, 114);
                }
                // Mode 103 only opens the route view for the clicked ride; result 113 then closes
                // this list.
                if (listType == 103) {
                    Intent intent = new Intent(getApplicationContext(),
                            VueParcours.class);
                    intent.putExtra("numSortieChoisie", (int) id);
                    intent.putExtra("type", 1002);
                    startActivityForResult(intent, 113);
                }
                return true;
            }
        });
        // The sheet has to know its fab and listener before launchFilePicker calls expandFab.
        bottomSheet.setFab(fab);
        bottomSheet.setFabAnimationEndListener(this);

        long now = System.currentTimeMillis();
        int nowSeconds = (int) (now / 1000d);

        // The import tip is shown only while no import has succeeded, since RideImportTask sets
        // "target_list_import" on success.
        boolean tipsShown = prefs.getBoolean("target_list_import", false);
        if (!tipsShown) {
            boolean hasRides = false;
            // Opens the readable database here to check for at least one valid, undeleted ride
            // before the tip is offered.
            profilDatabase.db = profilDatabase.getReadableDatabase();
            Cursor cur = profilDatabase.db.rawQuery(
                    "SELECT  * FROM sortie WHERE est_valide = 1 AND est_efface = 0 ", null);
            if (cur.moveToFirst()) hasRides = true;
            cur.close();

            int lastDisplayDate = prefs.getInt("target_list_last", 0);
            int lastDisplayDateC = prefs.getInt("target_compt_last", 0);
            // Times are in seconds: the tip needs its last showing to be over 432000 seconds (five
            // days) old and "target_compt_last" over 3600 seconds (one hour) old.
            if (hasRides && lastDisplayDate < (nowSeconds - 432000) && lastDisplayDateC < (nowSeconds - 3600)) {
                final int finalNowSeconds = nowSeconds;
                // Shown 3000 ms after creation and not cancelable; the time of showing is saved
                // when the tip actually appears, not when it is scheduled.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TapTarget config = TapTarget.forView(
                                findViewById(R.id.fab_sorties),
                                getString(2131824117),
                                getString(2131824118)
                        );
                        config.cancelable(false);
                        tipView = TapTargetView.showFor(ListSorties.this, config);
                        AppUtils.putInt(prefs, "target_list_last", finalNowSeconds);
                    }
                }, 3000);
            }
        }
    }

    /**
     * Only child rows get a menu; a group row produces an empty menu.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // A 100 ms vibration marks the long press when a vibrator is present.
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(100);
        }
        ExpandableListView.ExpandableListContextMenuInfo info =
                (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
        int type = ExpandableListView.getPackedPositionType(info.packedPosition);
        int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
        int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
        if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            int sortieId = sortieIds.get(groupPos).get(childPos);
            Ride ride = profilDatabase.getRide(sortieId);
            menu.setHeaderTitle(ride.name);
            // All items share group 0, the view id and order 0, so their titles are the only thing
            // that distinguishes them in onContextItemSelected.
            for (String menuItem : contextMenuItems) {
                menu.add(0, v.getId(), 0, menuItem);
            }
        }
    }

    /**
     * Handles the fab click; ButtonOnClick only acts on the fab_sorties id.
     */
    public void ButtonOnClick(View target) {
        int targetId = target.getId();
        if (targetId == R.id.fab_sorties) {
            // When ensureStoragePermission returns false, the picker is opened later from request
            // code 1113, either in onRequestPermissionsResult or in onActivityResult.
            if (ensureStoragePermission()) launchFilePicker();
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * Every loader id gets the month-summary loader; when profilDatabase is null, null is returned
     * instead.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        SortieMonthLoader loader = null;
        if (profilDatabase != null) {
            return new SortieMonthLoader(this, profilDatabase, getString(2131821099));
        }
        return loader;
    }

    /**
     * With a shared view, the ride screen opens with a scene transition on the "title" element; a
     * null view starts it without one.
     */
    public void openSortie(int rideId, View view) {
        Intent intent = new Intent(getApplicationContext(), MaSortie.class);
        intent.putExtra("numSortie", rideId);
        intent.putExtra("type", 0);
        if (view == null) {
            startActivity(intent);
        } else {
            startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(this, view, "title").toBundle());
        }
    }

    /**
     * Fires when the sheet's expand animation ends, which is when the prepared picker intent is
     * started with request 99.
     */
    @Override
    public void onFabAnimationEnd() {
        startActivityForResult(pickerIntent, 99);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only request 1113 is handled: the picker opens when the first permission is granted, and a
     * toast is shown when it is denied or the result is empty.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1113) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchFilePicker();
            } else {
                UiUtils.showTimedToast(context, getString(2131824081), 3000);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A tip still visible when the activity resumes is dismissed.
        if (tipView != null && tipView.isVisible()) tipView.dismiss(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Collapses the sheet that was expanded for the picker so the fab is back when the user
        // returns.
        if (bottomSheet.isFabExpanded()) bottomSheet.contractFab();

        // Reloads only after the first bind, so rides changed in other screens show up without
        // running a second load alongside initLoader.
        if (adapter != null) reloadSorties();

        /* Recréation de l'activité si un changement est survenu */
        if (pendingFlag || ((prefChangeCount & 0x60) != 0)) {
            // Recreated when pendingFlag is set or either bit of prefChangeCount in mask 0x60 is
            // set.
            recreate();
        }
    }

    /**
     * Restarting loader 1 runs the month query again and ends in bindCursor, which rebuilds
     * sortieIds.
     */
    public void reloadSorties() {
        loaderManager.restartLoader(1, null, this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The loader result is always treated as a Cursor and bound directly.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        bindCursor((Cursor) data);
    }

    /**
     * Groups come from the month cursor and children from a query run for each month; the from/to
     * arrays given in bindCursor map cursor columns to row views.
     */
    public class SortieTreeAdapter extends SimpleCursorTreeAdapter {
        public SortieTreeAdapter(Cursor cursor, Context context, int groupLayout, int childLayout,
                                 String[] groupFrom, int[] groupTo, String[] childFrom, int[] childTo) {
            super(context, cursor, groupLayout, groupFrom, groupTo, childLayout, childFrom, childTo);
        }

        /**
         * Uses the same month number, year and arguments as bindCursor, so child row order matches
         * the sortieIds table.
         */
        @Override
        public Cursor getChildrenCursor(Cursor groupCursor) {
            Cursor c = profilDatabase.querySortiesForMonth(
                    groupCursor.getInt(groupCursor.getColumnIndex("date2a")),
                    groupCursor.getInt(groupCursor.getColumnIndex("date3")),
                    getString(2131824046),
                    unitFormatter,
                    getString(2131821099));
            c.moveToFirst();

            return c;
        }
    }

    /**
     * Loads one row per month that has valid, undeleted rides; monthColumn names the column of
     * table mois holding the month's label.
     */
    public static class SortieMonthLoader extends CursorLoader {
        public BikeDatabase database;
        public String monthColumn = "";

        public SortieMonthLoader(Context context, BikeDatabase database, String monthColumn) {
            super(context);
            this.database = database;
            this.monthColumn = monthColumn;
        }

        @Override
        public Cursor loadInBackground() {
            Cursor sortiesCursor = null;
            if (database != null) {
                // The inner query groups rides by month number and by a year string that carries a
                // trailing space, counts them as text such as "(4)", and orders them by date
                // descending. The join on mois._id puts the month label in date2, and the selected
                // _id is the month number from mois, which serves as the group row id.
                String query = "SELECT _id, mois." + monthColumn
                        + " as date2, date2a, date3, mcount"
                        + " FROM ("
                        + " SELECT CAST(strftime('%m', datetime(date, 'unixepoch')) as INTEGER) as date2a"
                        + ", strftime('%Y ', datetime(date, 'unixepoch')) as date3"
                        + ", '('||count(*)||')' as mcount"
                        + "  FROM sortie"
                        + " WHERE est_valide = 1 AND est_efface = 0 "
                        + " GROUP BY date2a, date3"
                        + "  ORDER BY date DESC) as sel2, mois"
                        + "  WHERE (sel2.date2a =mois._id)";
                sortiesCursor = database.db.rawQuery(query, null);
            }
            return sortiesCursor;
        }
    }

    /**
     * Replays the points of a parsed GPX through a GpsTracker in the background, storing positions
     * as it goes and filling the ride's totals; onPostExecute then saves or removes the ride row.
     */
    public static class RideImportTask extends AsyncTask<Integer, Integer, Void>
            implements LocationCallback {
        public WeakReference<Context> contextRef;
        public Gpx gpx;
        public Ride ride;
        public RideImportListener listener;
        public ProgressDialog progressDialog;
        public int totalPoints = 0;
        /**
         * Set during doInBackground and read on the UI thread in onPostExecute; noTrackData means
         * no usable timing, while failed means an exception was thrown.
         */
        public boolean failed, noTrackData;

        /**
         * Heart rate and cadence of the point being replayed, stored with every position that
         * onSegmentUpdate inserts.
         */
        public int lastPulse = 0;
        public int lastCadence = 0;

        public String logTag = "ListSorties";

        @Override
        public void onLocationChanged(Location location) {
        }

        /**
         * Each segment update from the tracker becomes one position row under ride.id, tagged with
         * the current point's heart rate and cadence.
         */
        @Override
        public void onSegmentUpdate(int type, int total,
                                   float instantSpeed, long movingTime, float power, int elevation) {
            ((ListSorties) listener).profilDatabase.insertPosition(
                    ride.id, type, total, instantSpeed, movingTime, power, elevation, lastPulse, lastCadence);
        }

        /**
         * Only a weak reference to the context is kept; the listener is kept strongly and cast to
         * ListSorties later.
         */
        public RideImportTask(Context context, Gpx gpx, Ride ride, RideImportListener listener) {
            contextRef = new WeakReference<>(context);
            this.gpx = gpx;
            this.ride = ride;
            this.listener = listener;
        }

        @Override
        public Void doInBackground(Integer... params) {
            GpsTracker speedTracker;
            float averagePulse = 0f;
            float averageCadence = 0f;
            try {
                // The tracker is given this task as its callback, with smoothing off, no altitude
                // offset and the stationary state set.
                speedTracker = new GpsTracker(true, this, null);
                speedTracker.smoothing = false;
                speedTracker.altitudeOffset = 0.0d;
                speedTracker.setStationary(true);

                // Vérification de la présence de données temporelles
                if (gpx.tracks.get(0).segments.get(0).points.get(0).timing == null) {
                    noTrackData = true;
                    return null;
                }

                String rideName = "";
                int i = 0;
                // The name is taken from the last track: tracks named "A" and then unnamed leave
                // rideName empty, and the ride keeps the file name.
                for (Track track : gpx.tracks) {
                    if (track.name == null) {
                        rideName = "";
                    } else {
                        rideName = track.name;
                    }
                    for (TrackSegment segment : track.segments) {
                        for (GpxTrackPoint point : segment.points) {
                            Location loc = new Location("");
                            loc.setLatitude(point.latitude);
                            loc.setLongitude(point.longitude);
                            loc.setAltitude(point.altitude);
                            loc.setTime(point.timing.getMillis());
                            // Heart rate and cadence are set before updateLocation so that any
                            // onSegmentUpdate call it raises stores this point's values.
                            lastPulse = point.heartRate;
                            lastCadence = point.cadence;
                            speedTracker.updateLocation(loc);
                            // Zero readings are skipped, so points without a sensor value leave
                            // the running heart-rate and cadence values unchanged; those values
                            // are combined through blendSpeed.
                            if (lastPulse != 0) {
                                Log.v(logTag, "averagePulse = " + averagePulse + " - pulse=" + lastPulse);
                                averagePulse = (float) speedTracker.blendSpeed(averagePulse, lastPulse);
                                Log.v(logTag, "averagePulse = " + averagePulse);
                            }
                            if (lastCadence != 0) {
                                averageCadence = (float) speedTracker.blendSpeed(averageCadence, lastCadence);
                            }
                            // The point counter across all tracks drives the horizontal progress
                            // bar whose maximum was set in onPreExecute.
                            publishProgress(i);
                            i++;
                        }
                    }
                }
                if (!rideName.equals("")) ride.name = rideName;
                // Vérification de la mise à jour des données temporelles
                if (speedTracker.totalTime == 0) {
                    // If the tracker's totalTime is still 0 after all points are replayed, the
                    // file is treated as having no timing, just like a missing timestamp.
                    noTrackData = true;
                    return null;
                }

                try {
                    // Tracker times are in milliseconds and the ride stores seconds: a
                    // movingStartTime of 1 500 000 ms becomes a date of 1500, and 90 000 ms of
                    // totalTime becomes a duration of 90.
                    ride.date = (long) (speedTracker.movingStartTime / 1000d);
                    ride.distance = (int) speedTracker.totalDistance;
                } catch (Exception e) {
                    failed = true;
                    return null;
                }
                try {
                    ride.duration = (int) (speedTracker.totalTime / 1000d);
                    ride.averageSpeed = speedTracker.getAverageSpeed();
                    ride.elevationGain = (int) speedTracker.getAscentTotal();
                    ride.isValidated = true;
                    ride.isDeleted = false;
                    ride.averageHeartRate = (int) averagePulse;
                    ride.averageCadence = (int) averageCadence;
                    // Marks the ride validated and not deleted, so it passes the est_valide and
                    // est_efface filters of the list queries once saved.
                    speedTracker.context = null;
                } catch (Exception e) {
                    failed = true;
                }
            } catch (Exception e) {
                // Any exception elsewhere in the replay ends the import as failed.
                failed = true;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            progressDialog.dismiss();
            ListSorties sorties = (ListSorties) listener;
            // Success saves the ride, stores the current time in seconds under "last_ride" and
            // sets "target_list_import" so the import tip in onCreate is not offered again.
            if (!failed && !noTrackData) {
                sorties.profilDatabase.saveRide(ride);
                double now = System.currentTimeMillis();
                AppUtils.putInt(sorties.prefs, "last_ride", (int) (now / 1000.0));
                SharedPreferences.Editor editor = sorties.prefs.edit();
                editor.putBoolean("target_list_import", true);
                editor.apply();
                UiUtils.showSnackbar(sorties.context, sorties.fab, sorties.getString(2131824020), "", 2000, null);
                Intent intent = new Intent(sorties.getApplicationContext(), MaSortie.class);
                intent.putExtra("type", 3);
                intent.putExtra("numSortie", ride.id);
                // Opens the new ride in the ride screen's mode 3 with a fixed set of intent flags,
                // then reloads this list.
                intent.setFlags(608174080);
                sorties.startActivity(intent);
                sorties.reloadSorties();
            } else {
                // On failure the ride row, whether newly inserted or reused, is deleted; if both
                // flags are set, both snackbars are shown.
                sorties.profilDatabase.deleteRide(ride.id);
                if (noTrackData) {
                    UiUtils.showSnackbar(sorties.context, sorties.fab, sorties.getString(2131821018), "", 3000, null);
                }
                if (failed) {
                    UiUtils.showSnackbar(sorties.context, sorties.fab, sorties.getString(2131821016), "", 3000, null);
                }
            }
        }

        @Override
        public void onProgressUpdate(Integer... params) {
            super.onProgressUpdate(params);
            progressDialog.setProgress(params[0]);
        }

        /**
         * Runs on the UI thread before doInBackground; if the context is gone it returns early and
         * no dialog is created.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (contextRef.get() == null) return;
            progressDialog = new ProgressDialog(contextRef.get());
            progressDialog.setMessage(contextRef.get().getText(2131821021));
            progressDialog.setTitle(contextRef.get().getText(2131821020));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The total number of points over all segments becomes the bar's maximum, matching the
            // counter sent by publishProgress.
            for (Track track : gpx.tracks) {
                for (TrackSegment segment : track.segments) {
                    totalPoints += segment.points.size();
                }
            }
            progressDialog.setMax(totalPoints);
            progressDialog.show();
            failed = false;
        }
    }

    /**
     * Builds a GPX 1.1 file from the stored track points of a ride, writes it into the Documents
     * folder of external storage and reports the file path or a failure in a snackbar.
     */
    public static class GpxExportTask extends AsyncTask<Integer, Integer, Void> {
        public WeakReference<Context> contextRef;
        public Ride ride;
        public ArrayList<TrackPoint> points;
        public ProgressDialog progressDialog;
        public File exportDir;
        public GpxExportListener listener;
        public boolean written;

        public GpxExportTask(Context context, Ride ride, ArrayList<TrackPoint> points, GpxExportListener listener) {
            contextRef = new WeakReference<Context>(context);
            this.ride = ride;
            this.points = points;
            this.listener = listener;
        }

        /**
         * The points are written in the order given, and each point's time is the ride's start
         * time plus that point's offset.
         */
        @Override
        public Void doInBackground(Integer... params) {
            // The Documents path under external storage is a fallback; KitKat and later use the
            // public Documents directory.
            exportDir = new File(Environment.getExternalStorageDirectory(), "/Documents");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                exportDir = Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            }
            long date = ride.date;
            String rideName = ride.name;
            // Slashes and backslashes become underscores, so a ride "Col/Nord" with id 42 is
            // written as "BP_Col_Nord_n42.gpx"; a null name becomes "null".
            String fileName = String.format(Locale.getDefault(),
                    "BP_%1$s_n%2$d.gpx", String.valueOf(rideName).replace('/', '_').replace('\\', '_'), ride.id);
            //noinspection ResultOfMethodCallIgnored
            exportDir.mkdirs();
            // When the folder can't be written, nothing is written and written stays false, so the
            // failure message is shown.
            if (exportDir.canWrite()) {
                String headElement = "<name>" + rideName + "</name>\n";
                // GPX 1.1 puts <number> before <trkseg>, where the parser reads it back.
                String numberElement = AppUtils.buildString(AppUtils.newStringBuilder("<number>"),
                        ride.id, "</number>\n" + "<trkseg>\n");
                StringBuilder stringBuilder = new StringBuilder();
                // Times are formatted in the device's default time zone with a numeric offset such
                // as +0200, not converted to UTC.
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                int i = 0;
                for (TrackPoint point : points) {
                    stringBuilder.append("<trkpt lat=\"");
                    // Coordinates are stored as micro-degrees; 48856614 becomes 48.856614.
                    stringBuilder.append(point.latitudeE6 / 1000000d);
                    stringBuilder.append("\" lon=\"");
                    stringBuilder.append(point.longitudeE6 / 1000000d);
                    stringBuilder.append("\">\n");
                    stringBuilder.append(" <ele>");
                    stringBuilder.append(point.altitude);
                    stringBuilder.append("</ele>\n");
                    stringBuilder.append(" <time>");
                    // ride.date is in seconds and the offset is added as milliseconds, so a date
                    // of 1000 and an offset of 5000 give 1 005 000 ms.
                    long pointTime = date * 1000 + (long) point.timestamp;
                    String dateString = format.format(new Date(pointTime));
                    stringBuilder.append(dateString);
                    stringBuilder.append("</time>\n");
                    // The extension block is written only when heart rate or cadence is non-zero,
                    // and each value only when it is non-zero itself.
                    if (point.heartRate != 0 || point.cadence != 0) {
                        stringBuilder.append("  <extensions>\n");
                        stringBuilder.append("   <gpxtpx:TrackPointExtension>\n");
                        if (point.heartRate != 0) {
                            stringBuilder.append("    <gpxtpx:hr>");
                            stringBuilder.append(point.heartRate);
                            stringBuilder.append("</gpxtpx:hr>\n");
                        }
                        if (point.cadence != 0) {
                            stringBuilder.append("    <gpxtpx:cad>");
                            stringBuilder.append(point.cadence);
                            stringBuilder.append("</gpxtpx:cad>\n");
                        }
                        stringBuilder.append("   </gpxtpx:TrackPointExtension>\n");
                        stringBuilder.append("  </extensions>\n");
                    }
                    stringBuilder.append("</trkpt>\n");
                    publishProgress(i);
                    i++;
                }

                // An existing file with the same name is overwritten, because the writer is opened
                // with append set to false.
                File out = new File(exportDir, fileName);
                try (FileWriter writer = new FileWriter(out, false)) {
                    writer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n" +
                            "<?xml-stylesheet type=\"text/xsl\" href=\"details.xsl\"?>\n" +
                            "<gpx\n" +
                            " version=\"1.1\"\n" +
                            " creator=\"BikePower\"\n" +
                            " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n" +
                            " xmlns=\"http://www.topografix.com/GPX/1/1\"\n" +
                            " xmlns:topografix=\"http://www.topografix.com/GPX/Private/TopoGrafix/0/1\"\n" +
                            "xmlns:gpxtpx=\"http://www.garmin.com/xmlschemas/TrackPointExtension/v1\"\n" +
                            " xsi:schemaLocation=\"http://www.topografix.com/GPX/1/1 \n" +
                            "http://www.topografix.com/GPX/1/1/gpx.xsd \n" +
                            "http://www.topografix.com/GPX/Private/TopoGrafix/0/1 \n" +
                            "http://www.topografix.com/GPX/Private/TopoGrafix/0/1/topografix.xsd\">\n" +
                            "<trk>\n");
                    writer.append(headElement);
                    writer.append(numberElement);
                    writer.append(stringBuilder.toString());
                    writer.append("</trkseg></trk></gpx>");
                    writer.flush();
                    // written turns true only after the whole document has been appended and
                    // flushed; an IOException leaves it false.
                    written = true;
                } catch (IOException e) {
                    written = false;
                }
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(contextRef.get());
            progressDialog.setMessage(contextRef.get().getText(2131821023));
            progressDialog.setTitle(contextRef.get().getText(2131821022));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The maximum is one more than the number of points, while progress stops at the last
            // point's index, so the bar ends two steps short of full.
            progressDialog.setMax(points.size() + 1);
            progressDialog.show();
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            progressDialog.setProgress(progress[0]);
        }

        @Override
        public void onPostExecute(Void aVoid) {
            progressDialog.dismiss();
            ListSorties sorties = (ListSorties) listener;
            // The snackbar shows the export message followed by the folder path when written is
            // true, or the failure string otherwise; the list is then reloaded.
            UiUtils.showSnackbar(sorties.context, sorties.fab, written ? String.format(Locale.getDefault(),
                    "%1$s %2$s", sorties.getString(2131821044), exportDir.toString())
                    : sorties.getString(R.string.msg_failure_gpx_export), "",
                    7000, null);
            sorties.reloadSorties();
        }
    }
}
