/*
 * Shows the settings menu and opens a PreferencesActivity for whichever of seven rows is tapped,
 * passing a title string resource id and a preferences XML resource. The monitor, vocal monitor,
 * GPS and coach rows use the *_paid XML files, while the general, power and units rows use shared
 * ones. onStart recreates the activity when recreateRequested is set or when configChanges has any
 * bit of 0xe0 set.
 */
package com.telmerio.bikepower;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import unnamed.BaseActivity;

public class SettingsActivityPaid extends BaseActivity {
	
	public SettingsActivityPaid() {
		String TAG = getClass().getSimpleName();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		currentActivity = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		setTitle(2131824104);
		final BikePower ctx = (BikePower) getApplicationContext();
		final BikePower app = (BikePower) getApplication();

		// Each listener builds a fresh intent, so extras from one row never carry over to another.
		// extraTitle and extraPreferences are the keys PreferencesActivity exposes for these
		// values.
		findViewById(R.id.pref_gene).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivityPaid.this, PreferencesActivity.class);
				intent.putExtra(PreferencesActivity.extraTitle, 2131823910);
				intent.putExtra(PreferencesActivity.extraPreferences, R.xml.general);
				startActivity(intent);
			}
		});
		findViewById(R.id.pref_compteur).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivityPaid.this, PreferencesActivity.class);
				intent.putExtra(PreferencesActivity.extraTitle, 2131823903);
				// monitor_paid is the variant-specific file for this row; the free settings screen
				// passes monitor_free here instead.
				intent.putExtra(PreferencesActivity.extraPreferences, R.xml.monitor_paid);
				startActivity(intent);
			}
		});
		findViewById(R.id.pref_compteur_vocal).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivityPaid.this, PreferencesActivity.class);
				intent.putExtra(PreferencesActivity.extraTitle, 2131823904);
				intent.putExtra(PreferencesActivity.extraPreferences, R.xml.vocal_monitor_paid);
				startActivity(intent);
			}
		});
		findViewById(R.id.pref_gps).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivityPaid.this, PreferencesActivity.class);
				intent.putExtra(PreferencesActivity.extraTitle, 2131823911);
				intent.putExtra(PreferencesActivity.extraPreferences, R.xml.gps_maps_paid);
				startActivity(intent);
			}
		});
		findViewById(R.id.pref_puissance).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivityPaid.this, PreferencesActivity.class);
				intent.putExtra(PreferencesActivity.extraTitle, 2131823927);
				intent.putExtra(PreferencesActivity.extraPreferences, R.xml.power);
				startActivity(intent);
			}
		});
		findViewById(R.id.pref_control).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivityPaid.this, PreferencesActivity.class);
				intent.putExtra(PreferencesActivity.extraTitle, 2131823905);
				intent.putExtra(PreferencesActivity.extraPreferences, R.xml.coach_paid);
				startActivity(intent);
			}
		});
		findViewById(R.id.pref_unit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivityPaid.this, PreferencesActivity.class);
				intent.putExtra(PreferencesActivity.extraTitle, 2131823936);
				intent.putExtra(PreferencesActivity.extraPreferences, R.xml.units);
				startActivity(intent);
			}
		});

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
		// The check runs in onStart, so it also fires when returning to this screen and not only
		// on creation. For example, configChanges 0x40 gives 0x40 & 0xe0 = 0x40 and recreates,
		// while 0x08 gives 0 and does not.
		if (recreateRequested || (configChanges & 0xe0) != 0) {
			recreate();
		}
	}
	
}
