/*
 * Builds five grouped bar charts covering the last twelve months of rides: ride count with hours,
 * distance with elevation, speed with power, sensor rides with average heart rate, and sensor
 * rides with average cadence. onCreateView binds the chart and title views, and onActivityCreated,
 * which runs after it, does the data work. It runs three monthly aggregate queries and walks them
 * together over twelve rolling month slots. That walk fills the entry lists, the month labels and
 * the per-chart maxima in maxLeft and maxRight. styleChart then reads those shared fields to size
 * the axes, so it must run after the walk; the heart-rate and cadence charts are shown only when
 * the preferences enable them.
 */
package unnamed;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.telmerio.bikepower.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
* Vue Statistiques et graphes des sorties
*/

public class SortiesStatsFragment extends Fragment {
    /**
     * Colour ints are resolved in onActivityCreated. screenMinSize is the smaller screen side in
     * pixels and sets each chart's minimum size, and legendSize is the legend text size in dp.
     */
    public int primaryColor, gray, elevation, distance, vitesse, power, range, heartrate, cadence, legendSize, screenMinSize, textColor;
    /**
     * Holds thirteen x-axis labels: index i names the month of slot i, and index 12 repeats index
     * 0.
     */
    public String[] months;
    /**
     * Holds colour resource ids, not colour ints, indexed as [chart position][0 = left axis, 1 =
     * right axis]; styleChart resolves them.
     */
    public int[][] chartColors;
    /**
     * Per-chart largest left-axis and right-axis values, indexed by chart position 0 to 4. The
     * month walk fills them and styleChart turns them into axis tops.
     */
    public float[] maxLeft, maxRight;
    public BarChart chart0, chart1, chart2, chart3, chart4;
    public TextView tv3, tv4;
    public BarData data0, data1, data2, data3, data4;
    /**
     * Public no-argument constructor, which the fragment framework needs in order to re-create the
     * fragment.
     */
    public SortiesStatsFragment() {
        getClass().getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.vp_sorties_stats, container, false);
        // The fields are numbered from 0 while the layout ids are numbered from 1, so chartN is
        // bound to R.id.chart(N+1) and tvN to the matching tv(N+1) id.
        chart0 = rootView.findViewById(R.id.chart1);
        chart1 = rootView.findViewById(R.id.chart2);
        chart2 = rootView.findViewById(R.id.chart3);
        tv3 = rootView.findViewById(R.id.tv4_chart4);
        chart3 = rootView.findViewById(R.id.chart4);
        tv4 = rootView.findViewById(R.id.tv5_chart5);
        chart4 = rootView.findViewById(R.id.chart5);
        // This text shows on any chart that never receives setData.
        chart0.setNoDataText(getString(R.string.chart_no_data));
        chart1.setNoDataText(getString(R.string.chart_no_data));
        chart2.setNoDataText(getString(R.string.chart_no_data));
        chart3.setNoDataText(getString(R.string.chart_no_data));
        chart4.setNoDataText(getString(R.string.chart_no_data));
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast requires the host to be a BaseActivity, which supplies unitFormatter and prefs
        // below.
        BaseActivity activity = (BaseActivity) getActivity();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenMinSize = Math.min(metrics.heightPixels, metrics.widthPixels);
        // The dimension is read in pixels and converted back to dp, because Legend.setTextSize
        // takes a dp-style size.
        legendSize = (int) Utils.convertPixelsToDp(getResources().getDimensionPixelSize(R.dimen.legend_size));
        TypedValue typedValue = new TypedValue();
        // typedValue.data is used directly as the colour int, so the attribute must resolve to a
        // colour value.
        activity.getTheme().resolveAttribute(R.attr.secondaryTextColor, typedValue, true);
        textColor = typedValue.data;

