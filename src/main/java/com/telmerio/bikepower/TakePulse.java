/*
 * Lets the user enter a pulse by typing a full-minute or 15-second count, by tapping a button once
 * per beat, or by counting during a 15- or 60-second window marked by a beep at its start and end.
 * The two text watchers and the tap handler all write the shared pulse field and accept only
 * values from 31 to 219. BeepTask runs the timed window on a background thread and stops early
 * when cancelRequested is set by a restart or by onStop. The accepted pulse is returned to the
 * caller under the extra pouls with result code 1.
 */
package com.telmerio.bikepower;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.BaseActivity;
import unnamed.UiUtils;

public class TakePulse extends BaseActivity {

    public int pulse;
    public long startTime;
    public BeepTask beepTask;
    public EditText pulseInput, pulseQuarterInput;
    public Button pulseButton;
    public AtomicBoolean cancelRequested;
    public boolean backPressedOnce, beepRunning;
    public MediaPlayer beepPlayer = null;
    public PulseCounter pulseCounter = new PulseCounter();

    /**
     * Dispatches on the clicked view's id; the tap case falls through into the confirm case once
     * enough taps are collected, and only the confirm path reaches setResult.
     */
    public void ButtonOnClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_pulse2:
            case R.id.ib_pulse2:
                startFifteenSecondTimer();
                break;
            case R.id.ib_pulse1:
            case R.id.btn_pulse1:
                startSixtySecondTimer();
                break;
            case R.id.btn_pulse0:
                int pulseValue;
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_pulse);
                pulseButton.startAnimation(animation);
                long tapTime = System.currentTimeMillis();
                try{
                    PulseCounter pulseCounter = this.pulseCounter;
                    if (pulseCounter.lastTapTime != 0) {
                        // The interval since the previous tap becomes beats per minute and is
                        // folded into a running mean; taps 1000 ms and then 800 ms apart give 60
                        // and 75 bpm, so averages of 60 and then (1*60+75)/2 = 67.5.
                        long span = tapTime - pulseCounter.lastTapTime;
                        if (span != 0) {
                            int lastCount = pulseCounter.tapCount;
                            float bpm = 60000f / span;
                            pulseCounter.averageBpm = ((lastCount * pulseCounter.averageBpm) + bpm) / (lastCount + 1);
                            pulseCounter.tapCount = lastCount + 1;
                        }
                    }
                    pulseCounter.lastTapTime = tapTime;
                    // tapCount counts intervals, so 15 is reached on the sixteenth tap.
                    if(pulseCounter.tapCount == 15) {
                        pulseCounter.enoughSamples = true;
                    }
                } catch (ArithmeticException ae) {
                    /* ignored */
                }
                pulseValue = (int) this.pulseCounter.averageBpm;
                // Averages outside 31 to 219, including the 0 before the second tap, leave the
                // fields untouched and return.
                if (pulseValue > 30 && pulseValue < 220) {
                    pulse = pulseValue;
                    // The quarter field is set first because its watcher rewrites pulse as four
                    // times the truncated quarter; for 75 it yields 18 and pulse 72, and setting
                    // the full-minute field next restores 75.
                    pulseQuarterInput.setText(String.format(Locale.getDefault(), "%d", (int)(pulse / 4f)));
                    pulseInput.setText(String.format(Locale.getDefault(), "%d", pulseValue));
                } else return;

                pulseValue = pulse;

                // Until sixteen taps are collected the handler returns here; after that control
                // falls into the confirm case and finishes with the result.
                if(pulseCounter.enoughSamples) {

                    // Return pulse to main activity.
                } else return;
            case R.id.btn_pulse3: {
                pulseValue = pulse;

                // Confirming while pulse is still 0 or out of range does nothing.
                if (pulseValue > 30 && pulseValue < 220) {
                } else return;
            }

            // The intent that started this activity is reused to carry the result back.
            Intent resultIntent = getIntent();
            resultIntent.putExtra("pouls", pulse);
            setResult(1, resultIntent);
            finish();
        }
    }

    public void startFifteenSecondTimer() {
        // A running task is stopped first: cancelRequested breaks its wait loop and cancel(true)
        // interrupts its thread; startTime is set before the new task starts because its loop
        // measures from it.
        if (beepRunning) {
            cancelRequested.set(true);
            try {
                if(!beepTask.isCancelled()) {
                    beepTask.cancel(true);
                }
            } catch (Exception e) {
                /* who cares */
            }
            beepRunning = false;
        }
        beepTask = new BeepTask();
        startTime = System.currentTimeMillis();
        beepTask.execute(15);
        beepRunning = true;
    }

    /**
     * Same sequence as the 15-second timer; a params[0] of 60 ends the wait 60000 ms after
     * startTime.
     */
    public void startSixtySecondTimer() {
        if (beepRunning) {
            cancelRequested.set(true);
            try {
                if(!beepTask.isCancelled()) {
                    beepTask.cancel(true);
                }
            } catch (Exception e) {
                /* who cares */
            }
            beepRunning = false;
        }
        beepTask = new BeepTask();
        startTime = System.currentTimeMillis();
        beepTask.execute(60);
        beepRunning = true;
    }

    @Override
    public void onBackPressed() {
        // The first back press only shows a snackbar and sets backPressedOnce; any later press
        // finishes without a result.
        if (backPressedOnce) {
            finish();
        } else {
            UiUtils.showSnackbar(context, findViewById(R.id.btn_pulse3), getString(2131823969), "", 3000, null);
            UiUtils.showSnackbar(context, findViewById(R.id.btn_pulse3), getString(2131823969), "", 3000, null);
            backPressedOnce = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = TakePulse.this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_pulse);

        BikePower application = ((BikePower) getApplication());

        Window window = getWindow();
        // Keeps the screen on for the length of a timed count.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        pulseInput = findViewById(R.id.et_pulse1);
        pulseQuarterInput = findViewById(R.id.et_pulse2);
        pulseButton = findViewById(R.id.btn_pulse0);

        pulseInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                float value = 0f;
                try {
                    value = Float.parseFloat(s.toString());
                } catch (Exception e) {
                    /* not a number, keep 0 */
                }
                // Unparseable text keeps value 0, which fails the range check, so pulse keeps its
                // previous value; a decimal such as 72.9 is truncated to 72.
                int pulse = (int) value;
                if (pulse > 30 && pulse < 220) {
                    TakePulse.this.pulse = pulse;
                }
            }
        });

        pulseQuarterInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                float value = 0f;
                try {
                    value = Float.parseFloat(s.toString());
                } catch (Exception e) {
                    /* not a number, keep 0 */
                }
                // A 15-second count is scaled to a minute, so 18 becomes 72; whole counts of 7 or
                // less or 55 or more are rejected.
                int pulse = (int) (value * 4);
                if (pulse > 30 && pulse < 220) {
                    TakePulse.this.pulse = pulse;
                }
            }
        });

        // Created here, before any timer can start, because both timer methods and onStop call set
        // on it.
        cancelRequested = new AtomicBoolean(false);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Leaving the screen breaks the wait loop, and the end beep is skipped.
        cancelRequested.set(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // beepPlayer holds the last player created by BeepTask, or null if no timer ran.
        if (beepPlayer != null) {
            beepPlayer.release();
        }
    }

    /**
     * Holds the tap state: the previous tap's time (0 before the first tap), the number of
     * intervals averaged, their mean in beats per minute and whether 15 intervals were reached.
     */
    public class PulseCounter {
        public long lastTapTime;
        public int tapCount;
        public float averageBpm;
        public boolean enoughSamples;

        PulseCounter() {
            lastTapTime = 0;
            tapCount = 0;
            averageBpm = 0L;
            enoughSamples = false;
        }
    }

    public class BeepTask extends AsyncTask<Integer, Integer, Void> {

        @Override
        public Void doInBackground(Integer... params) {

            beepRunning = true;
            // The flag is cleared here so that the cancel request which stopped the previous task
            // does not also stop this one.
            cancelRequested.set(false);

            /* Stop any previous beep */
            if (beepPlayer != null)
            {
                beepPlayer.stop();
                beepPlayer.release();
            }
            // Any previous player is stopped and released before a new one plays the start beep.
            beepPlayer = MediaPlayer.create(TakePulse.this, R.raw.bip);
            beepPlayer.start();

            /* busy wait */
            do {
                // Polls every 10 ms until params[0] seconds have passed since startTime or a
                // cancel is requested; an interruption from cancel(true) is only logged, and the
                // loop goes on checking the flag.
                try {
                    Thread.sleep(10);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
                if (cancelRequested.get())
                    break;
            } while (System.currentTimeMillis() < startTime + params[0] * 1000L);

            // The second beep marks the end of the window and is skipped after a cancel.
            if (! cancelRequested.get()) {
                if (beepPlayer != null)
                {
                    beepPlayer.stop();
                    beepPlayer.release();
                }
                beepPlayer = MediaPlayer.create(TakePulse.this, R.raw.bip);
                /* once more at the end */
                beepPlayer.start();
            }

            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // Lets the next timer start without first cancelling this finished task.
            beepRunning = false;
        }
    }
}
