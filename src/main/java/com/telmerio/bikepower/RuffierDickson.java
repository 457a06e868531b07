/*
 * Runs a timed, pulse-based test as a row of stepper screens: test type 2 runs three timed steps
 * and then a result screen, while any other type runs only the first step before the result. Each
 * start action points the activity's shared progressBar and timerText at the current step's
 * fragment and launches a CountdownTask, which counts on a background thread and posts a runnable
 * to the UI thread when the step's time is up. startPulseStep takes the step's pulse from a recent
 * reading from the bound SensorService, or else from the TakePulse activity, and passes it to
 * handleStepResult. That method stores the pulse, completes the step and starts step 3 itself
 * after step 2; after step 3 it computes two indices from the three pulses and shows them in
 * ResultFragment.
 */
package com.telmerio.bikepower;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmerio.bikepower.steppers.SteppersView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.BeepTickRunnable;
import unnamed.DicksonRunnable;
import unnamed.OnFinishAction;
import unnamed.ObservableFragmentState;
import unnamed.OnCancelAction;
import unnamed.SensorDataListener;
import unnamed.SensorStateListener;
import unnamed.SteppersAdapter;
import unnamed.OnChangeStepAction;
import unnamed.UiUtils;

/**
 * Receives pulse readings and indicator callbacks from SensorService once onServiceConnected
 * registers it there, and TakePulse results through onActivityResult.
 */
