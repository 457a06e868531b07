/*
 * Shows five personal-value cards in a RecyclerView (measurement types 4, 7, 5, 8 and 9), each
 * with its latest value, a filled 90-day line chart and up to two buttons. onCreate loads each
 * type's history from profilDatabase into a PersoValue list that PersoAdapter binds to the cards.
 * On the last three cards, button2 opens an inline input row. The activity fields openInputRow,
 * inputField, currentItem and selectedType track the one row that is open. The next click on that
 * card validates the typed value, then stores it in the preferences and the database, appends it
 * to the card's list and rebinds the row. onStart recreates the activity when the base class's
 * pending flags are set, and this rebuilds every card from the database.
 */
package com.telmerio.bikepower;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.DismissOnClickListener;
import unnamed.Measurement;

public class ValeursPerso extends BaseActivity {
    public PersoAdapter adapter;
    public RecyclerView.LayoutManager layoutManager;
    /**
     * Card whose input row button2 last opened; a saved value is appended to its measurements
     * list, whichever holder received the click.
     */
    public PersoValue currentItem;

    /* Personal Values list, UI */
    public RecyclerView recyclerView;

    /* Input section, UI */
    public RelativeLayout openInputRow;

    /* Miscellaneous variables */
    public EditText inputField;
    /**
     * Series label for each card, indexed by adapter position, so it must have one entry per card
     * (five).
     */
    public String[] seriesNames;
    public List<Entry> chartEntries;
    /**
     * Line and fill colour for each card, indexed by adapter position like seriesNames.
     */
    public int[] seriesColors;
    /**
     * Measurement type code for each card; its order fixes the card order, and the click handler
     * switches on position, so reordering it changes which card gets which button action.
     */
    public int[] measureTypes;
    /**
     * Type of the card whose input row is open; it selects the validation range, the unit
     * conversion and the preference key when the value is saved.
     */
    public int selectedType;
    /**
     * Right edge of every chart in epoch seconds, fixed once in onCreate; the 90-day window does
     * not advance until the activity is recreated.
     */
    public int endTime;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the field is already set while the base class's
        // onCreate runs.
        context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_valeurs_perso);

        setTitle(R.string.valperso_saisie);
        // Only positions 0 (pulse) and 2 (weight unit) get a label; the other three series are
        // unnamed.
        seriesNames = new String[] {"bpm", "", unitFormatter.weightUnit, "", ""};
        seriesColors = new int[] {
                ContextCompat.getColor(context, R.color.pulse1),
                ContextCompat.getColor(context, R.color.ruffier),
                ContextCompat.getColor(context, R.color.poids),
                ContextCompat.getColor(context, R.color.massegraisseuse),
                ContextCompat.getColor(context, R.color.massemusculaire),
        };

        // UI
        recyclerView = findViewById(R.id.rv_perso);
        recyclerView.setHasFixedSize(false);
        // Activity orientation check and LayoutManager setup
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait orientation LayoutManager
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            // Only the portrait manager is kept in layoutManager; in landscape the field stays
            // null and a two-column staggered grid is used.
            recyclerView.setLayoutManager(layoutManager);
        } else {
            // Landscape orientation LayoutManager
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL));
        }
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Build the list of personal values
        final ArrayList<PersoValue> myValsList = new ArrayList<>();
        // Position 0 is type 4 and position 1 is type 7, which button2 sends to RuffierDickson;
        // positions 2 to 4 (types 5, 8, 9) get input rows.
        measureTypes = new int[] { 4, 7, 5, 8, 9  };
        // Parallel to measureTypes: only the second card (type 7) shows button1.
        boolean[] buttons = new boolean[] { false, true, false, false, false };
        // Float division of the millisecond clock gives seconds, and the extra 60 puts the window
        // end one minute after the activity starts.
        endTime = (int) (System.currentTimeMillis() / 1000f) + 60;
        String[] titles = getResources().getStringArray(R.array.perso_title);
        for (int i = 0; i < measureTypes.length; i++) {
            String footer;
            PersoValue persoValue = new PersoValue();
            persoValue.type = measureTypes[i];
            persoValue.title = titles[i];
            persoValue.showButton = buttons[i];
            persoValue.comment = "comment";
            // Every card gets a label, but only the type 7 card shows button1, so "btn1" is never
            // visible.
            persoValue.buttonLabel = persoValue.type == 7 ? getString(R.string.print_press_me) : "btn1";
            // Measurement History
            if (persoValue.type == 7 || persoValue.type == 4) {
                // Type 7 reads its history through loadHistory; type 4 and the other types use
                // loadMeasurements with unitFormatter, so their values come back in display units.
                persoValue.measurements = persoValue.type == 4
                        ? profilDatabase.loadMeasurements(persoValue.type, unitFormatter)
                        : profilDatabase.loadHistory(persoValue.type);
                // The footer becomes the label of button2, so types 4 and 7 show the history text
                // and the input cards show the unknown-value text.
                footer = getString(R.string.valeurs_perso_history);
            } else {
                persoValue.measurements = profilDatabase.loadMeasurements(persoValue.type, unitFormatter);
                footer = getString(R.string.value_unknown);
            }
            persoValue.footer = footer;
            myValsList.add(persoValue);
        }
        // Create PersoAdapter object
        adapter = new PersoAdapter(myValsList);
        // Set adapter
        recyclerView.setAdapter(adapter);
    }

    /**
     * Wraps the card list built in onCreate; all cards share one layout and view type.
     */
    public class PersoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public ArrayList<PersoValue> items;

        public PersoAdapter(ArrayList<PersoValue> myDataset) {
            items = myDataset;
        }

        // Create new views (invoked by the layout manager)
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycler_perso, parent, false);
            // A fresh holder has no position yet; onBindViewHolder sets it before any click can
            // use it.
            return new PersoViewHolder(view);
        }

        /**
         * One listener serves the card body and both buttons, and onClick tells them apart by view
         * id.
         */
        public class PersoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            /**
             * Adapter position from the last bind; the click handler switches on it to choose the
             * card's action.
             */
            public int position;
            public LinearLayout persoLayout;
            public RelativeLayout inputRow;
            public LineChart chart;
            public TextView titleText;
            public TextView valueText;
            public TextView commentText;
            public Button button1;
            public Button button2;

            public PersoViewHolder(@NonNull View itemView) {
                super(itemView);
                persoLayout = itemView.findViewById(R.id.ll_perso);
                inputRow = itemView.findViewById(R.id.rl_input);
                chart = itemView.findViewById(R.id.lc_perso);
                titleText = itemView.findViewById(R.id.tv_perso1);
                valueText = itemView.findViewById(R.id.tv_perso2);
                commentText = itemView.findViewById(R.id.tv_perso5);
                button1 = itemView.findViewById(R.id.btn_perso1);
                button2 = itemView.findViewById(R.id.btn_perso2);
                persoLayout.setOnClickListener(this);
                button1.setOnClickListener(this);
                button2.setOnClickListener(this);
                // Resets the activity-wide chartEntries list, which onBindViewHolder replaces
                // again on every bind anyway.
                chartEntries = new ArrayList<>();

            }

            /**
             * Saving runs before the clicked view is dispatched, so any click on a card with the
             * open row, on its body, button1 or button2, submits the typed value first, and then
             * the click is handled normally.
             */
            @Override
            public void onClick(View view) {
                Intent intent;
                // If this card's input row is open, save the typed value
                if (openInputRow != null && openInputRow.equals(inputRow)) {
                    // Check if there is data in inputfield
                    if (inputField != null) {
                        // readFloat returning 0 is treated as "nothing entered", so a literal 0
                        // is never saved and no error is shown for it.
                        if (readFloat(inputField) != 0f) {
                            // Captured before the row is closed, so the refresh targets the card
                            // that was bound here.
                            int pos = position;
                            float newValue = readFloat(inputField);
                            // Epoch seconds. The check below groups as (type 5 and 30 < value /
                            // weightFactor < 150) or (type 8 or 9 and 0 < value < 70); for
                            // instance, with a weightFactor of 2, typing 160 for weight gives 80
                            // and passes, while 75 for type 8 fails.
                            long date = System.currentTimeMillis() / 1000L;
                            // Validate input measurement
                            if (selectedType == 5 && newValue / unitFormatter.weightFactor > 30 && newValue / unitFormatter.weightFactor < 150
                                    || (selectedType == 8 || selectedType == 9) && newValue > 0 && newValue < 70) {
                                // Validate duplicate values
                                float lastValue = 0f;
                                // An empty list leaves lastValue at 0, which is never equal to an
                                // accepted value because every accepted range excludes 0.
                                if (currentItem.measurements != null && currentItem.measurements.size() > 0) {
                                    lastValue = currentItem.measurements.get(currentItem.measurements.size() - 1).value;
                                }

                                // When the typed value equals the last one, nothing is saved, no
                                // error is shown and the row stays open.
                                if (newValue != lastValue) {
                                    Measurement newMeasurement;
                                    // Only the weight is converted back from the display unit
                                    // before storing; types 8 and 9 are stored as typed.
                                    newValue = selectedType == 5 ? unitFormatter.fromWeightUnit(newValue) : newValue;
                                    newMeasurement = new Measurement(date, selectedType, newValue, false);
                                    // Type 5 maps to "poids", type 8 to "massegraisseuse" and any
                                    // other type (here only 9) to "massemusculaire".
                                    String key = selectedType == 5 ? "poids" : selectedType == 8 ? "massegraisseuse" : "massemusculaire";
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putFloat(key, newValue);
                                    // apply writes asynchronously, so the preference may reach
                                    // disk after the database row below.
                                    editor.apply();
                                    //Last measure update in PersoValue
                                    // The list holds display units, so the typed value is added.
                                    currentItem.measurements.add(new Measurement(date, selectedType, readFloat(inputField), false));
                                    // Store new measurement to database
                                    profilDatabase.saveMeasure(newMeasurement.time,
                                            newMeasurement.type, newMeasurement.value);
                                    // Refresh the changed row
                                    adapter.notifyItemRangeChanged(pos, 1, null);
                                    // Hide the inputRow and clear openInputRow variable.
                                    openInputRow.setVisibility(View.GONE);
                                    // Cleared so that a later click on this card does not submit
                                    // the same field again.
                                    openInputRow = null;
                                }
                            } else {
                                // The error is shown on the material layout that wraps the field
                                // of this card's input row.
                                TextInputLayout textInputLayout = inputRow.findViewById(R.id.input_layout);
                                textInputLayout.setError(getString(R.string.invalid_input_message));
                                if (inputField.requestFocus()) {
                                    // The keyboard is forced visible only when the field actually
                                    // took focus.
                                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                                }
                            }
                        }
                    }
                }
                // Handle the clicked view
                if (view.getId() == R.id.btn_perso1) {
                    // Action linked to button1
                    if (position == 1){
                        // Only position 1 reacts to button1, which matches the only card that
                        // shows it.
                        final Context context = ValeursPerso.this.context;
                        // Inflate dialogview
                        @SuppressLint("InflateParams") View dialogView = LayoutInflater.from(context).inflate(R.layout.alertdialogcontainer, null);
                        TextView textView = dialogView.findViewById(R.id.textmsg);
                        // The two-argument fromHtml exists from API 24 (N); older devices use the
                        // single-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            textView.setText(Html.fromHtml(context.getString(R.string.extra_measure_dialog), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            textView.setText(Html.fromHtml(context.getString(R.string.extra_measure_dialog)));
                        }

                        // Init Dialog view
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        String title = context.getString(R.string.menu_envoyer_mesure);
                        builder.setTitle(title);
                        builder.setView(dialogView);
                        // Both buttons only close the dialog; neither triggers an action.
                        builder.setNegativeButton(context.getString(R.string.fermer), new DismissOnClickListener());
                        builder.setPositiveButton(context.getString(R.string.action_ok), new DismissOnClickListener());

                        // This will show the dialog.
                        builder.create().show();
                    }
                } else if (view.getId() == R.id.btn_perso2) { //Action linked to button2
                    // Positions 0 and 1 start RuffierDickson with a type extra of 1 or 2; every
                    // other position opens that card's input row.
                    switch (position) {
                        case 0:
                            intent = new Intent(getApplicationContext(), RuffierDickson.class);
                            intent.putExtra("type", 1);
                            startActivity(intent);
                            break;
                        case 1:
                            intent = new Intent(getApplicationContext(), RuffierDickson.class);
                            intent.putExtra("type", 2);
                            startActivity(intent);
                            break;
                        default:
                            // Close last open inputRow
                            if (openInputRow != null && !inputRow.equals(openInputRow)) {
                                // Opening a row on another card hides the previous one, so at most
                                // one input row is visible.
                                openInputRow.setVisibility(View.GONE);
                            }
                            // Open the new input row and save a reference to currently open.
                            openInputRow = inputRow;
                            // Re-clicking button2 on a card whose row is already open leaves it
                            // open and rebinds the field and hint.
                            openInputRow.setVisibility(View.VISIBLE);
                            // Get the PersoView object.
                            currentItem = items.get(position);
                            selectedType = currentItem.type;
                            // Keeps the field of this card's row for the save step in the next
                            // click.
                            inputField = (TextInputEditText) inputRow.findViewById(R.id.et_input);
                            TextInputLayout layout = inputRow.findViewById(R.id.input_layout);
                            // Set up the hint for the selected title.
                            String buffer = getString(R.string.enter_a_value_title)
                                    + (selectedType == 5 ?
                                    " (" + unitFormatter.weightUnit + ")" : "");
                            // With type 5 and a weight unit of "kg", for example, the hint becomes
                            // the prompt text followed by " (kg)".
                            layout.setHint(buffer);
                            break;
                    }
                } else if (view.getId() == R.id.ll_perso) {
                /* Action when clicking on row
                   Launch activity Evolutions */
                    intent = new Intent(getApplicationContext(), Evolutions.class);
                    // The same extra of 0 is sent whichever card was clicked.
                    intent.putExtra("type", 0);
                    startActivity(intent);
                }
            }
        }

        // Replace the contents of a view (invoked by the layout manager)
        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Get the PersoView object
            PersoValue currentItem = items.get(position);
            // Hide button?
            if (!currentItem.showButton) {
                ((PersoViewHolder)holder).button1.setVisibility(View.GONE);
            } else {
                ((PersoViewHolder)holder).button1.setVisibility(View.VISIBLE);
            }
            // A holder recycled for another card closes the input row opened on the old one
            if (((PersoViewHolder)holder).inputRow.equals(openInputRow) && currentItem != ValeursPerso.this.currentItem) {
                // A holder can be rebound to another card while its input row is open; hiding it
                // here stops the row from showing up on the wrong card.
                openInputRow.setVisibility(View.GONE);
                openInputRow = null;
            }
            // Set Title
            ((PersoViewHolder)holder).titleText.setText(currentItem.title);
            // Set last value
            String format;
            // Type 5 shows one decimal with the weight unit, type 4 shows whole beats per minute,
            // and the others show one decimal with no unit.
            switch (currentItem.type) {
                case 5:
                    format = "%.1f " + unitFormatter.weightUnit;
                    break;
                case 4:
                    format = "%.0f bpm";
                    break;
                default:
                    format = "%.1f";
            }
            // Locale.getDefault sets the decimal separator, so 72.5 shows as "72,5" under a French
            // locale; an empty or null list shows the no-measure text instead.
            String resultMesure = currentItem.measurements != null && currentItem.measurements.size() > 0 ?
                    String.format(Locale.getDefault(), format, ((Measurement) AppUtils.getItem(
                            currentItem.measurements, 1)).value) : context.getString(R.string.last_measure_none);
            ((PersoViewHolder)holder).valueText.setText(resultMesure);
            // Set comment text
            ((PersoViewHolder)holder).commentText.setText(currentItem.comment);
            // Set button 1 title
            ((PersoViewHolder)holder).button1.setText(currentItem.buttonLabel);
            // Set button 2 title
            ((PersoViewHolder)holder).button2.setText(currentItem.footer);
            // Set holder's position
            ((PersoViewHolder)holder).position = position;
            // Set Chart
            chartEntries = new ArrayList<>();
            // Get measure history
            if (currentItem.measurements.size() > 0) {
                // Add a point at the start of the 90 day window
                if (currentItem.measurements.get(0).time > (endTime - (90f * 24f * 3600f))) {
                    // The window spans 90 × 24 × 3600 = 7,776,000 seconds; when the oldest point
                    // is newer than its start, a point at the start with that first value makes
                    // the fill begin at the left edge.
                    chartEntries.add(new Entry(endTime - (90f * 24f * 3600f),
                            currentItem.measurements.get(0).value));
                }
                // Add returned values
                for (Measurement measurement : currentItem.measurements) {
                    // Measurement times are epoch seconds, the same scale as endTime, so they fall
                    // inside the axis range set below.
                    chartEntries.add(new Entry(measurement.time, measurement.value));
                }
                // Extend the last value up to the end time
                if (currentItem.measurements.size() > 0) {
                    // Repeats the value AppUtils.getItem returns at endTime, which draws a flat
                    // segment to the right edge.
                    chartEntries.add(new Entry(endTime,
                            ((Measurement) AppUtils.getItem(currentItem.measurements, 1)).value));
                }
            }

            // Setup chart
            LineDataSet graphLine = new LineDataSet(chartEntries, seriesNames[position]);
            // Colour and label are picked by adapter position, so they follow the card order set
            // by measureTypes.
            graphLine.setColor(seriesColors[position]);
            graphLine.setFillColor(seriesColors[position]);
            graphLine.setDrawFilled(true);
            // Alpha 100 of 255 keeps the filled area partly transparent below the line.
            graphLine.setFillAlpha(100);
            graphLine.setLineWidth(3f);
            graphLine.setDrawValues(false);
            graphLine.setDrawCircles(false);

            ArrayList<ILineDataSet> iLineDataSetList = new ArrayList<>();
            iLineDataSetList.add(graphLine);

            // Each chart holds a single data set; a card with no measurements gets an empty one.
            LineData lineData = new LineData(iLineDataSetList);
            ((PersoViewHolder)holder).chart.setData(lineData);

            // Prepare the axis
            XAxis xAxis = ((PersoViewHolder)holder).chart.getXAxis();
            // The axis bounds are fixed to the 90-day window, so points older than the window are
            // drawn outside the visible range.
            xAxis.setAxisMinimum(endTime - (90f * 24f * 3600f));
            xAxis.setAxisMaximum(endTime);
            // One day in seconds (86,400), so the axis never steps by less than a day.
            xAxis.setGranularity(24f * 3600f);
            xAxis.setTextColor(Color.WHITE);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            // Time labels are hidden, so the raw second values never show as text.
            xAxis.setDrawLabels(false);
            ((PersoViewHolder)holder).chart.getAxisLeft().setTextColor(Color.GRAY);
            ((PersoViewHolder)holder).chart.setHardwareAccelerationEnabled(false);
            ((PersoViewHolder)holder).chart.getDescription().setEnabled(false);
            ((PersoViewHolder)holder).chart.setDrawGridBackground(false);
            ((PersoViewHolder)holder).chart.getAxisLeft().setEnabled(false);
            ((PersoViewHolder)holder).chart.getLegend().setEnabled(false);
            ((PersoViewHolder)holder).chart.setDrawBorders(true);
            ((PersoViewHolder)holder).chart.setBorderColor(Color.GRAY);
            ((PersoViewHolder)holder).chart.setBorderWidth(1f);
            // Refresh chart
            ((PersoViewHolder)holder).chart.invalidate();
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // Always five after onCreate, one per entry in measureTypes.
            return items.size();
        }
    }

    /**
     * One card's display data; type holds a code from measureTypes that selects the loader, the
     * value format and, for input cards, the validation range and preference key.
     */
    public class PersoValue {
        public String title;       // Title of Value grouping.
        public String comment;     // Comment displayed on Card's body
        public String buttonLabel; // Label text displayed on button1
        public String footer;      // Label text displayed on card's footer button2

        public boolean showButton;   // Display button1 or not

        public int type;

        /**
         * Loaded in onCreate and appended to by the save step; the save step appends values in
         * display units, so every entry is in the same unit when compared or plotted.
         */
        public ArrayList<Measurement> measurements;        // measurement history of the type.
    }

    public ValeursPerso() {
        getClass().getSimpleName();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set NavigationView item checked
        navView.setCheckedItem(R.id.menu_health);
        // Any of these conditions, or bit value 4 of prefChangeCount, rebuilds the activity, and
        // onCreate then reloads every card from the database.
        if (pendingFlag || restartPending
            || (prefChangeCount & 4) != 0) {
            recreate();
        }
    }
}