        maxLeft = new float[]{0, 0, 0, 0, 0}; //Par graphe : sorties/durée, distance/dénivelé, vitesse/puissance, FC, cadence
        maxRight = new float[]{0, 0, 0, 0, 0};
        chartColors = new int[][]{//Couleurs des axes gauche/droit par graphe
                                  {R.color.colorPrimary, R.color.white},    //chart0
                                  {R.color.distance, R.color.denivele},     //chart1
                                  {R.color.vitesse, R.color.dickson},       //chart2
                                  {R.color.range3, R.color.pouls},          //chart3
                                  {R.color.range3, R.color.cadence}};       //chart4
        primaryColor = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        gray = ContextCompat.getColor(getContext(), R.color.gris_clair);
        elevation = ContextCompat.getColor(getContext(), R.color.denivele);
        distance = ContextCompat.getColor(getContext(), R.color.distance);
        vitesse = ContextCompat.getColor(getContext(), R.color.vitesse);
        power = ContextCompat.getColor(getContext(), R.color.power);
        range = ContextCompat.getColor(getContext(), R.color.range3);
        heartrate = ContextCompat.getColor(getContext(), R.color.pouls);
        cadence = ContextCompat.getColor(getContext(), R.color.cadence);

        final UnitConverter converter = activity.unitFormatter;
        boolean isUsingHR = activity.prefs.getBoolean("isUsingHR", false); //default false
        boolean isUsingCAD = activity.prefs.getBoolean("isUsingCad", false); //default false

        // The shared database helper's db field is pointed at a readable database before each
        // query.
        BikeDatabase bikedb = BikeDatabase.getInstance(getActivity());
        bikedb.db = bikedb.getReadableDatabase();
        // Each row is one calendar month, with ord_date 0 to 11 so that it matches Calendar.MONTH.
        // Only valid, own, non-deleted rides dated from the start of the month eleven months back
        // are counted. Speed, max power, cadence and heart rate are summed weighted by distance in
        // km, so dividing by total km later gives distance-weighted monthly averages.
        String sql = "SELECT (strftime('%m',datetime(date, 'unixepoch'))-1) as ord_date, count(*) as nbre, sum(sortie.duree) as duree_totale," +
            " sum(sortie.distance) as dist_totale, sum(sortie.denivele) as deniv_total, sum(sortie.vitesse*(distance/1000.0)) as vitesse_totale," +
            " sum(sortie.max_pow*(distance/1000.0)) as pow_total, sum(sortie.cadence*(distance/1000.0)) as cadence_totale," +
            " sum(CAST(sortie.fc_moy AS REAL)*(CAST(distance AS REAL)/1000.0)) as fcmoy_total FROM sortie WHERE (julianday(date, 'unixepoch') >= julianday('now','-11 month','start of month'))" +
            " AND est_valide = 1 AND maSortie=1" +
            " AND est_efface = 0 "+
            " GROUP BY ord_date ORDER BY date ASC ";
        //-11 month' : Compte à partir de mois n-11 (si Nov., compte à partir de Déc. de l'année d'avant)
        final Cursor cursor = bikedb.db.rawQuery(sql, null);

        bikedb.db = bikedb.getReadableDatabase();
        // Uses the same filters plus fc_moy<>0, so the heart-rate average and the ride count cover
        // only rides that recorded heart rate. The CASTs keep the product in real arithmetic.
        String sql2 = "SELECT (strftime('%m',datetime(date, 'unixepoch'))-1) as ord_date, count(*) as nbre, sum(sortie.distance) as dist_totale," +
                " sum(CAST(sortie.fc_moy AS REAL)*(CAST(distance AS REAL)/1000.0)) as fcmoy_total FROM sortie WHERE (julianday(date, 'unixepoch') >= julianday('now','-11 month','start of month'))" +
                " AND fc_moy<>0 "+ //sorties sans FC exclues
                " AND est_valide = 1 AND maSortie=1" +
                " AND est_efface = 0 "+
                " GROUP BY ord_date ORDER BY date ASC ";
        final Cursor cursor2 = bikedb.db.rawQuery(sql2, null);

