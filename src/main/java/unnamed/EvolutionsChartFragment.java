/*
 * Builds seven 90-day line charts from the host activity's profile database, and sets a header, a
 * footer and an age-band message from string resources. onCreateView inflates the layout, binds
 * the chart and value views by index and sets the header and footer text. onActivityCreated then
 * reads screen size, birthday preferences, colours and the theme text colour, computes the age and
 * configures every chart in one loop. The host activity must be a BaseActivity, since its prefs,
 * profilDatabase and unitFormatter are read.
 */
package unnamed;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.telmerio.bikepower.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Shows seven line charts of the last 90 days, plus a header, a footer and an age-dependent
 * message. Views are bound in onCreateView, and onActivityCreated fills them, so it must run after the views
 * exist.
 */
public class EvolutionsChartFragment extends Fragment {
    /**
     * Cast from getActivity in onActivityCreated; any other activity type throws
     * ClassCastException there.
     */
    public BaseActivity host;
    /**
     * Both arrays get seven entries in onCreateView; index i picks the same metric in every
     * per-chart array of onActivityCreated.
     */
    public LineChart[] charts;
    public TextView[] valueViews;
    public TextView headerText;
    public TextView footerText;
    public TextView ageMessage;
    /**
     * Shorter screen side in pixels, used as the minimum chart width; the minimum height is this
     * divided by 1.618.
     */
    public int chartMinSize;
    /**
     * Legend dimension converted from pixels to dp and truncated, then used as text size for axes
     * and legends.
     */
    public int legendTextSize;
    public int textColor;
    /**
     * Birthday parts read from preferences; each is 0 when its preference is unset.
     */
    public int birthdayYear;
    public int birthdayMonth;
    public int birthdayDay;
    public int ageYears; //age en années

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        host = (BaseActivity) getActivity();

        DisplayMetrics metrics = new DisplayMetrics();
        // Metrics are in pixels; taking the smaller side gives the same chart size in portrait and
        // landscape.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        chartMinSize = Math.min(metrics.heightPixels, metrics.widthPixels);
        legendTextSize = (int) Utils.convertPixelsToDp(getResources().getDimensionPixelSize(R.dimen.legend_size));

        birthdayYear = host.prefs.getInt("birthdayYear", 0);
        birthdayMonth = host.prefs.getInt("birthdayMonth", 0);
        birthdayDay = host.prefs.getInt("birthdayDay", 0);

        // Colour order matches chart index 0 to 6.
        int[] colors = new int[]{
                ContextCompat.getColor(getContext(), R.color.pulse1),
                ContextCompat.getColor(getContext(), R.color.ruffier),
                ContextCompat.getColor(getContext(), R.color.dickson),
                ContextCompat.getColor(getContext(), R.color.poids),
                ContextCompat.getColor(getContext(), R.color.massegraisseuse),
                ContextCompat.getColor(getContext(), R.color.massemusculaire),
                ContextCompat.getColor(getContext(), R.color.vma),
        };

        TypedValue typedValue = new TypedValue();
        // Resolving with references followed leaves the final colour value in data, used for axis
        // and legend text.
        host.getTheme().resolveAttribute(R.attr.secondaryTextColor, typedValue, true);
        textColor = typedValue.data;

        // calcule l'age en années
        Calendar calendar = Calendar.getInstance();
        // Starts one below the year difference and restores it once the birthday month has passed,
        // or within that month once the day is reached. Example: born 1990, month 5, day 10, on
        // 2024 month 5 day 12 gives 34, on day 9 gives 33.
        ageYears = calendar.get(Calendar.YEAR) - birthdayYear - 1;
        if (calendar.get(Calendar.MONTH) > birthdayMonth)
            ageYears = calendar.get(Calendar.YEAR) - birthdayYear;
        if (calendar.get(Calendar.MONTH) == birthdayMonth && calendar.get(Calendar.DATE) >= birthdayDay)
            ageYears = calendar.get(Calendar.YEAR) - birthdayYear;

