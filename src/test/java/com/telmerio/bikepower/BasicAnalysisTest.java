package com.telmerio.bikepower;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.DataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BasicAnalysisTest {

    @Test
    public void radarTrendBarsInfoDialogAndLinks() {
        StatistiquesTest.setUnitPrefs();
        BasicAnalysis activity = Robolectric.buildActivity(BasicAnalysis.class).setup().get();
        RadarChart radar = activity.findViewById(R.id.rc_ana_simp_0);
        assertEquals(2, radar.getData().getDataSetCount());
        assertEquals(5, radar.getData().getSet(0).getEntryCount());
        assertEquals(3, ((BarChart) activity.findViewById(R.id.bc_ana_simp_1)).getData().getSet(1).getEntryCount());

        // "Understood" shows placeholder scores 1..5, the real ones (0 without data) come back after 3 s
        activity.findViewById(R.id.btn_ana_simp_0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DataSet<?> shown = radar.getData().getSet(0);
        assertTrue(shown.getEntryForIndex(0).getY() >= 1f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0f, radar.getData().getSet(0).getEntryForIndex(0).getY(), 0f);

        activity.findViewById(R.id.btn_ana_simp_1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Evolutions.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("type", -1));
    }

    @Test
    public void scoresRateTheMeanAndItsChange() {
        float[] bpm = {40, 50, 80};
        assertEquals(4f, BasicAnalysis.rateScore(60, -1.5f, bpm), 0f);
        assertEquals(5f, BasicAnalysis.rateScore(35, -0.1f, bpm), 0f);
        assertEquals(1f, BasicAnalysis.rateScore(90, 2f, bpm), 0f);
        assertArrayEquals(new float[]{3, 8}, BasicAnalysis.computeHalfMeans(new float[]{2, 4, 6, 8, 10}), 0f);
        assertArrayEquals(new float[]{0, 0}, BasicAnalysis.computeHalfMeans(new float[]{7}), 0f);
    }
}