        bikedb.db = bikedb.getReadableDatabase();
        // Mirrors the heart-rate query for cadence, counting only rides with a non-zero cadence.
        String sql3 = "SELECT (strftime('%m',datetime(date, 'unixepoch'))-1) as ord_date, count(*) as nbre, sum(sortie.distance) as dist_totale," +
                " sum(CAST(sortie.cadence AS REAL)*(CAST(distance AS REAL)/1000.0)) as cad_total FROM sortie WHERE (julianday(date, 'unixepoch') >= julianday('now','-11 month','start of month'))" +
                " AND cadence<>0 "+ //sorties sans cadence exclues
                " AND est_valide = 1 AND maSortie=1" +
                " AND est_efface = 0 "+
                " GROUP BY ord_date ORDER BY date ASC ";
        final Cursor cursor3 = bikedb.db.rawQuery(sql3, null);

        final ArrayList<BarEntry> x_val0 = new ArrayList<>(); //Nbre De sorties
        ArrayList<BarEntry> y_val0 = new ArrayList<>(); //Durée (h)

        ArrayList<BarEntry> x_val1 = new ArrayList<>(); //Distance
        ArrayList<BarEntry> y_val1 = new ArrayList<>(); //Dénivelé

        ArrayList<BarEntry> x_val2 = new ArrayList<>(); //Vitesse moyenne
        ArrayList<BarEntry> y_val2 = new ArrayList<>(); //Puissance (W)

        ArrayList<BarEntry> x_val3_1 = new ArrayList<>(); //Nbre de sorties sur capteur
        ArrayList<BarEntry> x_val3_2 = new ArrayList<>(); //FC moyenne (bpm)

        ArrayList<BarEntry> x_val4_1 = new ArrayList<>(); //Nbre de sorties sur capteur
        ArrayList<BarEntry> x_val4_2 = new ArrayList<>(); //RPM moyenne (rpm)

        months = new String[13];
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is 0-based, like ord_date, so the two compare directly.
        int currentMonth = calendar.get(Calendar.MONTH);
        /*Vérifier si le curseur a des résultats*/
        boolean isCurBeforeFirstA = cursor.moveToFirst();
        boolean isCurBeforeFirstB = cursor2.moveToFirst();
        boolean isCurBeforeFirstC = cursor3.moveToFirst();

