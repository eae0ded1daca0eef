/*
 * Altimeter settings screen with a battery-level entry and a nearest-airport (QNH) entry. The
 * battery entry opens a number picker whose choice comes back through onLevelSelected, is stored,
 * and updates the summary. startLocating shows a wait overlay and starts a LocationTracker.
 * openAirportPicker, given a coordinate, stops that tracker and opens the airport list for a
 * result. A result for this request with code 2 is stored as a comma-joined string, and its first
 * field becomes the summary. The locating flag lets onPause and onResume stop and restart the
 * tracker.
 */
package gr.dalridex.barometer.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.view.View;
import android.widget.LinearLayout;

import gr.dalridex.barometer.BarometerApp;
import gr.dalridex.barometer.R;
import gr.dalridex.barometer.activities.ActivityAirports;
import gr.dalridex.lib.gps.GeoPoint;
import gr.dalridex.lib.gps.GeoPointListener;
import gr.dalridex.lib.gps.LocationSource;
import gr.dalridex.lib.gps.LocationTracker;

public class ActivitySettingsAltimeter extends BaseSettingsActivity implements SharedPreferences.OnSharedPreferenceChangeListener, BatteryLevelCallback {
//region Static / Constant
	private final int requestCode = 5002;
//endregion

//region Members
	private BarometerSettings store;
	private Preference batteryPreference;
	private Preference qnhPreference;
	private LinearLayout waitView;
	private LocationTracker locationUpdater;
	/**
	 * Set once a lookup has started. Together with a non-null tracker it decides whether the pause
	 * and resume hooks stop or restart tracking.
	 */
	private boolean locating = false;

	/**
	 * Created with the activity and handed to every new tracker.
	 */
	private GeoPointListener locationListener = new AltimeterLocationListener(this);
//endregion

//region Public
	final void showBatteryPicker() {
		BatteryLevelDialogFragment picker = new BatteryLevelDialogFragment();
		// The stored level is passed in; the chosen value is delivered back through
		// onLevelSelected.
		picker.setLevels(R.string.action_settings_altimeter_battery_value, 50, 5, store.getAltimeterBatteryLevel(), false);
		picker.show(super.getFragmentManager(), "NumberPickup");
	}
//endregion

//region Private
	private void handleAirportResult(Intent data) {
		// Null data leaves the stored value and the summary unchanged.
		if (data != null) {
			String name = data.getStringExtra("name");
			String icao = data.getStringExtra("icao");
			String iata = data.getStringExtra("iata");

			// Stored as name,icao,iata,type, as the main screen keeps it; the summary shows only
			// the text before the first comma. A missing type defaults to 3.
			String qnh = name + "," + icao + "," + iata + "," + data.getIntExtra("type", 3);
			store.setQnh(qnh);

			updateQnhSummary(qnh);
		}
	}

	void openAirportPicker(GeoPoint coordinate) {
		// Requires a tracker started by startLocating. Nulling it afterwards makes onPause and
		// onResume skip tracking.
		locationUpdater.stop();
		locationUpdater = null;

		Intent intent = new Intent(this, ActivityAirports.class);
		Bundle bundle = new Bundle();
		// The current stored value is passed under "id" together with the coordinates.
		bundle.putString("id", store.getQnh());
		bundle.putDouble("latitude", coordinate.latitude);
		bundle.putDouble("longitude", coordinate.longitude);
		intent.putExtras(bundle);
		// The answer comes back to onActivityResult under this request code.
		startActivityForResult(intent, requestCode);
	}

	private void updateQnhSummary(String qnh) {
		// Nearest Airport
		if (qnh != null && !qnh.equals("")) {
			String[] split = qnh.split(",");
			// Only the text before the first comma is shown, so "Alpha,ABCD,ABC,3" shows "Alpha".
			qnhPreference.setSummary(split[0]);
		}
	}

	private void showWait(boolean visible) {
		// GONE also removes the overlay from layout, not only from view.
		waitView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void updateBatterySummary() {
		// For a stored level of 20 this reads the description text, a space, then "20%".
		String batterySummary = getString(R.string.action_settings_altimeter_battery_value_display_desc)
			+ " "
			+ store.getAltimeterBatteryLevel() + "%";

		batteryPreference.setSummary(batterySummary);
	}

	final void startLocating() {
		showWait(true);
		locating = true;
		// A new tracker is created on every call and started with the same arguments that onResume
		// uses.
		locationUpdater = new LocationTracker(this);
		locationUpdater.setGeoPointListener(locationListener);
		locationUpdater.start(60, LocationSource.Both);
	}
//endregion

//region Overrides
	@Override
	public void onLevelSelected(int level) {
		store.setAltimeterBatteryLevel(level);
		updateBatterySummary();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The wait overlay is hidden for any result, including a cancelled picker.
		showWait(false);

		// Only this request's code with result code 2 is taken as a selection.
		if (requestCode == this.requestCode && resultCode == 2) {
			handleAirportResult(data);
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		store = (BarometerSettings) ((BarometerApp) getApplicationContext()).createSettings();

		// Load the preferences from an XML resource
		addPreferencesFromResource(R.xml.preferences_altimeter);
		setContentView(R.layout.activity_settings_altimeter);

		// Must be found before any showWait call, because showWait uses it without a null check.
		waitView = (LinearLayout) findViewById(R.id.frameWait);

		// Page setup
		super.setupPage(R.string.action_settings_altimeter_label, store);

		//Nearest airport setting
		qnhPreference = getPreferenceScreen().findPreference("qnh");

		// Nearest Airport
		updateQnhSummary(store.getQnh());

		// Find the nearest airport preference and handle its clicks
		qnhPreference.setOnPreferenceClickListener(new AltimeterLocateClickListener(this));

		//Find Battery preference and listen for clicks
		batteryPreference = getPreferenceScreen().findPreference("altimeterBatteryLevelDummy");
		// The summary is filled in from the store before clicks are handled.
		updateBatterySummary();
		batteryPreference.setOnPreferenceClickListener(new AltimeterBatteryClickListener(this));

		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		// Tracking stops while the screen is in the background and restarts in onResume.
		if (locating && locationUpdater != null)
			locationUpdater.stop();

		super.onPause();
	}

	@Override
	protected void onResume() {
		if (locating && locationUpdater != null)
			locationUpdater.start(60, LocationSource.Both);

		super.onResume();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Keeps the summary in step whenever "qnh" is written, including by handleAirportResult.
		if (key.equals("qnh")) {
			String value = sharedPreferences.getString(key, "");
			updateQnhSummary(value);
		}
	}
//endregion

}