public class RuffierDickson
extends BaseActivity
implements TextToSpeech.OnInitListener,
               SensorDataListener, SensorStateListener {
    public static final int ZERO;

    static {
        ZERO = 0;
    }

    /**
     * On connect, the service is told to report to this activity, then each configured sensor is
     * routed by its stored protocol code.
     */
    public ServiceConnection serviceConnection;
    public SensorService sensorService;

    public Intent takePulseIntent;

    public CountdownTask countdownTask;
    /**
     * Set when step 2's countdown ends, so that step 3's countdown also counts the time spent
     * taking the step 2 pulse.
     */
    public long recoveryStartTime;

    /**
     * Polled by the countdown loop every 50 ms; stopTest sets it to end a running step early.
     */
    public AtomicBoolean cancelled;

    public Handler uiHandler;

    /**
     * Set only when step 3's pulses pass the range check in handleStepResult; read when the result
     * is saved and shown.
     */
    public float ruffierIndex = 0;
    public float dicksonIndex = 0;
    public float pulseRest = 0;
    public float pulseStanding = 0;
    public float pulseRecovery = 0;

    /**
     * Length of each step in seconds, indexed by currentStep - 1; CountdownTask multiplies them by
     * 1000 to get milliseconds.
     */
    public int[] stepDurations = new int[] {
        120, 45, 60
    };
    /**
     * String resources spoken at the start of each step of test type 2, indexed like
     * stepDurations.
     */
    public int[] stepMessages = new int[] {
        2131823987, 2131823988, 2131823989
    };

    /**
     * Spoken at the start of the single step of test type 1.
     */
    public int finishMessage = 2131823991;

    public boolean speechEnabled;
    public TextToSpeech tts;

    public Animation pulseAnimation;

    public TextView timerText;
    public ImageView pulseIcon;

    public boolean testRunning;
    /**
     * Set before this activity relaunches its own intent, so that this instance finishes if
     * onStart runs again.
     */
    public boolean restartRequested;

    /**
     * Must be 1, 2 or 3 while a CountdownTask runs, since it indexes stepDurations and
     * stepMessages with currentStep - 1; it is also the TakePulse request code.
     */
    public int currentStep;
    /**
     * 2 builds the three-step test; any other value builds only step 1 plus the result.
     */
    public int testType;

    /**
     * Recreated for every beep in step 2; the old player is stopped and released first, and
     * onDestroy releases the last one.
     */
    public MediaPlayer beepPlayer = null;

    /**
     * Point at the current step fragment's views; each step start reassigns them before its
     * CountdownTask runs.
     */
    public ProgressBar progressBar;
    public LinearLayout layoutContainer;
    public SteppersView steppersView;
    public ArrayList<ObservableFragmentState> stepItems;
    public FirstStepFragment firstStepFragment;
    public SecondStepFragment secondStepFragment;
    public WaitStepFragment waitStepFragment;
    public ResultFragment resultFragment;
    public ObservableFragmentState step1Item;
    public ObservableFragmentState step2Item;
    public ObservableFragmentState step3Item;
    public ObservableFragmentState resultItem;
    public SteppersView.SteppersConfig stepperConfig;

    public RuffierDickson() {
        super();
        getClass().getSimpleName();
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                SensorService.SensorBinder sensorBinder = (SensorService.SensorBinder)iBinder;
                sensorService = sensorBinder.getService();
                sensorService.dataStore = RuffierDickson.this;
                sensorService.tickListener = RuffierDickson.this;
                String pulseMacAddress = prefs.getString("deviceHR", "");
                String speedMacAddress = prefs.getString("deviceCAD", "");
                int pulseProtocol = prefs.getInt("deviceHRprot", 0);
                int speedProtocol = prefs.getInt("deviceCADprot", 0);
                // A sensor whose protocol is not the one handled by a branch gets an empty address
                // in that call, so each call names only the matching sensors; when neither
                // protocol is 75 or 76, nothing is started.
                if (pulseProtocol == 75 || speedProtocol == 75) {
                    sensorService.bindBluetoothLe(
                        pulseProtocol == 75 ? pulseMacAddress : "",
                        speedProtocol == 75 ? speedMacAddress : ""
                    );
                }
                if (pulseProtocol == 76 || speedProtocol == 76) {
                    sensorService.startDeviceSearch(
                        pulseProtocol == 76 ? pulseMacAddress : "",
                        speedProtocol == 76 ? speedMacAddress : ""
                    );
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Assigned before super.onCreate, so the base class's onCreate already sees this activity
        // as current.
        currentActivity = this;
        super.onCreate(bundle);
        setContentView(R.layout.activity_ruffier_dickson);
        BikePower bikePower = (BikePower)getApplication();
        // Keeps the display on during timed steps.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = getIntent();

        // Read once here; it decides which stepper items exist and which messages CountdownTask
        // speaks.
        testType = intent.getIntExtra("type", 0);

        uiHandler = new Handler();
        new Handler();
        // Starts false; CountdownTask also resets it at the start of every step.
        cancelled = new AtomicBoolean(false);
        new AtomicBoolean(false);

        timerText = findViewById(R.id.tv_dicksonb);
        pulseIcon = findViewById(R.id.iv_dickson0);
        layoutContainer = findViewById(R.id.ll_dickson);
        steppersView = findViewById(R.id.stepper_dickson);

        // The TextToSpeech engine is created only when speech is enabled, so every use of tts is
        // guarded by speechEnabled.
        speechEnabled = Boolean.valueOf(prefs.getBoolean("synthese", false));
        Boolean.valueOf(prefs.getBoolean("isUsingHR", false));
        if (speechEnabled) {
            tts = new TextToSpeech(this, this);
        }

        // Setup Stepper Controller

        stepperConfig = new SteppersView.SteppersConfig();
        stepperConfig.callback = new OnFinishAction() {

        };
        stepperConfig.cancelListener = new OnCancelAction() {

        };
        stepperConfig.listener = new OnChangeStepAction() {

        };
        stepperConfig.fragmentManager = getSupportFragmentManager();

        // Only type 2 creates step2Item and step3Item, so completeStep indices 0 to 2 match the
        // three steps there, while for other types index 0 is step 1 and index 1 is the result.
        stepItems = new ArrayList<>();
        firstStepFragment = new FirstStepFragment();
        secondStepFragment = new SecondStepFragment();
        waitStepFragment = new WaitStepFragment();
        resultFragment = new ResultFragment();
        step1Item = new ObservableFragmentState();
        step1Item.key = getString(2131823983);
        step1Item.fragment = firstStepFragment;
        // Step items start disabled and only the result item starts enabled; FirstStepFragment
        // enables step 1 when it is started.
        step1Item.setEnabled(false);
        if (testType == 2) {
            step2Item = new ObservableFragmentState();
            step2Item.key = getString(2131823984);
            step2Item.fragment = secondStepFragment;
            step2Item.setEnabled(false);
            step3Item = new ObservableFragmentState();
            step3Item.key = getString(2131823985);
            step3Item.fragment = waitStepFragment;
            step3Item.setEnabled(false);
        }
        resultItem = new ObservableFragmentState();
        resultItem.key = getString(2131823986);
        resultItem.fragment = resultFragment;
        resultItem.setEnabled(true);

        stepItems.add(step1Item);
        if (testType == 2) {
            stepItems.add(step2Item);
            stepItems.add(step3Item);
        }
        stepItems.add(resultItem);

        // The config must be assigned before the null check below, or the setup throws before the
        // RecyclerView is built.
        steppersView.config = stepperConfig;
        steppersView.items = stepItems;
        if (steppersView.config == null) {
            throw new RuntimeException("SteppersView need config, read documentation to get more info");
        }
        steppersView.setOrientation(LinearLayout.HORIZONTAL);
        steppersView.recyclerView = new RecyclerView(steppersView.getContext(), null);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
        steppersView.recyclerView.setLayoutParams(layoutParams);
        steppersView.addView(steppersView.recyclerView);
        steppersView.recyclerView.setHasFixedSize(false);
        steppersView.recyclerView.setLayoutManager(new LinearLayoutManager(steppersView.getContext()));
        // The adapter gets the same items list, so the list order set above is the order shown on
        // screen.
        steppersView.adapter = new SteppersAdapter(steppersView, steppersView.config, steppersView.items);
        steppersView.recyclerView.setAdapter(steppersView.adapter);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onStart() {
        // Ends an instance that relaunched itself after a failed TakePulse result, and recreates
        // the activity when the base class has asked for it.
        if (restartRequested) {
            finish();
        }
        if (recreatePending) {
            recreate();
        }
        super.onStart();
        navigationView.setCheckedItem(R.id.menu_ruffier);
        // Bound here and unbound in onStop, so the sensor connection lasts only while the activity
        // is visible.
        Intent intent = new Intent(this, SensorService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen stops a running step, so a countdown never outlives the visible
        // activity.
        if (testRunning) {
            stopTest();
        }
        unbindService(serviceConnection);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (testRunning) {
            // countdownTask is non-null whenever testRunning is true, because each start assigns
            // the task before setting the flag.
            countdownTask.cancel(true);
        }
        if (speechEnabled) {
            // Any exception from shutting the engine down is ignored, so releasing the media
            // player below still runs.
            try {
                tts.shutdown();
            } catch (Exception e) { }
        }
        if (beepPlayer != null) {
            beepPlayer.release();
        }
    }

    @Override
    public void onInit(int status) {
        // The language is set only once the engine is ready.
        if (status == TextToSpeech.SUCCESS) {
            tts.setLanguage(Locale.getDefault());
        }
    }



    /**
     * A non-zero sensor reading no older than 5000 ms is used at once; for example, 72 bpm
     * received 3 s ago goes straight to handleStepResult, while one received 6 s ago opens
     * TakePulse instead.
     */
    public void startPulseStep() {
        speak(getString(2131823990));
        int value = 0;
        // lastPulseTime must come from the same millisecond clock as System.currentTimeMillis for
        // this 5-second window to work; a value of 0 counts as no reading.
        if (System.currentTimeMillis() - lastPulseTime < 5000L) {
            value = lastPulseValue;
        }
        if (value != 0) {
            handleStepResult(currentStep, value);
        } else {
            // The request code carries the current step, so onActivityResult can route the
            // returned pulse to the right case.
            takePulseIntent = new Intent(this, TakePulse.class);
            startActivityForResult(takePulseIntent, currentStep);
        }
    }

    /**
     * Clears the timer text and resets the bar, then stops the background loop in two ways: by the
     * flag and by interrupting the task.
     */
    public void stopTest() {
        timerText.setText("");
        progressBar.setProgress(1);
        cancelled.set(true);
        try {
            // cancel(true) interrupts the worker thread, so a Thread.sleep in progress throws into
            // the task's catch; that path skips recoveryStartTime and the end-of-step runnable,
            // while a break on the flag still runs them.
            if (!countdownTask.isCancelled())
                countdownTask.cancel(true);
        }
        catch (Exception e) { }
        testRunning = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 means TakePulse returned a pulse under the "pouls" extra, and 0 is used if
        // the extra is absent; any other code stops the test and relaunches this screen from the
        // start.
        if (resultCode == 1) {
            int pulseValue = data.getIntExtra("pouls", 0);
            handleStepResult(requestCode, pulseValue);
        } else {
            if (testRunning) {
                stopTest();
            }
            restartRequested = true;
            startActivity(getIntent());
        }
    }

    /**
     * Written by onPulse on each sensor reading and read by startPulseStep; only the latest
     * reading is kept.
     */
    public int lastPulseValue;
    public long lastPulseTime;

    @Override
    public void onPulse(int pulseValue, long time, int source) {
        lastPulseValue = pulseValue;
        lastPulseTime = time;
    }

    /**
     * Counts one step in 50 ms ticks on a background thread, publishing the elapsed milliseconds
     * to the step's progress bar and timer, and then posts the end-of-step runnable to the UI
     * thread.
     */
    public class CountdownTask
    extends AsyncTask<Integer, Integer, Void> {
        public final RuffierDickson dickson = RuffierDickson.this;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the bar's maximum matches the step
            // length in milliseconds, e.g. 120000 for step 1.
            progressBar.setMax(stepDurations[currentStep - 1] * 1000);
        }

        @Override
        public Void doInBackground(Integer... params) {
            int pausePassed = 0;
            try {
                int s;
                // Only types 2 and 1 speak a message at the start; any other type starts silently.
                if (testType == 2) {
                    s = stepMessages[currentStep - 1];
                    speak(getString(s));
                } else if (testType == 1) {
                    s = finishMessage;
                    speak(getString(s));
                }
                // Reset here so that a flag left set by an earlier stopTest does not end this new
                // step at once.
                cancelled.set(false);
                // For step 3 the count starts from the time already passed since step 2 ended, at
                // least 1 ms; for example, 20 s spent taking the step 2 pulse leaves 40 s of the
                // 60 s step.
                int lastTime = currentStep == 3 ? (int) Math.max(1L, System.currentTimeMillis() - recoveryStartTime) : 0;
                // Step 2 waits 5 s before its timed 45 s, and that wait is not counted in
                // lastTime.
                if (currentStep == 2) {
                    Thread.sleep(5000L);
                }
                while (true) {
                    // Checked before each tick, so a step 3 start time that already exceeds the
                    // step length ends the step without publishing progress.
                    if (lastTime >= stepDurations[currentStep - 1] * 1000) break;
                    // In step 2 a beep plays every 1500 ms of counted time, the first one 1.5 s
                    // after the count starts.
                    if (currentStep == 2 && pausePassed >= 1500) {
                        if (beepPlayer != null) {
                            beepPlayer.stop();
                            beepPlayer.release();
                        }
                        beepPlayer = MediaPlayer.create(RuffierDickson.this, R.raw.bip);
                        beepPlayer.start();
                        runOnUiThread(new BeepTickRunnable(this));
                        pausePassed = 0;
                    }
                    Thread.sleep(50L);
                    // Adds the nominal 50 ms rather than the measured time, so the count can drift
                    // slightly behind the wall clock.
                    lastTime += 50;
                    pausePassed += 50;

                    if (cancelled.get()) break;
                    publishProgress(lastTime);
                }
                // Marks the end of step 2 as the reference for step 3's countdown.
                if (currentStep == 2) {
                    recoveryStartTime = System.currentTimeMillis();
                }
                runOnUiThread(new DicksonRunnable(this));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void object) {
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // values[0] is the elapsed milliseconds, the same unit as the maximum set in
            // onPreExecute.
            progressBar.setProgress(values[0]);
            long[] parts = UiUtils.splitToComponentTimes(values[0]);
            // Shows the second and third parts from splitToComponentTimes, the second one
            // zero-padded to two digits.
            timerText.setText(String.format(Locale.getDefault(), "%1$01d:%2$02d", parts[1], parts[2]));
        }
    }

    /**
     * Step 2's screen: its button starts the beeping countdown after pointing the activity's
     * shared views at this fragment's views.
     */
    public static class SecondStepFragment
        extends Fragment
        implements View.OnClickListener {

        public RuffierDickson owner;

        public Button startButton;
        public ProgressBar progressBar;
        public TextView stepLabel;
        public TextView timerText;
        public LinearLayout linearLayoutContainer;

        public SecondStepFragment() {
            super();
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // The owner is taken from the hosting activity, so clicks only work once the fragment
            // is attached to a RuffierDickson.
            owner = (RuffierDickson) getActivity();
        }

        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
            View result = layoutInflater.inflate(R.layout.fragment_step, container, false);
            startButton = result.findViewById(R.id.btn_dickson1);
            progressBar = result.findViewById(R.id.progressBara);
            stepLabel = result.findViewById(R.id.tv_dicksona);
            timerText = result.findViewById(R.id.tv_dicksonb);
            linearLayoutContainer = result.findViewById(R.id.ll_dickson);
            startButton.setOnClickListener(this);
            stepLabel.setText(getString(2131823981));
            return result;
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btn_dickson1) {
                owner.currentStep = 2;
                // These reassignments must come before the task starts, because onPreExecute and
                // onProgressUpdate write through owner.progressBar and owner.timerText.
                owner.progressBar = owner.secondStepFragment.progressBar;
                owner.timerText = owner.secondStepFragment.timerText;
                owner.layoutContainer = owner.secondStepFragment.linearLayoutContainer;
                owner.countdownTask = owner.new CountdownTask();
                owner.countdownTask.execute(new Integer[0]);
                owner.testRunning = true;
            }
        }
    }

    /**
     * Step 1's screen; its label view doubles as the countdown text.
     */
    public static class FirstStepFragment
        extends Fragment
        implements View.OnClickListener {
        public RuffierDickson owner;

        public Button startButton;
        public ProgressBar progressBar;
        public TextView stepLabel;

        public FirstStepFragment() {
            super();
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            owner = (RuffierDickson) getActivity();
        }

        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
            View result = layoutInflater.inflate(R.layout.fragment_step, container, false);
            startButton = result.findViewById(R.id.btn_dickson1);
            progressBar = result.findViewById(R.id.progressBara);
            stepLabel = result.findViewById(R.id.tv_dicksonb);
            startButton.setOnClickListener(this);
            return result;
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btn_dickson1) {
                // Enables step 1 when it is started, because every step item is created disabled.
                owner.step1Item.setEnabled(true);
                owner.progressBar = owner.firstStepFragment.progressBar;
                owner.timerText = owner.firstStepFragment.stepLabel;
                // A second press restarts step 1: the running task is stopped before a new one is
                // created.
                if (owner.testRunning) {
                    owner.stopTest();
                }
                owner.currentStep = 1;
                owner.countdownTask = owner.new CountdownTask();
                owner.countdownTask.execute(new Integer[0]);
                owner.testRunning = true;
            }
        }
    }

    /**
     * Step 3's screen has no start button; handleStepResult starts its countdown after the step 2
     * pulse arrives.
     */
    public static class WaitStepFragment
        extends Fragment {
        public Button startButton;
        public ProgressBar progressBar;
        public TextView stepLabel;
        public TextView timerLabel;

        public WaitStepFragment() {
            super();
        }

        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
            View result = layoutInflater.inflate(R.layout.fragment_step, container, false);
            startButton = result.findViewById(R.id.btn_dickson1);
            progressBar = result.findViewById(R.id.progressBara);
            stepLabel = result.findViewById(R.id.tv_dicksona);
            timerLabel = result.findViewById(R.id.tv_dicksonb);
            stepLabel.setText(getString(2131823982));
            startButton.setVisibility(View.GONE);
            return result;
        }
    }

    @Override
    public void showPulseIndicator() {
        pulseIcon.setVisibility(View.VISIBLE);
        pulseAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_pulse);
        pulseIcon.startAnimation(pulseAnimation);
    }

    @Override
    public void onSensorDisconnected() {
    }

    @Override
    public void hidePulseIndicator() {
        // INVISIBLE keeps the icon's space in the layout.
        pulseIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSensorConnected() {
    }

    @Override
    public void onCadence(int cadence, long timestamp, int source) {
    }


    /**
     * Holds the four result lines that showStepResult fills; the fields stay null until the view
     * is created.
     */
    public static class ResultFragment
        extends Fragment {
        public TextView resultText1;
        public TextView resultText2;
        public TextView resultText3;
        public TextView resultText4;

        public ResultFragment() {
            super();
        }

        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
            View result = layoutInflater.inflate(R.layout.fragment_step_result, container, false);
            resultText1 = result.findViewById(R.id.tv_result1);
            resultText2 = result.findViewById(R.id.tv_result2);
            resultText3 = result.findViewById(R.id.tv_result3);
            resultText4 = result.findViewById(R.id.tv_result4);
            return result;
        }
    }

    /**
     * Routes a pulse by step number: step 1 stores it and completes item 0, step 2 starts step 3's
     * countdown, and step 3 computes and saves the indices. Any other number is ignored. The UI
     * work for each step is posted to uiHandler.
     */
    public final void handleStepResult(int stepNumber, int pulseValue) {
        Handler handler;
        Runnable runnable;
        switch (stepNumber) {
            case 1:
                pulseRest = pulseValue;
                // The title and completeStep run directly on the calling thread, unlike steps 2
                // and 3, which post theirs.
                step1Item.title = String.format(Locale.getDefault(), "%d bpm", (int) pulseRest);
                steppersView.completeStep(0);
                handler = uiHandler;
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        // With test type 2 this runnable does nothing, since the test goes on to
                        // step 2; otherwise the single pulse is saved as measure kind 4, stored
                        // under "fcminutilise" and shown.
                        if (testType != 2) {
                            long time = System.currentTimeMillis() / 1000L;
                            historyStore.saveMeasure(time, 4, pulseRest);
                            AppUtils.putInt(prefs, "fcminutilise", (int) pulseRest);
                            showStepResult(1, pulseRest, -1.0f);
                            if (speechEnabled) {
                                tts.shutdown();
                            }
                        }
                    }
                };
                break;

            case 2:
                pulseStanding = pulseValue;
                handler = uiHandler;
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        step2Item.title = String.format(Locale.getDefault(), "%d bpm", (int) pulseStanding);
                        steppersView.completeStep(1);
                        // Step 3 starts automatically here and reuses the testRunning flag set
                        // when step 2 started.
                        currentStep = 3;
                        progressBar = waitStepFragment.progressBar;
                        timerText = waitStepFragment.timerLabel;
                        countdownTask = new CountdownTask();
                        countdownTask.execute(new Integer[0]);
                    }
                };
                break;

            case 3:
                pulseRecovery = pulseValue;
                // All three pulses must lie strictly inside their ranges, e.g. pulseRest from 31
                // to 119 for whole numbers; otherwise a toast is shown for 3 s and the activity
                // finishes without saving.
                if (pulseRest > 30.0f && pulseRest < 120.0f && pulseStanding > 60.0f && pulseStanding < 230.0f && pulseRecovery > 50.0f && pulseRecovery < 230.0f) {
                    // Example: pulses 60, 100 and 70 give (60 + 100 + 70 - 200) / 10 = 3.0.
                    ruffierIndex = (pulseRest + pulseStanding + pulseRecovery - 200.0f) / 10.0f;
                    // With the same pulses: ((70 - 60) * 2 + (100 - 70)) / 10 = (20 + 30) / 10 =
                    // 5.0.
                    dicksonIndex = ((pulseRecovery - pulseRest) * 2.0f + (pulseStanding - 70.0f)) / 10.0f;
                    long time = System.currentTimeMillis() / 1000L;
                    AppUtils.putInt(prefs, "fcminutilise", (int) pulseRest);
                    // The three pulses share one timestamp in seconds and are saved as measure
                    // kinds 1, 2 and 3.
                    historyStore.saveMeasure(time, 1, pulseRest);
                    historyStore.saveMeasure(time, 2, pulseStanding);
                    historyStore.saveMeasure(time, 3, pulseRecovery);
                    handler = uiHandler;
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            step3Item.title = String.format(Locale.getDefault(), "%d bpm", (int)pulseRecovery);
                            steppersView.completeStep(2);
                            prefs.edit().putFloat("ruffier", ruffierIndex).apply();
                            prefs.edit().putFloat("dickson", dicksonIndex).apply();
                            showStepResult(2, ruffierIndex, dicksonIndex);
                            if (speechEnabled) {
                                tts.shutdown();
                            }
                        }
                    };
                } else {
                    UiUtils.showTimedToast(currentActivity, getString(2131821016), 3000L);
                    finish();
                    return;
                }
                break;

            default:
                return;
        }

        handler.post(runnable);
    }

    /**
     * For step 2, value1 and value2 are the two indices, shown in the first and third lines
     * between two fixed HTML texts; for step 1, only the first line shows value1 as a whole number
     * and value2 is not read.
     */
    public final void showStepResult(int step, float value1, float value2) {

        if (step == 2) {
            // On API 24 and above, Html.fromHtml takes a flags argument; the one-argument form is
            // used on older versions.
            if (Build.VERSION.SDK_INT >= 24) {
                resultFragment.resultText2.setText(Html.fromHtml(getString(2131821032), 0));
                resultFragment.resultText4.setText(Html.fromHtml(getString(2131821028), 0));
            } else {
                resultFragment.resultText2.setText(Html.fromHtml(getString(2131821032)));
                resultFragment.resultText4.setText(Html.fromHtml(getString(2131821028)));
            }
            resultFragment.resultText1.setText(String.format(getString(2131823977), value1));
            resultFragment.resultText3.setText(String.format(getString(2131823975), value2));
        }
        if (step == 1) {
            resultFragment.resultText1.setText(String.format(getString(2131823976), (int)value1));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * QUEUE_ADD queues each message after any speech already playing, so a step's message never
     * cuts off the one before it.
     */
    public final void speak(String message) {
        if (speechEnabled) {
            if (Build.VERSION.SDK_INT >= 21) {
                // On API 21 and above the four-argument overload is used, with no extra parameters
                // and no utterance id.
                tts.speak(message, TextToSpeech.QUEUE_ADD, null, null);
            } else {
                tts.speak(message, TextToSpeech.QUEUE_ADD, null);
            }
        }
    }

}