        // These flags record whether the last moveToNext landed on a row. Once a cursor is
        // exhausted, its month is no longer read, so later slots fall to the empty branch.
        boolean mProceedA = true;
        boolean mProceedB = true;
        boolean mProceedC = true;
        int fetchedDate = 0;
        int fetchedFCDate = 0;
        int fetchedCADDate = 0;
        float fetchedDistance = 0;
        float fcMoySum, fcMoy, cadCumul;
        int i;
        // This is a merge walk: i is the x position, and orderDate is the month placed there,
        // ending on the current month. For example, with currentMonth 10, i=0 gives 11 (last
        // year's December) and i=11 gives 10. A cursor advances only when its row's month equals
        // orderDate, so its rows must come in the same chronological order as the slots.
        for (i = 0; i < 12; i++) {
            int orderDate = (currentMonth + 1 + i) % 12; //Date colonne: mois (celui-ci à la fin)
            if (isCurBeforeFirstA && mProceedA) {
                // The distance total is read with getInt, so any fractional metres are dropped.
                fetchedDistance = cursor.getInt(cursor.getColumnIndex("dist_totale"));
                fetchedDate = cursor.getInt(cursor.getColumnIndex("ord_date"));
            }
            if (isCurBeforeFirstA && fetchedDate == orderDate && mProceedA) {
                int n = cursor.getInt(cursor.getColumnIndex("nbre")); //Entier
                // Seconds are converted to whole hours by truncation: 5400 s is 1.5 h, which
                // becomes 1.
                int durHeure = (int)((float)cursor.getInt(cursor.getColumnIndex("duree_totale"))/3600f);
                x_val0.add(new BarEntry(i, (float)n));
                y_val0.add(new BarEntry(i, (float)durHeure));
                if (n > maxLeft[0])
                    maxLeft[0] = n;
                if (durHeure > maxRight[0])
                    maxRight[0] = durHeure;

                float dm = converter.toLongDistanceUnit(fetchedDistance); //Distance convertie dans l'unité choisie
                int dh = (int)converter.toHeightUnit(cursor.getInt(cursor.getColumnIndex("deniv_total"))); //Dénivelé converti
                x_val1.add(new BarEntry(i, dm));
                y_val1.add(new BarEntry(i, (float)dh));
                if (dm > maxLeft[1])
                    maxLeft[1] = dm;
                if (dh > maxRight[1])
                    maxRight[1] = (float)dh;

                // Dividing the distance-weighted sum by total km gives a distance-weighted mean.
                // For example, 20 km at 25 plus 10 km at 31 gives (500+310)/30 = 27, which is then
                // converted to the chosen speed unit.
                float vitesse = converter.toSpeedUnit((float)cursor.getFloat(cursor.getColumnIndex("vitesse_totale"))/(fetchedDistance/1000f)); //Vitesse moyenne pondérée par la distance
                // This is the distance-weighted mean of each ride's max_pow, truncated to whole
                // watts.
                int puissance = (int)((float)cursor.getFloat(cursor.getColumnIndex("pow_total"))/(fetchedDistance/1000f)); //Watts
                x_val2.add(new BarEntry(i, vitesse));
                y_val2.add(new BarEntry(i, (float)puissance));
                if (vitesse > maxLeft[2])
                    maxLeft[2] = vitesse;
                if (puissance > maxRight[2])
                    maxRight[2] = (float)puissance;

                // The heart-rate and cadence cursors are checked only inside months the main
                // cursor has. Their rows pass the same filters plus a sensor condition, so each of
                // their months also appears in the main cursor.
                if (isCurBeforeFirstB && mProceedB) {
                    fetchedFCDate = cursor2.getInt(cursor2.getColumnIndex("ord_date"));
                }
                if (isCurBeforeFirstB && fetchedFCDate == orderDate) {
                    fcMoySum = cursor2.getFloat(cursor2.getColumnIndex("fcmoy_total"));
                    float distFCSum = cursor2.getFloat(cursor2.getColumnIndex("dist_totale")); //en mètres
                    // Distance is converted from metres to km before dividing. For example,
                    // fcmoy_total 2900 over 20000 m gives 2900/20 = 145 bpm.
                    fcMoy = fcMoySum/(distFCSum/1000);
                    int nFC = cursor2.getInt(cursor2.getColumnIndex("nbre")); //Entier
                    x_val3_1.add(new BarEntry(i, (float) nFC)); //Nb de sorties sur capteur
                    x_val3_2.add(new BarEntry(i, fcMoy)); //FC Moyenne
                    if (nFC > maxLeft[3])
                        maxLeft[3] = nFC;
                    if (fcMoy > maxRight[3])
                        maxRight[3] = fcMoy;
                    // The heart-rate cursor advances only after a matched month; otherwise its
                    // current row waits for a later slot.
                    mProceedB = cursor2.moveToNext();
                } else {
                    x_val3_1.add(new BarEntry(i, 0f)); //Pas de données, barre vide
                    x_val3_2.add(new BarEntry(i, 0f));
                }

                if (isCurBeforeFirstC && mProceedC) {
                    fetchedCADDate = cursor3.getInt(cursor3.getColumnIndex("ord_date"));
                }
                // The cadence cursor is merged the same way as the heart-rate one: read its month,
                // consume the row on a match, or add a zero slot.
                if (isCurBeforeFirstC && fetchedCADDate == orderDate) {
                    cadCumul = cursor3.getFloat(cursor3.getColumnIndex("cad_total"));
                    float sumCADSum = cursor3.getFloat(cursor3.getColumnIndex("dist_totale")); //en mètres
                    // Same weighting as heart rate: for example, a cad_total of 1800 over 20000 m
                    // gives 90 rpm.
                    float avgCad = cadCumul/(sumCADSum/1000);
                    int nCAD = cursor3.getInt(cursor3.getColumnIndex("nbre")); //Entier
                    x_val4_1.add(new BarEntry(i, (float)nCAD)); //Nb de sorties sur capteur
                    x_val4_2.add(new BarEntry(i, avgCad)); //Cadence rpm moyenne
                    if (nCAD > maxLeft[4])
                        maxLeft[4] = (float)nCAD;
                    if (avgCad > maxRight[4])
                        maxRight[4] = avgCad;
                    mProceedC = cursor3.moveToNext(); //Avance seulement si le mois correspond
                } else {
                    x_val4_1.add(new BarEntry(i, 0f)); //Pas de données, barre vide
                    x_val4_2.add(new BarEntry(i, 0f));
                }
                months[i] =  monthName(orderDate);
                // The main cursor moves only after its row has filled this slot, keeping it
                // aligned with the next months.
                mProceedA = cursor.moveToNext(); //Avance seulement si le mois correspond
            } else {
                x_val0.add(new BarEntry(i, 0));
                y_val0.add(new BarEntry(i, 0));
                x_val1.add(new BarEntry(i, 0f));
                y_val1.add(new BarEntry(i, 0f));
                x_val2.add(new BarEntry(i, 0f));
                y_val2.add(new BarEntry(i, 0f));
                x_val3_1.add(new BarEntry(i, 0f));
                x_val3_2.add(new BarEntry(i, 0f));
                x_val4_1.add(new BarEntry(i, 0f));
                x_val4_2.add(new BarEntry(i, 0f));
                months[i] =  monthName(orderDate);
            }
        }
        // The x axis spans 0 to 12 with centred labels, so a thirteenth label exists for the axis
        // end at x=12.
        months[12] = months[0]; //Pour recentrer l'axe x texte mois
        // The cursors are closed once the lists are built; nothing below reads them.
        cursor.close();
        cursor2.close();
        cursor3.close();