        // Current time in seconds; x values are seconds since the epoch, so the window starts at
        // now minus 7,776,000 (90 days).
        int now = (int) (System.currentTimeMillis() / 1000f);
        // Record types by chart index for loadMeasurements; entries 1 and 2 are not passed there
        // because those charts load history.
        int[] recordTypes = new int[]{4, 6, 7, 5, 8, 9, 10};
        // Legend labels by chart index; an empty label turns that chart's legend off further down.
        String[] chartNames = new String[]{"bpm", "", "", host.unitFormatter.weightUnit, "", "", host.unitFormatter.speedUnit};
        List<Measurement> data;
        for (int i = 0; i <= 6; i++) {
            // Below API 21 each chart has hardware acceleration turned off.
            if (Build.VERSION.SDK_INT < 21)
                charts[i].setHardwareAccelerationEnabled(false);
            List<Entry> entries = new ArrayList<>();
            // Charts 1 and 2 read loadHistory with 6 and 7; every other chart reads
            // loadMeasurements with recordTypes[i] and the unit formatter.
            if (i == 1 || i == 2)
                data = host.profilDatabase.loadHistory(i == 1 ? 6 : 7);
            else
                data = host.profilDatabase.loadMeasurements(recordTypes[i], host.unitFormatter);
            // With no data the chart gets an empty data set but is still fully configured below.
            if (data.size() > 0) {
                // If the first point lies inside the window, its value is copied to the window
                // start so line and fill begin at the left edge. Example: first point 30 days ago
                // adds a point at 90 days ago with the same value.
                if (data.get(0).time > now - 60 * 60 * 24 * 90) //prolonge la première valeur jusqu'au début de la période
                    entries.add(new Entry(now - 60 * 60 * 24 * 90, data.get(0).value));
                for (Measurement dataItem : data)
                    entries.add(new Entry(dataItem.time, dataItem.value));
                if (data.size() > 0) //ajoute l'info finale
                    entries.add(new Entry(now, ((Measurement) AppUtils.getItem(data, 1)).value));
            }
            // Filled line in the chart colour, fill alpha 100 of 255, with no circles and no value
            // labels.
            LineDataSet dataSet = new LineDataSet(entries, chartNames[i]);
            dataSet.setColor(colors[i]);
            dataSet.setFillColor(colors[i]);
            dataSet.setDrawFilled(true);
            dataSet.setFillAlpha(100);
            dataSet.setLineWidth(3f);
            dataSet.setDrawValues(false);
            dataSet.setDrawCircles(false);
            List<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(dataSet);
            LineData lineData = new LineData(dataSets);
            charts[i].setData(lineData);
            XAxis xAxis = charts[i].getXAxis();
            // Range is fixed to the 90-day window whatever the data span; granularity of 86,400
            // seconds keeps labels at least one day apart.
            xAxis.setAxisMinimum(now - 60 * 60 * 24 * 90); //3 mois
            xAxis.setAxisMaximum(now);
            xAxis.setGranularity(60 * 60 * 24); //1 jour
            xAxis.setTextColor(textColor);
            xAxis.setTextSize(legendTextSize);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    // x is in seconds; times 1000 gives milliseconds for %td (day of month) and
                    // %tb (short month name) in the default locale.
                    return String.format(Locale.getDefault(), "%td %tb", (long) (value * 1000), (long) (value * 1000));
                }
            });
            YAxis yAxis = charts[i].getAxisLeft();
            yAxis.setDrawZeroLine(true);
            yAxis.setZeroLineWidth(2f);
            yAxis.setTextSize(legendTextSize);
            yAxis.setTextColor(textColor);
            // Only the left axis shows labels.
            charts[i].getAxisRight().setDrawLabels(false);
            Legend legend = charts[i].getLegend();
            if (chartNames[i].equals(""))
                legend.setEnabled(false);
            else
                legend.setTextColor(textColor);
            legend.setTextSize(legendTextSize);
            charts[i].setMinimumWidth(chartMinSize);
            // Example: a 1080-pixel shorter side gives a minimum of 1080 by 667.
            charts[i].setMinimumHeight((int) (chartMinSize / 1.618f));
            charts[i].getDescription().setEnabled(false);
            charts[i].setDrawBorders(true);
            charts[i].setBorderColor(Color.GRAY);
            charts[i].setBorderWidth(1f);
            charts[i].invalidate();
            // Staggered animation: chart 0 takes 1000 ms, chart 6 takes 4000 ms.
            charts[i].animateY(1000 + (i * 500));
        }
        // API 24 and up use the flag-taking Html.fromHtml, older versions the one-argument form.
        // Under 40, 40 to 59 and 60 or more each select one string; the early return keeps the
        // first two bands' text from being overwritten.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (ageYears < 40)
                ageMessage.setText(Html.fromHtml(getResources().getString(2131821029), Html.FROM_HTML_MODE_LEGACY));
            if (ageYears >= 40 && ageYears <= 59)
                ageMessage.setText(Html.fromHtml(getResources().getString(2131821030), Html.FROM_HTML_MODE_LEGACY));
            if (ageYears <= 59)
                return;
            ageMessage.setText(Html.fromHtml(getResources().getString(2131821031), Html.FROM_HTML_MODE_LEGACY));
        } else {
            if (ageYears < 40)
                ageMessage.setText(Html.fromHtml(getResources().getString(2131821029)));
            if (ageYears >= 40 && ageYears <= 59)
                ageMessage.setText(Html.fromHtml(getResources().getString(2131821030)));
            if (ageYears <= 59)
                return;
            ageMessage.setText(Html.fromHtml(getResources().getString(2131821031)));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Binds seven chart/value-view pairs. Index i here must match index i in onActivityCreated (colors,
        // names, record types).
        View view = inflater.inflate(R.layout.vp_evolutions_perso, container, false);

        charts = new LineChart[7];
        valueViews = new TextView[7];

        int[] chartViewIds = new int[]{R.id.vv_evo1, R.id.vv_evo2, R.id.vv_evo3, R.id.vv_evo4, R.id.vv_evo5, R.id.vv_evo6, R.id.vv_evo7};
        int[] valueViewIds = new int[]{R.id.tv_evo1, R.id.tv_evo2, R.id.tv_evo3, R.id.tv_evo4, R.id.tv_evo5, R.id.tv_evo6, R.id.tv_evo7};

        for (int i = 0; i <= 6; i++) {
            charts[i] = view.findViewById(chartViewIds[i]);
            valueViews[i] = view.findViewById(valueViewIds[i]);
        }
        headerText = view.findViewById(R.id.tv_evo2a);
        footerText = view.findViewById(R.id.tv_evo3a);
        ageMessage = view.findViewById(R.id.tv_evo5a);

        // Same API 24 split as in onActivityCreated for HTML parsing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            headerText.setText(Html.fromHtml(getResources().getString(2131821032), Html.FROM_HTML_MODE_LEGACY));
            footerText.setText(Html.fromHtml(getResources().getString(2131821028), Html.FROM_HTML_MODE_LEGACY));
        } else {
            headerText.setText(Html.fromHtml(getResources().getString(2131821032)));
            footerText.setText(Html.fromHtml(getResources().getString(2131821028)));
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
