/*
 * Shows the settings screen built from R.xml.preferences and keeps each list preference's summary
 * showing its selected entry. onResume sets all five summaries. A shared-preference listener,
 * registered there and removed in onPause, refreshes only the summary whose key changed. These
 * keys are the ones FuelPurchaseActivity reads through Utils.getPref.
 */
package com.lanratec;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

public class LanraTecPreferenceActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	private ListPreference mFuelUnitsPreference;
	private ListPreference mDistanceUnitsPreference;
	private ListPreference mCurrencyPreference;
	private ListPreference mFuelEfficiencyPreference;
	private ListPreference mCostUnitsPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

		// Get the preferences so that we can modify them.
		mFuelUnitsPreference = (ListPreference) getPreferenceScreen().findPreference("pref_fuel_units");
		mDistanceUnitsPreference = (ListPreference) getPreferenceScreen().findPreference("pref_dist_units");
		mCurrencyPreference = (ListPreference) getPreferenceScreen().findPreference("pref_currency");
		mFuelEfficiencyPreference = (ListPreference) getPreferenceScreen().findPreference("pref_efficiency");
		mCostUnitsPreference = (ListPreference) getPreferenceScreen().findPreference("pref_cost_units");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Set the summary text for the list preferences
		// based upon the value selected.
		mFuelUnitsPreference.setSummary("Units of fuel: " + mFuelUnitsPreference.getEntry());
		mDistanceUnitsPreference.setSummary("Units of distance: "
				+ mDistanceUnitsPreference.getEntry());
		mCurrencyPreference.setSummary(mCurrencyPreference.getEntry());
		mFuelEfficiencyPreference.setSummary("Units: " + mFuelEfficiencyPreference.getEntry());
		mCostUnitsPreference.setSummary("Units: " + mCostUnitsPreference.getEntry());

		// Set up our preference listener
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Unregister the listener while paused
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Update the summary when the user modifies a preference
		if (key.equals("pref_fuel_units")) {
			mFuelUnitsPreference.setSummary("Units of fuel: " + mFuelUnitsPreference.getEntry());
		}
		else if (key.equals("pref_dist_units")) {
			mDistanceUnitsPreference.setSummary("Units of distance: "
					+ mDistanceUnitsPreference.getEntry());
		}
		else if (key.equals("pref_currency")) {
			mCurrencyPreference.setSummary(mCurrencyPreference.getEntry());
		}
		else if (key.equals("pref_efficiency")) {
			mFuelEfficiencyPreference.setSummary("Units: " + mFuelEfficiencyPreference.getEntry());
		}
		else if (key.equals("pref_cost_units")) {
			mCostUnitsPreference.setSummary("Units: " + mCostUnitsPreference.getEntry());
		}
	}

}