        // Each chart pairs a left-axis set with a right-axis set, and value labels take their
        // set's colour.
        BarDataSet mm0 = new BarDataSet(x_val0, string(R.string.x_label0));
        mm0.setColor(primaryColor);
        mm0.setAxisDependency(YAxis.AxisDependency.LEFT);
        mm0.setValueTextColor(mm0.getColor());
        mm0.setValueFormatter(new ChartValueFormatter(101));
        BarDataSet mm1 = new BarDataSet(y_val0, string(R.string.y_label0));
        mm1.setColor(gray);
        mm1.setValueTextColor(mm1.getColor());
        mm1.setAxisDependency(YAxis.AxisDependency.RIGHT);
        mm1.setValueFormatter(new ChartValueFormatter(101));
        // The data set labels are format strings filled with the unit names from the converter, so
        // legends follow the chosen units.
        BarDataSet mm2 = new BarDataSet(x_val1, String.format(string(R.string.x_label1), converter.longDistanceUnit));
        mm2.setColor(distance);
        mm2.setValueTextColor(mm2.getColor());
        mm2.setAxisDependency(YAxis.AxisDependency.LEFT);
        mm2.setValueFormatter(new ChartValueFormatter(101));
        BarDataSet mm3 = new BarDataSet(y_val1, String.format(string(R.string.y_label1), converter.heightUnit));
        mm3.setColor(elevation);
        mm3.setValueTextColor(mm3.getColor());
        mm3.setAxisDependency(YAxis.AxisDependency.RIGHT);
        mm3.setValueFormatter(new ChartValueFormatter(101));
        BarDataSet mm4 = new BarDataSet(x_val2, String.format(string(R.string.x_label2), converter.speedUnit));
        mm4.setColor(vitesse);
        mm4.setValueTextColor(mm4.getColor());
        mm4.setAxisDependency(YAxis.AxisDependency.LEFT);
        mm4.setValueFormatter(new ChartValueFormatter(102));
        BarDataSet mm5 = new BarDataSet(y_val2, String.format(string(R.string.y_label2), "W"));
        mm5.setColor(power);
        mm5.setValueTextColor(mm5.getColor());
        mm5.setAxisDependency(YAxis.AxisDependency.RIGHT);
        mm5.setValueFormatter(new ChartValueFormatter(101));
        BarDataSet mm6 = new BarDataSet(x_val3_1, string(R.string.x_label3));
        mm6.setColor(range);
        mm6.setAxisDependency(YAxis.AxisDependency.LEFT);
        mm6.setValueTextColor(mm6.getColor());
        mm6.setValueFormatter(new ChartValueFormatter(101));
        BarDataSet mmB = new BarDataSet(x_val3_2, string(R.string.y_label3));
        mmB.setColor(heartrate);
        mmB.setAxisDependency(YAxis.AxisDependency.RIGHT);
        mmB.setValueTextColor(mmB.getColor());
        mmB.setValueFormatter(new ChartValueFormatter(101));

