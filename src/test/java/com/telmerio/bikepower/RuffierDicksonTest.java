/*
 * Runs the Ruffier–Dickson pulse test screen end to end, with a real SensorService bound in place
 * of the system's. setUp resets preferences and the database singleton, registers the service's
 * binder for bindService, and counts MediaPlayer creations as beeps. start shortens the three step
 * countdowns. layout re-measures the stepper list so rows the stepper changes get bound again.
 * waitFor polls while the countdowns run on a background thread, and takePulse answers each
 * TakePulse request by typing a value. The tests cover the full three-pulse test (type 2),
 * out-of-range pulses and the resting-only test (type 1).
 */
package com.telmerio.bikepower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import unnamed.BikeDatabase;
import unnamed.StepViewHolder;

@RunWith(RobolectricTestRunner.class)
// Instrumented so that the app's System.currentTimeMillis() follows the looper clock: whether the
// sensor value is fresh or stale (5 s) depends on no real time.
@Config(instrumentedPackages = {"com.telmerio.bikepower"})
public class RuffierDicksonTest {
    private SharedPreferences prefs;
    // A real service instance; the tests feed its dataStore and tickListener directly to play a
    // heart-rate strap.
    private SensorService sensors;
    // Incremented by the MediaPlayer create listener, so it is above zero once the pacing sound
    // has been created.
    private final AtomicInteger beeps = new AtomicInteger();

    @Before
    public void setUp() {
        prefs = ShellTestSupport.prefs("0");
        BikeDatabase.instance = null;
        BikePower app = (BikePower) RuntimeEnvironment.getApplication();
        sensors = Robolectric.buildService(SensorService.class).create().get();
        // Makes the activity's bindService for SensorService connect to this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SensorService.class), sensors.onBind(new Intent()));
        // Gives every media source a 100 ms duration with no preparation delay, so the shadow
        // player can prepare the beep.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> beeps.incrementAndGet());
    }

