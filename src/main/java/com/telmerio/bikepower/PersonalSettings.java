/*
 * Edits the rider's personal data: height, weight, birth date, and minimum and maximum heart rate.
 * onCreate loads the stored preferences into fields and shows them in the inputs, converted to the
 * user's units. The save button reads every input, writes each value that falls in its allowed
 * range, and marks out-of-range values with an error. It closes the screen only if no error was
 * flagged, and a value of zero counts as left empty, so it is neither saved nor flagged. Another
 * button estimates the maximum heart rate from the picked birth date.
 */
package com.telmerio.bikepower;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.DateChangeListener;
import unnamed.UiUtils;

public class PersonalSettings extends BaseActivity {

    public TextView heightLabel, weightLabel, minHeartRateLabel, maxHeartRateLabel;
    public int birthDay, birthMonth, birthYear;
    public DatePicker birthDatePicker;
    public EditText heightInput, weightInput, minHeartRateInput, maxHeartRateInput;
    public float heightMeters, weightKg;
    public int minHeartRate, maxHeartRate;
    /**
     * checkBirthDate gates saving the picked date; hasInputError collects failures across a single
     * save press.
     */
    public boolean checkBirthDate, hasInputError;
    String TAG = getClass().getSimpleName();
    public int testCrashCounter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        currentActivity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_settings);

        BikePower app = (BikePower) getApplication();
        heightLabel = findViewById(R.id.tv_psettings2);
        weightLabel = findViewById(R.id.tv_psettings3);
        birthDatePicker = findViewById(R.id.dp_psettings1);
        heightInput = findViewById(R.id.et_psettings2);
        weightInput = findViewById(R.id.et_psettings3);
        minHeartRateInput = findViewById(R.id.et_psettings4);
        minHeartRateLabel = findViewById(R.id.tv_psettings4);
        maxHeartRateInput = findViewById(R.id.et_psettings4a);
        maxHeartRateLabel = findViewById(R.id.tv_psettings4a);
        minHeartRate = prefs.getInt("fcminutilise", 0);
        maxHeartRate = prefs.getInt("fcmaxutilise", 0);
        birthYear = prefs.getInt("birthdayYear", 0);
        birthMonth = prefs.getInt("birthdayMonth", 0);
        birthDay = prefs.getInt("birthdayDay", 0);
        weightKg = prefs.getFloat("poids", 0f);
        heightMeters = prefs.getFloat("taille", 0f);
        // A stored 0 means unset, so the input stays empty rather than showing 0.
        if (heightMeters != 0)
            heightInput.setText(String.format(units.distanceFormat,
                    units.toDistanceUnit(heightMeters)));
        if (weightKg != 0)
            weightInput.setText(String.format(Locale.getDefault(),"%.1f", units.toWeightUnit(weightKg)));
        Calendar calendar = Calendar.getInstance();
        // With no stored birth year, the picker starts thirty years before the current year.
        if (birthYear == 0) {
            birthYear = calendar.get(Calendar.YEAR) - 30;
            birthMonth = 1;
            birthDay = 1;
        }
        birthDatePicker.init(birthYear, birthMonth, birthDay, new DateChangeListener(this));
        heightLabel.setText(String.format(getString(R.string.msg_personal_settings3), units.distanceUnit));
        weightLabel.setText(String.format(getString(R.string.msg_personal_settings2), units.weightUnit));
        // The heart-rate labels are formatted with an empty argument, so their placeholder is
        // filled with nothing.
        minHeartRateLabel.setText(String.format(getString(R.string.msg_personal_settings4), ""));
        maxHeartRateLabel.setText(String.format(getString(R.string.msg_personal_settings5), ""));
        minHeartRateInput.setText(String.format(Locale.getDefault(),"%d", minHeartRate));
        maxHeartRateInput.setText(String.format(Locale.getDefault(),"%d", maxHeartRate));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Recreates after a settings change or a change in the bits masked by 6, so onCreate
        // reloads the values and unit labels.
        if (settingsChanged || (changedSettingsMask & 6) != 0)
            recreate();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() { super.onDestroy(); }

    @SuppressWarnings("unused")
    public void ButtonOnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_psettings4:
                // Reset on each press so that only errors from this attempt block closing.
                hasInputError = false;
                long currentTime = System.currentTimeMillis() / 1000;
                double heightValue = readFloat(heightInput);
                // Entered height in the display unit is converted back to metres through
                // units.distanceFactor before the range check.
                heightMeters = (float) AppUtils.divide(heightValue, heightValue, heightValue, units.distanceFactor);
                // The previous weight is kept so that a database measure is saved only when the
                // weight actually changes.
                float tempWeight = weightKg;
                weightKg = units.fromWeightUnit(readFloat(weightInput));
                // The bounds are exclusive: exactly 1.2 m is rejected, while 0 is treated as empty
                // and raises no error.
                if (heightMeters > 1.2f && heightMeters < 2.5) {
                    SharedPreferences.Editor ed = prefs.edit();
                    ed.putFloat("taille", heightMeters);
                    ed.apply();
                } else if (heightMeters != 0f) {
                    heightInput.setError(getString(R.string.error_invalid_input));
                    hasInputError = true;
                }
                // Weight must lie strictly between 30 and 150 kg; a changed value is also logged
                // with database.saveMeasure, stamped with the press time in epoch seconds.
                if (weightKg > 30f && weightKg < 150) {
                    SharedPreferences.Editor ed = prefs.edit();
                    ed.putFloat("poids", weightKg);
                    ed.apply();
                    if (weightKg != tempWeight) {
                        database.saveMeasure(currentTime, 5, weightKg);
                    }
                } else if (weightKg != 0f) {
                    weightInput.setError(getString(R.string.error_invalid_input));
                    hasInputError = true;
                }
                // Age here is the plain year difference, ignoring month and day, and must lie
                // strictly between 10 and 100; a failure shows a snackbar rather than a field
                // error.
                if (checkBirthDate) {
                    Calendar calendar = Calendar.getInstance();
                    int age = calendar.get(Calendar.YEAR) - birthDatePicker.getYear();
                    if (age > 10 && age < 100) {
                        AppUtils.putInt(prefs, "birthdayYear", birthDatePicker.getYear());
                        AppUtils.putInt(prefs, "birthdayMonth", birthDatePicker.getMonth());
                        AppUtils.putInt(prefs, "birthdayDay", birthDatePicker.getDayOfMonth());
                    } else {
                        hasInputError = true;
                        UiUtils.showSnackbar(currentActivity, findViewById(R.id.ll_psettings),
                                getString(R.string.error_invalid_input), "", 5000, null);
                    }
                }
                // Inputs are parsed as floats and truncated, so 180.9 becomes 180; the accepted
                // maximum is 81..249 and the minimum 31..99.
                maxHeartRate = (int) readFloat(maxHeartRateInput);
                if (maxHeartRate < 250 && maxHeartRate > 80) {
                    AppUtils.putInt(prefs, "fcmaxutilise", maxHeartRate);
                } else if (maxHeartRate != 0) {
                    maxHeartRateInput.setError(getString(R.string.error_invalid_input));
                    hasInputError = true;
                }
                minHeartRate = (int) readFloat(minHeartRateInput);
                if (minHeartRate > 30 && minHeartRate < 100) {
                    AppUtils.putInt(prefs, "fcminutilise", minHeartRate);
                } else if (minHeartRate != 0) {
                    minHeartRateInput.setError(getString(R.string.error_invalid_input));
                    hasInputError = true;
                }
                // An error keeps the screen open for correction, but the valid fields were already
                // written to the preferences above.
                if (hasInputError) return;
                finish();
                break;
            case R.id.btn_psettings4b:
                finish();
                break;
            case R.id.btn_psettings4c:
                // The twentieth press of this button throws a RuntimeException with the message
                // Test Crash.
                if (++testCrashCounter == 20)
                    throw new RuntimeException("Test Crash");
                Calendar calendar = Calendar.getInstance();
                // Starts one below the year difference and restores it once this year's birthday
                // has passed; Calendar and DatePicker both count months from zero, so the
                // comparisons line up. For someone born on the 15th of June, on the 10th of June
                // the age stays one under, and on the 20th it is the full difference.
                int age = calendar.get(Calendar.YEAR) - birthDatePicker.getYear() - 1; // compute real age
                if (calendar.get(Calendar.MONTH) > birthDatePicker.getMonth())
                    age = calendar.get(Calendar.YEAR) - birthDatePicker.getYear();
                if (calendar.get(Calendar.MONTH) == birthDatePicker.getMonth()
                        && calendar.get(Calendar.DAY_OF_MONTH) >= birthDatePicker.getDayOfMonth())
                    age = calendar.get(Calendar.YEAR) - birthDatePicker.getYear();
                // Ages outside 5..120 show a snackbar and leave the input unchanged.
                if (age < 5 || age > 120) {
                    UiUtils.showSnackbar(currentActivity, findViewById(R.id.ll_psettings),
                            getString(R.string.error_invalid_birthday), "", 3000, null);
                    return;
                }
                // Between 35 and 75 a quadratic form is used: age 50 gives 191.5 − 17.5 = 174.
                // Otherwise a linear one applies: age 30 gives 206.9 − 20.1 = 186.8, truncated to
                // 186.
                if ((age >= 35 && age <= 75))
                    maxHeartRate = (int) (191.5f - (0.007f * age * age));
                else
                    maxHeartRate = (int) (206.9f - (0.67f * age));
                // Only the input is filled; nothing is stored until the save button validates it.
                maxHeartRateInput.setText(String.format(Locale.getDefault(),"%d", maxHeartRate));
        }
    }

}