        // The cadence sensor-count set reuses the heart-rate count label x_label3.
        BarDataSet mm7 = new BarDataSet(x_val4_1, string(R.string.x_label3));
        mm7.setColor(range);
        mm7.setAxisDependency(YAxis.AxisDependency.LEFT);
        mm7.setValueTextColor(mm7.getColor());
        mm7.setValueFormatter(new ChartValueFormatter(101));
        BarDataSet mmC = new BarDataSet(x_val4_2, string(R.string.y_label4));
        mmC.setColor(cadence);
        mmC.setAxisDependency(YAxis.AxisDependency.RIGHT);
        mmC.setValueTextColor(mmC.getColor());
        mmC.setValueFormatter(new ChartValueFormatter(101));

        // Each BarData holds exactly two sets, giving two side-by-side bars per month once
        // styleChart groups them.
        data0 = new BarData(new IBarDataSet[] {mm0, mm1});
        data1 = new BarData(new IBarDataSet[] {mm2, mm3});
        data2 = new BarData(new IBarDataSet[] {mm4, mm5});
        data3 = new BarData(new IBarDataSet[] {mm6, mmB});
        data4 = new BarData(new IBarDataSet[] {mm7, mmC});

        // With groupSpace 0.08 and barSpace 0.01 in styleChart, each group is 2*(0.45+0.01)+0.08 =
        // 1.0 wide. Each month therefore fills one x unit, matching the 0 to 12 axis. Changing any
        // of these values breaks that fit.
        float barWidth = 0.45f;
        data0.setBarWidth(barWidth);
        chart0.setData(data0);
        styleChart(chart0, 0, converter);

        data1.setBarWidth(barWidth);
        chart1.setData(data1);
        styleChart(chart1, 1, converter);

        data2.setBarWidth(barWidth);
        chart2.setData(data2);
        styleChart(chart2, 2, converter);

