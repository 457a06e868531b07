/*
 * Tests the pulse-taking screen in its three modes: tapping each beat, typing a value and running
 * a beep timer. setUp commits preferences, makes every media player report a 100 ms clip and
 * counts each player created as one beep, then builds the activity. Taps follow the looper clock.
 * The beep timers run on a background thread, so waitFor sleeps real time and idles the looper
 * until a condition holds. To skip the waits, the tests move startTime back.
 */
package com.telmerio.bikepower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
// Instrumented so that the app's System.currentTimeMillis() follows the looper clock: the taps and
// the timers then depend on no real time.
@Config(instrumentedPackages = {"com.telmerio.bikepower"})
public class TakePulseTest {
    // Counts MediaPlayer creations, which the tests read as beeps played.
    private final AtomicInteger beeps = new AtomicInteger();
    private TakePulse screen;

    @Before
    public void setUp() {
        ShellTestSupport.prefs("0");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> beeps.incrementAndGet());
        screen = Robolectric.buildActivity(TakePulse.class).setup().get();
    }

    /** Runs the main looper until the beep task (a background thread) is done, at most a minute. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 3000 rounds of 20 ms bound the wait to about a minute, and the final assert fails the
        // test if the condition never held.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private String text(int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    private int returnedPulse() {
        // The screen hands back its value with result code 1 and the int extra "pouls", then
        // finishes.
        assertTrue(screen.isFinishing());
        assertEquals(1, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent().getIntExtra("pouls", 0);
    }

    @Test
    public void tappingTheBeatShowsTheRunningPulseAndReturnsItAfter15Beats() throws Exception {
        // 800 ms between taps: 75 bpm, not a multiple of four (frames of the tap animation advance
        // the clock only with the test)
        ShadowChoreographer.setPaused(true);
        for (int tap = 0; tap < 15; tap++) {
            screen.pulseButton.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        }
        assertFalse(screen.isFinishing());
        // 60000 / 800 = 75 bpm; 75 does not divide by four, so the 15-second field shows 18 from
        // 18.75.
        assertEquals("75", text(R.id.et_pulse1));
        assertEquals("18", text(R.id.et_pulse2));
        // The sixteenth tap is the one that finishes the screen with the pulse.
        screen.pulseButton.performClick();
        assertEquals(75, returnedPulse());
    }

    @Test
    public void typedPulseIsCheckedAndValidated() {
        ((EditText) screen.findViewById(R.id.et_pulse1)).setText("250");
        // Both 250 and 25 are rejected and the screen stays open; only the third, valid entry
        // finishes it.
        screen.findViewById(R.id.btn_pulse3).performClick();
        assertFalse(screen.isFinishing());
        ((EditText) screen.findViewById(R.id.et_pulse1)).setText("25");
        screen.findViewById(R.id.btn_pulse3).performClick();
        assertFalse(screen.isFinishing());
        // beats counted in 15 s
        ((EditText) screen.findViewById(R.id.et_pulse2)).setText("18");
        screen.findViewById(R.id.btn_pulse3).performClick();
        // 18 beats in 15 s, times four, gives 72 bpm.
        assertEquals(72, returnedPulse());
    }

    @Test
    public void timersBeepAtTheStartAndAfter15Or60Seconds() throws Exception {
        screen.findViewById(R.id.btn_pulse2).performClick();
        waitFor(() -> beeps.get() == 1);
        assertTrue(screen.beepRunning);
        // Moving startTime back 15 s makes the background timer see its interval as elapsed
        // without real waiting.
        screen.startTime -= 15_000;
        waitFor(() -> !screen.beepRunning);
        assertEquals(2, beeps.get());

        screen.findViewById(R.id.ib_pulse1).performClick();
        waitFor(() -> beeps.get() == 3);
        screen.startTime -= 15_000;
        // After 15 of the 60 s the timer must still run; the real sleep gives the background
        // thread time to check before the assert.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.beepRunning);   // 15 s of 60: still running
        screen.startTime -= 45_000;
        waitFor(() -> !screen.beepRunning);
        assertEquals(4, beeps.get());
    }
}