    private static RuffierDickson start(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RuffierDickson.class).putExtra("type", type);
        RuffierDickson rd = Robolectric.buildActivity(RuffierDickson.class, intent).setup().get();
        // Set after setup, so rest lasts 1 s, squats 2 s and recovery 1 s instead of the screen's
        // own durations.
        rd.stepDurations = new int[] {1, 2, 1};
        layout(rd);
        return rd;
    }

    /** Lays the step rows out, so that rows changed by the stepper are bound again. */
    private static void layout(RuffierDickson rd) {
        // A fixed 1080 by 20000 exact size lays out every row, so findViewHolderForAdapterPosition
        // can return the result row.
        RecyclerView list = rd.steppersView.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (the countdowns run on a background thread) until done, at most 2 min. */
    private static void waitFor(RuffierDickson rd, BooleanSupplier done) throws InterruptedException {
        // 2400 rounds of 50 ms give the two-minute bound.
        for (int i = 0; i < 2400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            layout(rd);
        }
        // Fails the test if the condition still does not hold after the bound.
        assertTrue(done.getAsBoolean());
    }

    /** Answers the pulse request through TakePulse, typing the value in bpm. */
    private static void takePulse(RuffierDickson rd, int step, int pulse) throws InterruptedException {
        waitFor(rd, () -> shadowOf(rd).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(rd).getNextStartedActivityForResult();
        assertEquals(TakePulse.class.getName(), request.intent.getComponent().getClassName());
        // The request code equals the step number asking for the pulse.
        assertEquals(step, request.requestCode);
        TakePulse takePulse = Robolectric.buildActivity(TakePulse.class, request.intent).setup().get();
        ((EditText) takePulse.findViewById(R.id.et_pulse1)).setText(String.valueOf(pulse));
        takePulse.findViewById(R.id.btn_pulse3).performClick();
        // Delivers TakePulse's result code and intent to the activity as its activity result, as
        // the system would.
        shadowOf(rd).receiveResult(request.intent, shadowOf(takePulse).getResultCode(),
                shadowOf(takePulse).getResultIntent());
        layout(rd);
    }

    private static float measure(RuffierDickson rd, int type) {
        // Returns the first stored measurement of the given type.
        return rd.historyStore.loadMeasurements(type, null).get(0).value;
    }

    @Test
    public void fullTestTakesThreePulsesAndSavesBothIndexes() throws Exception {
        RuffierDickson rd = start(2);
        assertEquals(rd.getString(R.string.ruffier_dickson), ((Toolbar) rd.findViewById(R.id.toolbar)).getTitle());
        // Type 2 shows four rows: rest, squats, recovery and the result.
        assertEquals(4, rd.steppersView.adapter.getItemCount());

        // the heart-rate sensor reports a beat: the indicator shows and the value is kept
        sensors.dataStore.onHeartRate(62, SystemClock.uptimeMillis(), 75);   // the app's clock here
        // A tick after a beat makes the pulse indicator visible.
        sensors.tickListener.onTick();
        assertEquals(View.VISIBLE, rd.pulseIcon.getVisibility());

        // rest: at the end of the countdown the fresh sensor value is the resting pulse
        rd.firstStepFragment.startButton.performClick();
        // When the 1 s rest countdown ends, the sensor value 62 is fresh, so it becomes the
        // resting pulse without asking.
        waitFor(rd, () -> "62 bpm".equals(rd.step1Item.title));
        assertEquals(1, rd.steppersView.adapter.currentPosition);
        assertEquals("0:01", rd.timerText.getText().toString());
        // No TakePulse request is made, because the sensor supplied the rest pulse.
        assertNull(shadowOf(rd).peekNextStartedActivityForResult());

        // squats (5 s lead-in, then 2 s) paced by the beep; the sensor value is stale by then, so
        // TakePulse asks
        rd.secondStepFragment.startButton.performClick();
        // Seven seconds covers the 5 s lead-in and the 2 s of squats. It also moves the
        // instrumented clock past the 5 s freshness window, so 62 is stale and TakePulse is asked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        takePulse(rd, 2, 120);
        assertTrue(beeps.get() > 0);
        assertEquals("120 bpm", rd.step2Item.title);

        // recovery starts by itself, then the last pulse gives the result
        takePulse(rd, 3, 80);
        assertEquals("80 bpm", rd.step3Item.title);
        // Worked numbers: Ruffier (62 + 120 + 80 − 200) / 10 = 6.2, and Dickson ((120 − 70) + 2 ×
        // (80 − 62)) / 10 = 8.6, formatted with the screen's strings.
        assertEquals(String.format(rd.getString(2131823977), 6.2f), rd.resultFragment.resultText1.getText().toString());
        assertEquals(String.format(rd.getString(2131823975), 8.6f), rd.resultFragment.resultText3.getText().toString());
        assertEquals(6.2f, prefs.getFloat("ruffier", 0f), 0.001f);
        assertEquals(8.6f, prefs.getFloat("dickson", 0f), 0.001f);
        // The resting pulse also goes to the fcminutilise preference.
        assertEquals(62, prefs.getInt("fcminutilise", 0));
        // Measurement types 1, 2 and 3 hold the rest, squat and recovery pulses.
        assertEquals(62f, measure(rd, 1), 0f);
        assertEquals(120f, measure(rd, 2), 0f);
        assertEquals(80f, measure(rd, 3), 0f);
        // History type 6 holds the Ruffier index.
        assertEquals(6.2f, rd.historyStore.loadHistory(6).get(0).value, 0.001f);

        // the result row's button closes the screen
        StepViewHolder result = (StepViewHolder) rd.steppersView.recyclerView.findViewHolderForAdapterPosition(3);
        result.continueButton.performClick();
        assertTrue(rd.isFinishing());
    }

    @Test
    public void pulsesOutOfRangeGiveNoResult() {
        RuffierDickson rd = start(2);
        // Set directly to skip the countdowns; with a resting pulse of 20 the final result is
        // rejected. The screen closes with a toast and stores neither measurements nor the ruffier
        // preference.
        rd.pulseRest = 20;
        rd.pulseStanding = 120;
        rd.handleStepResult(3, 80);
        assertTrue(rd.isFinishing());
        assertEquals(rd.getString(2131821016), ShadowToast.getTextOfLatestToast());
        assertTrue(rd.historyStore.loadMeasurements(1, null).isEmpty());
        assertFalse(prefs.contains("ruffier"));
    }

    @Test
    public void restingPulseTestSavesOnePulse() throws Exception {
        RuffierDickson rd = start(1);
        // Type 1 shows only the rest step and the result row.
        assertEquals(2, rd.steppersView.adapter.getItemCount());
        rd.firstStepFragment.startButton.performClick();
        // No sensor value was reported in this test, so step 1 asks TakePulse.
        takePulse(rd, 1, 58);
        assertEquals("58 bpm", rd.step1Item.title);
        assertEquals(String.format(rd.getString(2131823976), 58), rd.resultFragment.resultText1.getText().toString());
        // The resting-only test stores its pulse under measurement type 4 and leaves type 1 empty.
        assertEquals(58f, measure(rd, 4), 0f);
        assertEquals(58, prefs.getInt("fcminutilise", 0));
        assertTrue(rd.historyStore.loadMeasurements(1, null).isEmpty());
    }
}