        // When heart rate is not used, the chart and its title are removed from layout entirely,
        // and data3 is never attached.
        if(isUsingHR) {
            data3.setBarWidth(barWidth);
            chart3.setData(data3);
            styleChart(chart3, 3, converter);
        } else {
            chart3.setVisibility(View.GONE);
            tv3.setVisibility(View.GONE);
        }
        if(isUsingCAD) {
            data4.setBarWidth(barWidth);
            chart4.setData(data4);
            styleChart(chart4, 4, converter);
        } else {
            chart4.setVisibility(View.GONE);
            tv4.setVisibility(View.GONE);
        }
    }

    /**
     * Applies grouping, size, the axis ranges derived from maxLeft and maxRight at index pos,
     * colours and the legend. groupBars works on the chart's current data, so setData must come
     * first. pos also indexes chartColors.
     */
    public final void styleChart(BarChart chart, int pos, UnitConverter converter) {
        chart.groupBars(0.0f, 0.08f, 0.01f); // fromX, groupSpace, barSpace
        chart.setMinimumWidth(screenMinSize);
        // The height is the width divided by 1.618.
        chart.setMinimumHeight((int) (screenMinSize/1.618f)); // Pour le nombre d'or
        chart.setBackgroundColor(Color.TRANSPARENT);
        chart.setDrawGridBackground(false); // cancel canvas rectangle
        chart.setDrawValueAboveBar(true);
        chart.setScaleYEnabled(false);
        chart.getDescription().setEnabled(false); // pas de description
        float topAxis1 = 0, topAxis2 = 0;

        // Each top rounds the maximum up to the next multiple strictly above it. For example, 23
        // gives (2+1)*10 = 30, exactly 30 gives 40, and 0 gives 10. The cast applies before the
        // integer division.
        switch(pos) {
            case 0: //Paire 1
                topAxis1 = ((int)maxLeft[0]/10 + 1)*10;
                topAxis2 = ((int)maxRight[0]/10 + 1)*10;
                break;

            case 1: //Paire 2
                topAxis1 = ((int)maxLeft[1]/100 + 1)*100;
                // Elevation steps by 1000: a maximum of 2450 gives a top of 3000.
                topAxis2 = ((int)maxRight[1]/1000 + 1)*1000;
                break;

            case 2: //Paire 3
                // Speed uses steps of 2 in m/s and steps of 5 in other units: 27.3 gives 30, or 28
                // in m/s.
                if(converter.speedUnit.equals("m/s"))
                    topAxis1 = ((int)maxLeft[2]/2 + 1)*2;
                else
                    topAxis1 = ((int)maxLeft[2]/5 + 1)*5;
                topAxis2 = ((int)maxRight[2]/100 + 1)*100;
                break;

            case 3: //Paire 4
                topAxis1 = ((int)maxLeft[3]/10 + 1)*10;
                topAxis2 = ((int)maxRight[3]/10 + 1)*10;
                break;

            case 4: //Paire 5
                topAxis1 = ((int)maxLeft[4]/10 + 1)*10;
                topAxis2 = ((int)maxRight[4]/10 + 1)*10;
                break;
        }
////////////////////////////////////////////////////////////////////////////////////////////////
        LabelFormatter monthFormatter = new LabelFormatter(months);
        AxisPercentFormatter axisFormatter = new AxisPercentFormatter();

        /* XAxis */
        XAxis xAxis = chart.getXAxis();
        xAxis.setTextColor(textColor);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); // Par défaut : TOP
        xAxis.setValueFormatter(monthFormatter); // noms des mois
        xAxis.setCenterAxisLabels(true);
        // A range of 0 to 12 with granularity 1 gives one label slot per month group.
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(12f);
        xAxis.setGranularity(1f);
/////////////////////////////////////////////////////////////////////////////////////////////////

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setAxisMaximum(topAxis1);
        // chartColors holds resource ids, so each one is resolved to a colour int here.
        leftAxis.setTextColor(ContextCompat.getColor(getContext(), chartColors[pos][0]));
        leftAxis.setValueFormatter(axisFormatter);
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setAxisMaximum(topAxis2);
        rightAxis.setTextColor(ContextCompat.getColor(getContext(), chartColors[pos][1]));
        rightAxis.setValueFormatter(axisFormatter);
        rightAxis.setAxisMinimum(0f);

        Legend l = chart.getLegend();
        l.setTextColor(textColor); //DarkTheme
        l.setWordWrapEnabled(true);
        l.setTextSize(legendSize);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);

        // Both axes animate over 2000 ms.
        chart.animateXY(2000, 2000);
        chart.invalidate(); // refresh d'emblée
        }


    /**
     * Returns the short month name in the default locale for a 0-based month, or an empty string
     * outside 0 to 11 or if formatting throws. The day is set to 1 before the month, so that on a
     * 31st, setting a shorter month such as February does not roll over into the following month.
     */
    public static String monthName(int month) {
        if(month >= 0 && month < 12) {
            try {
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.set(Calendar.MONTH, month);
                SimpleDateFormat month_date = new SimpleDateFormat("MMM");
                month_date.setCalendar(cal);

                return month_date.format(cal.getTime()); }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Shorthand for reading string resources, used for the data set labels.
     */
    public String string(int resId){ return this.getResources().getString(resId);
    }
}
