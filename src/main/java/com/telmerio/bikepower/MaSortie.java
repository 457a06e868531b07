/*
 * Shows one stored ride and, depending on the "type" extra, lets the user view it (mode 0) or edit
 * it (modes 2, 3 and 4). onCreate loads the ride into sortieData, shows or hides widgets for the
 * mode and fills them in. The spinner, rating and click listeners write into sortieData as the
 * user works. saveSortie reads the inputs, clamps them, saves the ride and starts SimulationTask.
 * That task rebuilds a power model from the ride's track points and saves the ride again with peak
 * power and calories. awaitingResult lets onStop skip the automatic save after an explicit save or
 * while a ride chooser is open.
 */
package com.telmerio.bikepower;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.github.fabtransitionactivity.SheetLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.DismissClickListener;
import unnamed.Lap;
import unnamed.NoOpDialogListener;
import unnamed.PowerModel;
import unnamed.Profil;
import unnamed.Ride;
import unnamed.RouteAnalyzer;
import unnamed.SortieValueListener;
import unnamed.TrackPoint;
import unnamed.UiUtils;

/**
 * Acts as the listener for its own buttons, spinners, rating bars and sheet animation, and
 * branches on sortieType throughout.
 */
public class MaSortie extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemSelectedListener, RatingBar.OnRatingBarChangeListener, SheetLayout.OnFabAnimationEndListener {

    public FloatingActionButton mainFab;
    public TextView speedLabel, windSpeedLabel, weightLabel, elevationLabel, distanceLabel, timeLabel, heartRateLabel, rpmLabel, avgHeartRateLabel, maxHeartRateLabel;
    public TextView ratingLabel, secondRatingLabel, sortieDetailLabel, dateLabel, notesLabel, sortieNameLabel;
    public TextView extraLabel, headerLabel;
    public Ride sortieData;
    /**
     * Loaded from the stored hrMin and hrMax only when in range, otherwise left at 0; saveSortie
     * writes them back to hrMin and hrMax.
     */
    public int avgHeartRate, maxHeartRate;
    public Spinner sortieTypeSpinner, directionSpinner, surfaceSpinner;
    public EditText nameInput, windSpeedInput, notesInput, avgHeartRateInput, maxHeartRateInput, weightInput;
    public String dateText;                                      // formatted text for the display date
    public FloatingActionButton secondaryFab;
    public int sortieType;                                       // mode passed in with the intent
    public String[] sortieNames;
    public float weight;                                         // rider weight
    /**
     * The three ready flags make each spinner ignore its first selection callback, which
     * setSelection in onCreate triggers. awaitingResult is cleared in onStart and checked in
     * onStop. buttonPanelExpanded is kept across recreation under "ll9".
     */
    public boolean sortieTypeReady = false, directionSpinnerReady = false, surfaceSpinnerReady = false, buttonPanelExpanded, awaitingResult;
    public RatingBar ratingBar, secondaryRatingBar;
    public Button toggleButton;
    public LinearLayout extraPanel;
    public LinearLayout powerRow, heartRateRow;
    /**
     * Matched by position to the nom_sorties string array, which gives each profile its label.
     */
    public ArrayList<Profil> sortieList;                         // saved profiles
    public Animation popAnimation;
    public AppCompatCheckBox checkBox;
    public ImageView infoIcon, distanceIcon, speedIcon, elevationIcon, heartRateIcon, rpmIcon;
    public SheetLayout bottomSheet;
    public Intent statsIntent;

    /**
     * Passed to SimulationTask.execute; doInBackground never reads its arguments.
     */
    public static final int ZERO_VALUE = 0;

    /**
     * Runs when the sheet animation started by bottomSheet.expandFab finishes, and opens the
     * statistics screen for the current ride id.
     */
    @Override
    public void onFabAnimationEnd() {
        statsIntent = new Intent(getApplicationContext(), Statistiques.class);
        statsIntent.putExtra("numSortie", sortieData.id);
        startActivity(statsIntent);
    }

