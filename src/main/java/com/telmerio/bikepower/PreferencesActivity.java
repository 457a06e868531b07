/*
 * Shows a preferences page whose title and preference XML resource ids come from the launching
 * intent's extras. The activity adds one SettingsFragment and restarts itself when "theme" or
 * "oldpage" changes. The fragment inflates that resource and fills each text field's summary from
 * the default shared preferences. After each change it refreshes the changed field's summary. When
 * the weight or elevation unit changes, it rewrites "poidsvelo1" or "correctgps1" from the stored
 * "poidsvelo" or "correctgps" value, converted into the new unit. Both listeners are registered in
 * onCreate and removed in onDestroy.
 */
package com.telmerio.bikepower;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.takisoft.preferencex.EditTextPreference;

import java.util.Locale;

import unnamed.BaseActivity;
import unnamed.AppUtils;
import unnamed.UnitConverter;

/**
 * Activité en charge d'afficher la fenêtre de préférences.
 */
public class PreferencesActivity extends BaseActivity {

    /**
     * Both extras carry int resource ids. When an extra is absent, the readers below fall back to
     * 0.
     */
    public static final String extraTitle       = PreferencesActivity.class.getName() + ".EXTRA_TITLE";
    public static final String extraPreferences = PreferencesActivity.class.getName() + ".EXTRA_PREFERENCES";

    public PreferencesActivity() {
        String tag = PreferencesActivity.this.getClass().getSimpleName();
    }

    public SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
    public SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        baseActivity = PreferencesActivity.this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        // The title is a string resource id taken from the intent.
        setTitle(getIntent().getIntExtra(extraTitle, 0));
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // After a recreation the fragment manager restores the fragment it already holds, so the
        // fragment is added only on first creation to avoid stacking a second copy.
        if (savedInstanceState == null) {
            Bundle b = new Bundle();
            // The preference resource id is forwarded as a fragment argument and read back in
            // onCreatePreferences.
            b.putInt(extraPreferences, getIntent().getIntExtra(extraPreferences, 0));
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction t = fm.beginTransaction();
            Fragment f = Fragment.instantiate(PreferencesActivity.this, SettingsFragment.class.getName(), b);
            t.add(R.id.content_frame, f, SettingsFragment.class.getName());
            t.commit();
        }

        preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
                // The activity finishes and restarts with the same intent, so both extras survive
                // and the new theme or page setting is applied on the rebuilt screen.
                if (key.equals("theme") || key.equals("oldpage")) {
                    Intent i = getIntent();
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    finish();
                    startActivity(i);
                }
            }
        };
        // The listener is kept in a field because SharedPreferences holds its listeners only
        // weakly. It is removed again in onDestroy.
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }

    /**
     * Fragment rendant la page des préférences.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {

        public SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
        public SharedPreferences preferences;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

            // Arguments exist only when the fragment is built with the activity's bundle;
            // otherwise getArguments returns null here.
            int prefs = getArguments().getInt(PreferencesActivity.extraPreferences);

            if (getPreferenceManager() == null) {
                throw new RuntimeException("This should be called after super.onCreate.");
            }

            // If a screen is already attached it is passed as the root, so the inflated items
            // merge into it; otherwise a new screen is built.
            PreferenceScreen screen = getPreferenceManager().inflateFromResource(requireContext(), prefs, getPreferenceScreen());
            PreferenceManager prefManager = getPreferenceManager();

            // Remplace l'écran courant et programme l'affichage des préférences
            PreferenceGroup oldRoot = prefManager.getPreferenceScreen();
            boolean changed;
            // This mirrors setPreferenceScreen: the old root is detached only when a different
            // screen replaces it, and a null result leaves the current screen in place.
            if (screen != oldRoot) {
                if (oldRoot != null) {
                    oldRoot.onDetached();
                }
                changed = true;
            } else {
                changed = false;
            }

            if (changed && screen != null) {
                setPreferenceScreen(screen);
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // super.onCreate has already run onCreatePreferences, so the screen is filled before
            // every summary is set from the stored values.
            preferences = PreferenceManager.getDefaultSharedPreferences(requireActivity().getApplicationContext());
            updateSummaries(preferences, getPreferenceScreen());
            preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {

                    // On met à jour le sommaire
                    updateSummary(sharedPreferences, findPreference(key));

                    // Les champs poids et altitude sont recalculés si l'unité change
                    if (key.equals("elevationUnit") || key.equals("weightUnit")) {
                        // Each unit setting must hold an integer string. A missing key yields "",
                        // and Integer.parseInt then throws.
                        UnitConverter converter = new UnitConverter(Integer.parseInt(sharedPreferences.getString("speedUnit", "")), 1031, Integer.parseInt(sharedPreferences.getString("weightUnit", "")), Integer.parseInt(sharedPreferences.getString("elevationUnit", "")), Integer.parseInt(sharedPreferences.getString("heightUnit", "")), Integer.parseInt(sharedPreferences.getString("absDistUnit", "")), Integer.parseInt(sharedPreferences.getString("relDistUnit", "")));
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        String value = "";
                        String field = "";
                        if (key.equals("elevationUnit")) {
                            field = "correctgps1";
                            // A decimal comma is turned into a dot before parsing, and the
                            // converted height is truncated to an int; for example, a converted
                            // 12.7 is stored as "12".
                            value = String.format(Locale.getDefault(), "%d", ((int)converter.toHeightUnit(Float.parseFloat(sharedPreferences.getString("correctgps", "").replace(",", ".")))));
                        }
                        else if (key.equals("weightUnit")) {
                            field = "poidsvelo1";
                            // The result is formatted to one decimal in the default locale, so the
                            // separator may be a comma, which is why the stored text is normalised
                            // on reading.
                            value = String.format(Locale.getDefault(), "%.1f", converter.toWeightUnit(Float.parseFloat(sharedPreferences.getString("poidsvelo", "").replace(",", "."))));
                        }
                        else {
                            return;
                        }
                        // Writing this field fires the listener again with key "correctgps1" or
                        // "poidsvelo1". That call only refreshes the field's summary, because
                        // neither is a unit key.
                        editor.putString(field, value);
                        editor.apply();
                    }
                }
            };
            preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
        }
    }

    /**
     * Récursivement parcourt le contenu du root et met à jour le sommaire de
     * chaque préférence.
     *
     * @param root  L'objet préférence à mettre à jour.
     */
    public static void updateSummaries(SharedPreferences preferences, Preference root) {
        if (root instanceof PreferenceGroup) {
            PreferenceGroup group = (PreferenceGroup) root;
            for (int i = 0; i < group.getPreferenceCount(); ++i) {
                updateSummaries(preferences, group.getPreference(i));
            }
        } else {
            updateSummary(preferences, root);
        }
    }

    /**
     * Met à jour le sommaire d'une préférence. La valeur des champs texte est
     * affichée entre parenthèses. Ajoute l'unité appropriée à certains champs.
     *
     * @param preference    L'objet préférence à mettre à jour.
     */
    public static void updateSummary(SharedPreferences preferences, Preference preference) {
        // Only EditTextPreference items get a summary. Any other type, or a null from
        // findPreference, is left unchanged.
        if (preference instanceof EditTextPreference) {
            EditTextPreference editTextPref = (EditTextPreference) preference;
            String key = preference.getKey();
            // The converter is built from the same unit settings as above and throws if any of
            // them is not an integer string.
            UnitConverter converter = new UnitConverter(Integer.parseInt(preferences.getString("speedUnit", "")), 1031, Integer.parseInt(preferences.getString("weightUnit", "")),Integer.parseInt(preferences.getString("elevationUnit", "")), Integer.parseInt(preferences.getString("heightUnit", "")), Integer.parseInt(preferences.getString("absDistUnit", "")), Integer.parseInt(preferences.getString("relDistUnit", "")));
            {
                String ajout = "";
                if (key.equals("correctgps1")) {
                    // The converter's unit label is appended after a space, so the displayed value
                    // reads in the current height unit.
                    ajout = AppUtils.newStringBuilder(" ").append(converter.heightUnit).toString();
                } else if (key.equals("poidsvelo1")) {
                    ajout = AppUtils.newStringBuilder(" ").append(converter.weightUnit).toString();
                } else if (key.equals("delainotif")) {
                    ajout = " sec.";
                }
                // The value is shown as "(text unit)", for example "(5 sec.)" for delainotif. A
                // null text prints as "(null)".
                preference.setSummary(String.format("(%1$s%2$s)", editTextPref.getText(), ajout));
            }
        }
    }
}