    // Shows or hides the extra sortie info
    public void showSortieDetail(int selectedType, int id) {
        // types 2 to 5 have a detail to display
        if(selectedType >= 2 && selectedType < 6) {
            // Each type reads id differently: 2 as a ride id, 3 as minutes, 4 as a stored distance
            // and 5 as a stored height.
            String detailText = "";
            if(selectedType == 2) {    //trip
                Ride sortie = profilDatabase.getRide(id);
                detailText = sortie.name;
            } else if(selectedType == 3) { // duration in minutes
                // The 60L makes the product long before it can overflow int; for example, 90
                // minutes gives 90 * 60 * 1000 = 5,400,000 ms.
                long timeDiff = id * 60L * 1000;
                detailText = UiUtils.formatDuration(timeDiff);
            } else if(selectedType == 4) { // distance
                // The converted distance is cut to a whole number before it is shown with the unit
                // name.
                detailText = String.format(Locale.getDefault(),"%1$d %2$s", (int) unitFormatter.toLongDistanceUnit(id), unitFormatter.longDistanceUnit);
            } else if(selectedType == 5) { // elevation
                detailText = String.format(Locale.getDefault(),"%1$d %2$s", (int) unitFormatter.toHeightUnit(id), unitFormatter.heightUnit);
            }
            // set text and show layout and textview
            sortieDetailLabel.setText(detailText);
            findViewById(R.id.ll_sortie2b).setVisibility(View.VISIBLE);
            sortieDetailLabel.setVisibility(View.VISIBLE);
        } else { // hide if invalid
            // Only the label is hidden here; the ll_sortie2b row keeps whatever visibility it
            // already had.
            sortieDetailLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Copies every editable field into sortieData with range checks, saves it, starts the power
     * recalculation and marks the save as done. It runs from the save buttons and from onStop.
     */
    public final void saveSortie() {
        int windSpeed;
        String sortieName;
        // read from edittext
        windSpeed = (int) readFloat(windSpeedInput);

        // The truncated input is accepted only in 0..149. Anything else, including a negative
        // entry, stores a wind speed of 0.
        if (windSpeed < 0 || windSpeed >= 150) { // out of range values are reset to 0
            sortieData.windSpeed = 0.0F;
        } else {
            // The input is in the user's speed unit and is converted back to the stored unit.
            sortieData.windSpeed = unitFormatter.fromSpeedUnit(windSpeed);
        }

        // In mode 2 the heart rate row is hidden, so the values loaded in onCreate are kept as
        // they are.
        if (sortieType != 2) { // read heart rate inputs unless type 2
            avgHeartRate = (int) readFloat(avgHeartRateInput);
            maxHeartRate = (int) readFloat(maxHeartRateInput);
        }

        // The weight input is shown only in modes 3 and 4; every other mode takes the rider weight
        // from the "poids" preference.
        if (sortieType == 3 || sortieType == 4)
            weight = unitFormatter.fromWeightUnit(readFloat(weightInput));
        else {
            weight = prefs.getFloat("poids", 0.0F);
        }

        // A missing preference reads as 0, which is below 40, so the ride gets 70; an entry of 125
        // also becomes 70.
        if (weight < 40.0F || weight > 120.0F) // weight outside 40..120
            weight = 70f;                      // use default weight of 70

        // Modes 3 and 4 keep the stored date. Other modes stamp the current time in seconds, which
        // onCreate multiplies by 1000 to display it.
        if (sortieType != 3 && sortieType != 4) {
            sortieData.date = System.currentTimeMillis() / 1000L;
        }

        String text = nameInput.getText().toString();

        // Ride id 1 gets its own fixed string, and any other id is put into a format string, so
        // the fallback name depends on the id.
        String defaultName = sortieData.id == 1 ? getString(2131824125) : String.format(getString(2131824124), sortieData.id);

        sortieName = text;
        // The fallback name is used only in modes 2, 3 and 4; in any other mode an empty name is
        // stored as empty.
        if (sortieName.equals("") && (sortieType == 3 || sortieType == 2 || sortieType == 4))
            sortieName = defaultName;

        sortieData.name = sortieName;
        sortieData.notes = notesInput.getText().toString();
        sortieData.hrMin = avgHeartRate;
        sortieData.hrMax = maxHeartRate;
        sortieData.weight = weight;
        if (sortieType == 3 || sortieType == 4) {
            // The checkbox is ticked for an outdoor ride, so its value is stored inverted;
            // onCreate sets it the same way, as !indoor.
            sortieData.indoor = !checkBox.isChecked();
        }

        // This first save stores the user's edits at once. The SimulationTask started next reads
        // the same sortieData and saves it again with maxPower and calories.
        profilDatabase.saveRide(sortieData);

        //re calculate stats on sortie
        new SimulationTask().execute(ZERO_VALUE);

        awaitingResult = true; // skip the save in onStop
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 99 is the ride chooser opened by onItemSelected when the user picks sport type
        // 2; a cancelled result changes nothing.
        if(requestCode == 99) { // sortie selection
            if(resultCode == RESULT_OK) { // got a result
                int sortieNumber = data.getIntExtra("numSortieChoisie", 0); // get sortie id
                sortieData.sportType = 2;
                // The chosen ride id goes into sortieRef, which showSortieDetail later reads as a
                // ride id for type 2.
                sortieData.sortieRef = sortieNumber;
                showSortieDetail(2, sortieNumber); // update sortie detail
            }
        } else { // any other request resets the type
            // Any other request code resets the ride to sport type 1 with no reference and hides
            // the detail label.
            sortieData.sportType = 1;
            sortieData.sortieRef = 0;
            showSortieDetail(1, 0);
        }
    }

    public void onClick(View view) {
        switch(view.getId()) {
        // if info was pressed
            case R.id.iv_info:
                LayoutInflater inflater = LayoutInflater.from(this);
                View infoDialogView = inflater.inflate(R.layout.alertdialogcontainer, null); //create dialog
                TextView text = infoDialogView.findViewById(R.id.textmsg); // get resource text

                // The two-argument Html.fromHtml exists from API 24; older devices use the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {        //set text in html or not
                    text.setText(Html.fromHtml(getString(2131824092), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    text.setText(Html.fromHtml(getString(2131824092)));
                }

                // build alert dialog
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle(getString(2131824112));
                dialog.setView(infoDialogView);
                dialog.setPositiveButton(getString(2131823840), DismissClickListener.INSTANCE);
                dialog.setNeutralButton(getString(2131820677), DismissClickListener.INSTANCE);
                dialog.create().show();
                return;
            case R.id.fab_sortie:
                // In mode 0 the break falls through to expandFab, and the end of that animation
                // opens the statistics screen. Modes 2, 3 and 4 save and leave without animating.
                if(sortieType == 0) break; // nothing to save
                else if(sortieType == 2) {
                    // saveSortie sets awaitingResult, so the onStop caused by finish does not save
                    // a second time.
                    saveSortie();
                    finish();
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    // CLEAR_TOP brings back an existing MainActivity and removes the activities
                    // above it from the task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    return;
                } else if(sortieType == 3 || sortieType == 4) {
                    saveSortie();
                    finish();
                    return;
                }
                return;
            // Toggles the extra panel and records its state so that onSaveInstanceState can
            // restore it.
            case R.id.btn_sortie9:
                // visibility of extraPanel is set if toggleButton is pressed
                if(extraPanel.getVisibility() == View.GONE) {
                    extraPanel.setVisibility(View.VISIBLE);
                    buttonPanelExpanded = true;
                } else {
                    extraPanel.setVisibility(View.GONE);
                    buttonPanelExpanded = false;
                }
                return;
            // Saves and then falls through to the sheet animation, which opens the statistics
            // screen; awaitingResult stays set, so that stop does not save again.
            case R.id.fab_sortie2: //save
                saveSortie();
                break;
            default:
                return;
        }
        bottomSheet.expandFab(); // run the sheet animation
    }

    public void onCreate(Bundle savedInstanceState) {
        context = this;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_sortie);
        setTitle(2131820678);
        // With no extras, the screen opens read-only (type 0) on ride 1.
        sortieType = getIntent().getIntExtra("type", 0);
        int sortieId = getIntent().getIntExtra("numSortie", 1);

        // check whether the GPS service is already running
        boolean gpsRunning = false;
        // Looks for a running GpsService by class name among the services the activity manager
        // reports.
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (GpsService.class.getName().equals(info.service.getClassName())) {
                gpsRunning = true;
                break;
            }
        }
        // When that service is running, every mode except 2 is sent to the live counter screen.
        // finish() does not return from onCreate, so the setup below still runs.
        if (gpsRunning && sortieType != 2) {
            startActivity(new Intent(getApplicationContext(), Compteur.class));
            finish();
        }

        //bar at bottom of the phone
        bottomSheet = findViewById(R.id.bottom_sheet);
        //top components
        infoIcon = findViewById(R.id.iv_info);
        headerLabel = findViewById(R.id.tv_sortie0);
        checkBox = findViewById(R.id.cb_sortie0);
        dateLabel = findViewById(R.id.tv_sortie1);
        nameInput = findViewById(R.id.et_sortie1b);
        sortieNameLabel = findViewById(R.id.tv_sortie1b);
        //profile type
        sortieTypeSpinner = findViewById(R.id.spinner_sortie2);
        sortieDetailLabel = findViewById(R.id.tv_sortie2);
        //terrain and conditions
        directionSpinner = findViewById(R.id.spinner_sortie3);
        surfaceSpinner = findViewById(R.id.spinner_sortie3b);
        windSpeedInput = findViewById(R.id.et_sortie3);
        windSpeedLabel = findViewById(R.id.tv_sortie3);
        //heartRate row
        heartRateRow = findViewById(R.id.ll_sortie4);
        extraLabel = findViewById(R.id.tv_sortie3c);
        avgHeartRateInput = findViewById(R.id.et_sortie4);
        avgHeartRateLabel = findViewById(R.id.tv_sortie4);
        maxHeartRateInput = findViewById(R.id.et_sortie4a);
        maxHeartRateLabel = findViewById(R.id.tv_sortie4a);
        //bodyweight row
        weightInput = findViewById(R.id.et_sortie4b);
        weightLabel = findViewById(R.id.tv_sortie4b);
        //power row
        powerRow = findViewById(R.id.ll_sortie5);
        timeLabel = findViewById(R.id.tv_sortie5);
        distanceLabel = findViewById(R.id.tv_sortie5b);
        elevationLabel = findViewById(R.id.tv_sortie6);
        speedLabel = findViewById(R.id.tv_sortie7);
        //advanced section
        heartRateLabel = findViewById(R.id.tv_sortie8);
        rpmLabel = findViewById(R.id.tv_sortie8b);
        extraPanel = findViewById(R.id.ll_sortie9);
        toggleButton = findViewById(R.id.btn_sortie9);
        ratingLabel = findViewById(R.id.tv_sortie9);
        ratingBar = findViewById(R.id.rb_sortie9);
        secondRatingLabel = findViewById(R.id.tv_sortie9b);
        secondaryRatingBar = findViewById(R.id.rb_sortie9b);
        notesLabel = findViewById(R.id.tv_sortie10);
        notesInput = findViewById(R.id.et_sortie10);
        //floating action buttons
        mainFab = findViewById(R.id.fab_sortie);
        secondaryFab = findViewById(R.id.fab_sortie2);
        //icons
        distanceIcon = findViewById(R.id.iv_sortie5b);
        speedIcon = findViewById(R.id.iv_sortie7);
        elevationIcon = findViewById(R.id.iv_sortie6);
        heartRateIcon = findViewById(R.id.iv_sortie8);
        rpmIcon = findViewById(R.id.iv_sortie8b);

        greyColor = ContextCompat.getColor(this, R.color.grey);
        popAnimation = AnimationUtils.loadAnimation(this, R.anim.pop_tv);
        // This preference value is the starting weight; modes 0 and 4 replace it with the ride's
        // stored weight further down.
        weight = prefs.getFloat("poids", 0.0F);
        sortieNames = getResources().getStringArray(R.array.nom_sorties);

        sortieList = profilDatabase.getProfils();
        int i = 0;
        // The names array must have at least as many entries as there are profiles, because it is
        // read at the same index.
        for (Profil profil: sortieList) {
            profil.label = sortieNames[i];
            i++;
        }

        DateFormat dateFormat = android.text.format.DateFormat.getLongDateFormat(this);

        // load the ride
        if (sortieType == 2) {
            // Mode 2 loads the ride stored under id -1, while modes 0, 3 and 4 load the id from
            // the intent. The lines below read sortieData, so they need one of these modes.
            sortieData = profilDatabase.getRide(-1);
            //getting from database
        } else if (sortieType == 0 || sortieType == 3 || sortieType == 4) {
            sortieData = profilDatabase.getRide(sortieId);
        }

        // Only hrMin values of 21 to 149 and hrMax values of 81 to 249 are taken, so a stored
        // hrMin of 160 leaves avgHeartRate at 0.
        if (sortieData.hrMin > 20 && sortieData.hrMin < 150)
            avgHeartRate = sortieData.hrMin;
        if (sortieData.hrMax > 80 && sortieData.hrMax < 250)
            maxHeartRate = sortieData.hrMax;
        // The ride date is stored in seconds, while Date takes milliseconds.
        dateText = dateFormat.format(new Date(sortieData.date * 1000L));
        if (sortieType == 0 || sortieType == 4) {
            weight = sortieData.weight;
        }
        // The header stays visible only in mode 0, and only for an outdoor ride.
        if (sortieType != 0 || sortieData.indoor) {
            headerLabel.setVisibility(View.GONE);
        }
        if (sortieType != 3 && sortieType != 4) {
            checkBox.setVisibility(View.GONE);
        }
        if (sortieType == 0) { // read-only: disable inputs
            nameInput.setVisibility(View.GONE);
            sortieTypeSpinner.setEnabled(false);
            sortieTypeSpinner.setClickable(false);
            windSpeedInput.setVisibility(View.GONE);
            directionSpinner.setEnabled(false);
            directionSpinner.setClickable(false);
            surfaceSpinner.setEnabled(false);
            surfaceSpinner.setClickable(false);
            avgHeartRateInput.setVisibility(View.GONE);
            maxHeartRateInput.setVisibility(View.GONE);
            // A colour of 0 is fully transparent, so with SRC_ATOP the tinted copy looks like the
            // original background.
            tintSpinner(sortieTypeSpinner, 0);
            tintSpinner(directionSpinner, 0);
            tintSpinner(surfaceSpinner, 0);
        }

        if (sortieType != 3 && sortieData.sportType >= 2 && sortieData.sportType <= 5) {
            findViewById(R.id.ll_sortie2b).setVisibility(View.VISIBLE); // show the sortie detail row for types 2 to 5
            sortieDetailLabel.setVisibility(View.VISIBLE);
        }
        if (sortieType == 2) {
            sortieTypeSpinner.setEnabled(false);
            sortieTypeSpinner.setClickable(false);
            tintSpinner(sortieTypeSpinner, 0);
        }
        // && binds tighter than ||, so the row is hidden in modes 2 and 3 always, and in modes 0
        // and 4 only when the ride has no average heart rate.
        if (sortieData.averageHeartRate == 0 && (sortieType == 4 || sortieType == 0) || sortieType == 2 || sortieType == 3) {
            heartRateRow.setVisibility(View.GONE);
        }

        // Only modes 3 and 4 listen to the type spinner; in every other mode the sport type cannot
        // be changed from it.
        if (sortieType == 3 || sortieType == 4) {
            sortieTypeSpinner.setOnItemSelectedListener(this);
            tintSpinner(sortieTypeSpinner, ContextCompat.getColor(context, R.color.secondaryDark));
        } else {
            weightInput.setVisibility(View.GONE);
        }
        if (sortieType == 2) {
            weightLabel.setVisibility(View.GONE);
        }

        powerRow.setVisibility(View.VISIBLE);
        // In read-only mode 0 none of these listeners is attached, so the ratings, panel toggle,
        // direction and surface cannot change sortieData.
        if (sortieType != 0) {
            ratingBar.setOnRatingBarChangeListener(this);
            secondaryRatingBar.setOnRatingBarChangeListener(this);
            toggleButton.setOnClickListener(this);
            // On first creation buttonPanelExpanded is still false, so the panel starts hidden; a
            // saved state is applied at the end of onCreate.
            if (!buttonPanelExpanded) {
                extraPanel.setVisibility(View.GONE);
            }
            if (sortieType != 4) notesLabel.setVisibility(View.GONE);

            directionSpinner.setOnItemSelectedListener(this);
            surfaceSpinner.setOnItemSelectedListener(this);
            tintSpinner(directionSpinner, ContextCompat.getColor(context, R.color.secondaryDark));
            tintSpinner(surfaceSpinner, ContextCompat.getColor(context, R.color.secondaryDark));
        } else { // type 0 hides the rating inputs
            toggleButton.setVisibility(View.GONE);
            ratingBar.setVisibility(View.GONE);
            secondaryRatingBar.setVisibility(View.GONE);
            notesInput.setVisibility(View.GONE);
        }
        // Mode 2 overrides the hiding above and always opens the panel with both rating bars.
        if (sortieType == 2) {
            toggleButton.setOnClickListener(this);
            extraPanel.setVisibility(View.VISIBLE);
            ratingLabel.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.VISIBLE);
            toggleButton.setVisibility(View.VISIBLE);
            secondRatingLabel.setVisibility(View.VISIBLE);
            secondaryRatingBar.setVisibility(View.VISIBLE);
        }
        mainFab.setVisibility(View.VISIBLE);
        mainFab.setOnClickListener(this);
        secondaryFab.setOnClickListener(this);

        // Mode 0 shows a statistics icon on the main button, and modes 2, 3 and 4 show a save
        // icon, matching what onClick does for fab_sortie.
        if (sortieType == 0) {
            mainFab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_trending_up_black_24dp));
        }
        if (sortieType == 2) {
            popAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.pop_tv);
            secondaryFab.setVisibility(View.VISIBLE);
            secondaryFab.startAnimation(popAnimation);
        } else {
            secondaryFab.setVisibility(View.GONE);
        }
        if (sortieType == 3 || sortieType == 2 || sortieType == 4) {
            mainFab.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_save_black_24dp));
        }

        dateLabel.setText(dateText);
        showSortieDetail(sortieData.sportType, sortieData.sortieRef);

        sortieTypeSpinner.setAdapter(ArrayAdapter.createFromResource(
                getApplicationContext(), R.array.nom_sorties, R.layout.spinner_item));

        int selectedIndex = 0;
        // Keeps the last of the first 14 profiles whose type equals the stored sport type, or 0 if
        // none matches, so sortieList must hold at least 14 entries.
        for (int index = 0; index < 14; ++index)
            if (sortieList.get(index).type == sortieData.sportType)
                selectedIndex = index;

        sortieTypeSpinner.setSelection(selectedIndex); //set variable
        directionSpinner.setAdapter(ArrayAdapter.createFromResource(
                getApplicationContext(), R.array.int_direction_array, R.layout.spinner_item)); //set adapter
        // Direction and surface are stored as plain spinner positions, and SimulationTask turns
        // them into an angle and a rolling resistance.
        directionSpinner.setSelection(sortieData.direction);

        surfaceSpinner.setAdapter(ArrayAdapter.createFromResource(
                getApplicationContext(), R.array.int_revetement, R.layout.spinner_item));
        surfaceSpinner.setSelection(sortieData.surface);

        // editable fields
        if (sortieType == 2 || sortieType == 3 || sortieType == 4) {
            // Modes 2, 3 and 4 put the values into inputs, and other modes write them into the
            // read-only labels below.
            nameInput.setText(sortieData.name);
            windSpeedInput.setText(String.format(Locale.getDefault(), "%d", (int) unitFormatter.toSpeedUnit(sortieData.windSpeed)));
            avgHeartRateInput.setText(String.format(Locale.getDefault(), "%d", avgHeartRate));
            maxHeartRateInput.setText(String.format(Locale.getDefault(),"%d", maxHeartRate));
            ratingBar.setRating(sortieData.rating);
            secondaryRatingBar.setRating(sortieData.secondRating);
            notesInput.setText(sortieData.notes);
        } else {    // read-only labels
            sortieNameLabel.setText(sortieData.name);
            sortieNameLabel.setTypeface(null, Typeface.BOLD);
            // The wind speed is converted to the user's speed unit and cut to a whole number
            // before it is formatted.
            windSpeedLabel.setText(String.format(getString(2131824050), String.format(Locale.getDefault(),
                    "%d", (int) unitFormatter.toSpeedUnit(sortieData.windSpeed)), unitFormatter.speedUnit));
            extraLabel.setText(getString(2131824048));
            avgHeartRateLabel.setText(String.format(getString(2131824043),
                    String.format(Locale.getDefault(), "%d bpm", sortieData.hrMin)));
            maxHeartRateLabel.setText(String.format(getString(2131824044),
                    String.format(Locale.getDefault(),"%d bpm", sortieData.hrMax)));
            weightLabel.setText(String.format(getString(2131824042), String.format(Locale.getDefault(),
                    "%.1f", unitFormatter.toWeightUnit(sortieData.weight)), unitFormatter.weightUnit));
            ratingLabel.setText(String.format(getString(2131824038),
                    String.format(Locale.getDefault(), "%.1f/5", sortieData.rating)));
            secondRatingLabel.setText(String.format(getString(2131824039), String.format(Locale.getDefault(),
                    "%.1f/5", sortieData.secondRating)));
            notesLabel.setText(String.format(getString(2131824018), sortieData.notes));
            mainFab.startAnimation(popAnimation);
        }


        // Mode 4 clears the notes label text, because the notes are edited in the input field.
        if (sortieType == 4) {
            notesLabel.setText(String.format(getString(2131824018), ""));
        }
        // In modes 3 and 4 the values live in the input fields, so the labels are filled with
        // empty values and the input shows the weight converted to the user's unit.
        if (sortieType == 3 || sortieType == 4) {
            checkBox.setChecked(!sortieData.indoor);
            windSpeedLabel.setText(String.format(getString(2131824050), "", unitFormatter.speedUnit));
            weightInput.setText(String.format(Locale.getDefault(), "%.1f", unitFormatter.toWeightUnit(weight)));
            weightLabel.setText(String.format(getString(2131824042), AppUtils.buildString(AppUtils.newStringBuilder("("), unitFormatter.weightUnit, ")"), ""));
            ratingLabel.setText(String.format(getString(2131824038), ""));
            secondRatingLabel.setText(String.format(getString(2131824039), ""));
            mainFab.startAnimation(popAnimation);
        }

        if (sortieType == 2) {
            windSpeedLabel.setText(String.format(getString(2131824050), "", unitFormatter.speedUnit));
            ratingLabel.setText(String.format(getString(2131824038), ""));
            secondRatingLabel.setText(String.format(getString(2131824039), ""));
        }
        if (sortieType == 4) {
            windSpeedLabel.setText(String.format(getString(2131824050), "", unitFormatter.speedUnit));
            avgHeartRateLabel.setText(String.format(getString(2131824043), ""));
            maxHeartRateLabel.setText(String.format(getString(2131824044), ""));
            ratingLabel.setText(String.format(getString(2131824038), ""));
        }

        distanceLabel.setText(String.format(Locale.getDefault(),"%.2f %s", unitFormatter.toLongDistanceUnit(sortieData.distance), unitFormatter.longDistanceUnit));
        // A metric that is exactly zero gets the disabled colour on both its icon and its text.
        int color1 = ContextCompat.getColor(this, R.color.disabledDark);
        if (sortieData.distance == 0) {
            distanceIcon.setColorFilter(color1);
            distanceLabel.setTextColor(color1);
        }
        // The duration is stored in seconds. The first three parts of the split are shown as
        // two-digit fields joined by colons.
        long[] timeBurst = UiUtils.splitToComponentTimes(sortieData.duration * 1000L);
        timeLabel.setText(String.format(Locale.getDefault(),
                    "%1$02d:%2$02d:%3$02d", timeBurst[0], timeBurst[1], timeBurst[2]));
        elevationLabel.setText(String.format(Locale.getDefault(),
                "%.0f %s", unitFormatter.toHeightUnit(sortieData.elevationGain), unitFormatter.heightUnit));

        if (sortieData.elevationGain == 0) {
            elevationIcon.setColorFilter(color1);
            elevationLabel.setTextColor(color1);
        }
        speedLabel.setText(String.format(Locale.getDefault(), "%.1f %s", unitFormatter.toSpeedUnit(sortieData.averageSpeed), unitFormatter.speedUnit));
        if (sortieData.averageSpeed == 0) {
            speedIcon.setColorFilter(color1);
            speedLabel.setTextColor(color1);
        }
        heartRateLabel.setText(String.format(Locale.getDefault(),"%d bpm", sortieData.averageHeartRate));
        if (sortieData.averageHeartRate == 0) {
            heartRateIcon.setColorFilter(color1);
            heartRateLabel.setTextColor(color1);
        }
        rpmLabel.setText(String.format(Locale.getDefault(), "%d rpm", sortieData.averageCadence));
        if (sortieData.averageCadence == 0) {
            rpmIcon.setColorFilter(color1);
            rpmLabel.setTextColor(color1);
        }

        infoIcon.setOnClickListener(this);
        // The sheet animation grows from the statistics button in mode 0 and from the secondary
        // save button in every other mode.
        bottomSheet.setFab(sortieType == 0 ? mainFab : secondaryFab);
        bottomSheet.setFabAnimationEndListener(this);
        // check if button panel was expanded
        if(savedInstanceState != null) {
            // Read last so that the restored panel state wins over the defaults set above.
            buttonPanelExpanded = savedInstanceState.getBoolean("ll9");
            extraPanel.setVisibility((buttonPanelExpanded) ? View.VISIBLE : View.GONE);
        }
    }

    // handles selections of the sortie type, direction and surface spinners
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The first callback only sets sortieTypeReady (see the end of this method), so the
        // automatic callback from setSelection in onCreate does not change the ride.
        if (parent.getId() == R.id.spinner_sortie2 && sortieTypeReady) {
            // The spinner position is mapped to a sport type through the profile at that position,
            // not used as the type directly.
            sortieData.sportType = sortieList.get(position).type;
            showSortieDetail(sortieData.sportType, 0);
            // Sport type 2 opens the ride chooser for request 99; awaitingResult stops onStop from
            // saving while the chooser covers this screen.
            if(sortieData.sportType == 2) {
                Intent intent = new Intent(this, ListSorties.class);
                intent.putExtra("type", 103);
                awaitingResult = true;
                startActivityForResult(intent, 99);
            }

            int sportType = sortieData.sportType;
            // Types 3 to 6 ask for a value. unitNames is indexed by typeId, so its first three entries
            // are never read. Type 3 asks in minutes, 4 in the long distance unit, 5 in the height
            // unit and 6 in the speed unit.
            if (sportType > 2 && sportType <= 6) {
                String[] unitNames = new String[] {"", "", "", "minutes", unitFormatter.longDistanceUnit, unitFormatter.heightUnit, unitFormatter.speedUnit};
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(getString(2131824029));
                builder.setMessage(String.format(getString(2131824030),
                        unitNames[sportType]));

                EditText editText = new EditText(context);
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                builder.setView(editText);

                // The number the user enters, together with the sport type, is handed to
                // SortieValueListener when Ok is pressed.
                builder.setPositiveButton("Ok", new SortieValueListener(this, editText, sportType));
                builder.setNegativeButton(getString(2131820677), NoOpDialogListener.INSTANCE);
                builder.show();
            }
        }
        // Direction and surface are written only after each spinner's first callback, as with the
        // type spinner.
        if (parent.getId() == R.id.spinner_sortie3 && directionSpinnerReady)
            sortieData.direction = position;
        if (parent.getId() == R.id.spinner_sortie3b && surfaceSpinnerReady)
            sortieData.surface = position;
        // The flags are set after the checks, so the callback that arms a spinner never writes a
        // value itself.
        if (parent.getId() == R.id.spinner_sortie2) sortieTypeReady = true;
        if (parent.getId() == R.id.spinner_sortie3) directionSpinnerReady = true;
        if (parent.getId() == R.id.spinner_sortie3b) surfaceSpinnerReady = true;
    }

    // nothing happens
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Writes the rating into sortieData at once, whatever the source; it reaches the database only
     * on the next save. The setRating calls in onCreate also land here and write back the stored
     * value.
     */
    public void onRatingChanged(RatingBar ratingBar2, float rating, boolean fromUser) {
        switch(ratingBar2.getId()) {
            // first rating bar
            case(R.id.rb_sortie9):
                sortieData.rating = rating;
                break;
            // second rating bar
            case(R.id.rb_sortie9b):
                sortieData.secondRating = rating;
                break;
        }
    }

    // Tint spinner background
    public final void tintSpinner(Spinner spinner, int color) {
        // Gets background drawable from spinner

        Drawable spinnerDrawable = spinner.getBackground().getConstantState().newDrawable();
        // sets tint color
        spinnerDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        // sets new background
        spinner.setBackground(spinnerDrawable);
    }

    /**
     * onPreExecute runs on the UI thread and builds the model, doInBackground computes peak power
     * and energy, and onPostExecute saves the ride again.
     */
    public class SimulationTask extends AsyncTask<Integer, Integer, Void> {

        /**
         * Read when the task is created in saveSortie. Float.parseFloat throws on an empty or
         * non-numeric string, so these preferences must hold numbers; only the bike weight accepts
         * a decimal comma.
         */
        public float bikeWeight = Float.parseFloat(prefs.getString("poidsvelo", "").replace(",", ".")), crr = Float.parseFloat(prefs.getString("cf", "")), dragCoef =
                Float.parseFloat(prefs.getString("scx", "")), rollingResistance = 0.008f;
        public RouteAnalyzer simulator;

        protected void onPreExecute() {
            super.onPreExecute();

            // Surface positions 0 to 3 give 0.01, 0.008, 0.006 and 0.004; any other position keeps
            // the field's start value of 0.008.
            switch (sortieData.surface) {
                case 0:
                    rollingResistance = 0.01f;
                    break;
                case 1:
                    rollingResistance = 0.008F;
                    break;
                case 2:
                    rollingResistance = 0.006f;
                    break;
                case 3:
                    rollingResistance = 0.004f;
                    break;
            }

            // Uses the rider weight saveSortie just stored, which is always in 40 to 120.
            float totalMass = bikeWeight + sortieData.weight;
            float windSpeed = sortieData.windSpeed;
            // Each direction step is 45 degrees in integer arithmetic, so position 3 gives 3 * 360
            // / 8 = 135.
            float angle = (float) (sortieData.direction * 360 / 8);

            PowerModel model = new PowerModel(totalMass, rollingResistance, crr, dragCoef, windSpeed, angle);

            //Passing TrackPoints
            ArrayList<TrackPoint> trackPoints = profilDatabase.getTrackPoints(sortieData.id);

            simulator = new RouteAnalyzer(trackPoints, model);
            simulator.startTracking(0.0F, false);
        }

        /**
         * The Integer arguments are ignored; the simulator set up in onPreExecute supplies all the
         * input.
         */
        protected Void doInBackground(Integer... values) {
            List<Lap> seg;
            int peak = 0;
            float totalEnergy = 0;

            // The locations are filtered before splitting, since the segments are built from the
            // filtered data.
            simulator.filterAllLocations();
            seg = simulator.splitIntoSegments();

            for (Lap lap : seg) {
                // A negative segment score counts as 0 for both the energy sum and the peak.
                int avgPower = Math.max(0,
                        simulator.computeSegmentScore(lap));
                float time_hrs = simulator
                        .computeSegmentTime(lap) / 3600f;
                // Each segment adds score times hours; for example, 200 over 1800 s adds 200 * 0.5
                // = 100.
                totalEnergy += avgPower * time_hrs;
                if (peak < avgPower)
                    peak = avgPower;

            }
            sortieData.maxPower = peak;
            // The energy sum is cut to an int when stored, so 99.9 becomes 99.
            sortieData.calories = (int) totalEnergy;

            return null;
        }

        protected void onPostExecute(Void result) {
            // Runs on the UI thread after the computation and saves sortieData again with the new
            // maxPower and calories.
            profilDatabase.saveRide(sortieData);
        }

        protected void onProgressUpdate(Integer[] values) {
            super.onProgressUpdate(values);
        }
    }

    public MaSortie() {
        getClass().getSimpleName();
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Read back under "ll9" at the end of onCreate.
        savedInstanceState.putBoolean("ll9", buttonPanelExpanded);
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    public void onStart() {
        super.onStart();
        // Closes the sheet when the user comes back, for example from the statistics screen, so
        // the form is visible again.
        if (bottomSheet.isFabExpanded()) {
            bottomSheet.contractFab();
        }
        // Re-enables the automatic save in onStop after an explicit save or a chooser round trip.
        awaitingResult = false;
        // The activity is rebuilt when pendingFlag is set or when prefChangeCount shares any bit
        // with the mask 0xe4.
        if(pendingFlag || ((prefChangeCount & 0xe4) != 0)) {
            recreate();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Every edit mode saves whenever the screen stops, unless an explicit save or an open
        // chooser has set awaitingResult; read-only mode 0 never saves here.
        if (sortieType != 0 && !awaitingResult)
            saveSortie();
    }
}
