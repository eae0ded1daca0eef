/*
 * Shows the barometer settings screen: it loads preferences_barometer, finds four list preferences
 * and fills each summary from the current BarometerSettings values. It then listens for preference
 * changes; each change to one of those keys redraws the matching summary from the stored string, a
 * unit change also redraws every placed widget, and a change to the tracking interval or to
 * pressureTracking reschedules tracking through ServiceScheduler. The listener is removed in
 * onDestroy.
 */
package gr.dalridex.barometer.settings;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import gr.dalridex.barometer.widgets.BarometerWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;

import gr.dalridex.barometer.BarometerApp;
import gr.dalridex.barometer.R;
import gr.dalridex.barometer.ServiceScheduler;
import gr.dalridex.barometer.pressure.PressureUnit;
import gr.dalridex.barometer.widgets.BarometerWidgetService;
import gr.dalridex.lib.ConnectionScope;

public class ActivitySettingsBarometer extends BaseSettingsActivity
		implements SharedPreferences.OnSharedPreferenceChangeListener {

	private BarometerSettings appSettings;
	private ListPreference barometerPreference;
	private ListPreference trackingIntervalPreference;
	private ListPreference keepDataPreference;
	private ListPreference connectionPreference;

	@SuppressLint("NewApi")
	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initial summaries come from this object, and showBarometerType resolves its strings
		// through its Context.
		appSettings = (BarometerSettings) ((BarometerApp) super.getApplicationContext()).createSettings();

		super.addPreferencesFromResource(R.xml.preferences_barometer);
		super.setContentView(R.layout.activity_settings);
		super.setupPage(R.string.action_settings_barometer_header, appSettings);

		// Keys passed to findPreference must match preferences_barometer and the keys checked in
		// onSharedPreferenceChanged.
		barometerPreference = (ListPreference) super.getPreferenceScreen().findPreference("barometerType");
		barometerPreference.setIcon(R.drawable.ic_pressure);
		barometerPreference.setDialogIcon(R.drawable.ic_pressure);
		showBarometerType(appSettings.getBarometerType());
		
		trackingIntervalPreference = (ListPreference) super.getPreferenceScreen().findPreference("pressureTrackingInterval");
		showTrackingInterval(appSettings.getPressureTrackingInterval());
		
		keepDataPreference = (ListPreference)  super.getPreferenceScreen().findPreference("barometerKeepData");
		showKeepData(appSettings.getBarometerKeepData());
		
		connectionPreference = (ListPreference) super.getPreferenceScreen().findPreference("appConnection");
		showConnectionMode(appSettings.getAppConnection());
		
		// Registered only after all four preference fields are set, since the callbacks write
		// summaries into them.
		super.getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		super.getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	/**
	 * Summary reads "description (name)" from the PressureUnit whose code equals the stored value,
	 * the same label form BarometerTypeSelector builds for its entries.
	 */
	private void showBarometerType(int value) {
		PressureUnit unit = PressureUnit.fromCode(value);
		Context context = appSettings.getContext();
		String description = context.getString(unit.getDescRes());
		String name = context.getString(unit.getNameRes());
		barometerPreference.setSummary(description + " (" + name + ")");
	}
	
	/**
	 * Each of the three ConnectionScope values has its own summary string.
	 */
	private void showConnectionMode(ConnectionScope scope) {
		int summary=0;
		switch (scope) {
			case None:
				summary=R.string.action_settings_connection_update_none;
				break;
			case WiFi:
				summary=R.string.action_settings_connection_update_wifi;
				break;
			case All:
				summary=R.string.action_settings_connection_update_all;
				break;
		}
		connectionPreference.setSummary(super.getString(summary));
	}
	
	/**
	 * Parses the stored text for showTrackingInterval; text that is missing or not a number falls
	 * back to 60.
	 */
	private void applyTrackingInterval(String interval) {
		int value;
		try {
			value = Integer.parseInt(interval);
		} catch (Exception e) {
			value = 60;
		}
		showTrackingInterval(value);
	}
	
	/**
	 * Only these ten interval values have their own summary resource.
	 */
	private void showTrackingInterval(int interval) {
		int summary = 0;
		switch (interval) {
			case 1:
				summary = R.string.action_settings_barometer_record_1;
				break;
			case 5:
				summary = R.string.action_settings_barometer_record_5;
				break;
			case 10:
				summary = R.string.action_settings_barometer_record_10;
				break;
			case 15:
				summary = R.string.action_settings_barometer_record_15;
				break;
			case 20:
				summary = R.string.action_settings_barometer_record_20;
				break;
			case 30:
				summary = R.string.action_settings_barometer_record_30;
				break;
			case 60:
				summary = R.string.action_settings_barometer_record_60;
				break;
			case 120:
				summary = R.string.action_settings_barometer_record_120;
				break;
			case 240:
				summary = R.string.action_settings_barometer_record_240;
				break;
			case 360:
				summary = R.string.action_settings_barometer_record_360;
				break;
		}
		trackingIntervalPreference.setSummary(summary);
	}
	
	/**
	 * Same parse as applyTrackingInterval, with 14 as the fallback.
	 */
	private void applyKeepData(String days) {
		int value;
		try {
			value = Integer.parseInt(days);
		} catch (Exception e) {
			value = 14;
		}
		showKeepData(value);
	}
	
	/**
	 * Summaries exist only for 0, 7, 14 and 30.
	 */
	private void showKeepData(int days) {
		int summary = 0;
		switch (days) {
			case 0:
				summary = R.string.action_settings_barometer_deletedata_0_desc;
				break;
			case 7:
				summary = R.string.action_settings_barometer_deletedata_7_desc;
				break;
			case 14:
				summary = R.string.action_settings_barometer_deletedata_14_desc;
				break;
			case 30:
				summary = R.string.action_settings_barometer_deletedata_30_desc;
				break;
		}
		keepDataPreference.setSummary(summary);
	}
	
	/**
	 * Gathers every widget id registered for BarometerWidgetProvider and sends the whole array to
	 * BarometerWidgetService in one start request.
	 */
	private void refreshWidgets() {
		Context context = super.getApplicationContext();
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName thisWidget = new ComponentName(context, BarometerWidgetProvider.class);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		
		Intent intService = new Intent(super.getApplicationContext(), BarometerWidgetService.class);
		intService.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
		super.startService(intService);
	}
	
	private void restartTracking() {
		// A new ServiceScheduler is built from the context and settings on every call.
		ServiceScheduler scheduler = new ServiceScheduler(appSettings.getContext(), appSettings); 
		scheduler.reschedule();
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (key.equals("barometerType")) {
			showBarometerType(
					Integer.parseInt(sharedPreferences.getString(key, "0")));
			refreshWidgets();
		}
		// The fallback "14" matches the parse fallback in applyKeepData.
		if (key.equals("barometerKeepData"))
			applyKeepData(sharedPreferences.getString(key, "14"));
		if (key.equals("pressureTrackingInterval")) {
			applyTrackingInterval(sharedPreferences.getString(key, ""));
			restartTracking();
		}
		if (key.equals("pressureTracking"))
			restartTracking();
		
		// ConnectionScope.fromString turns the stored text, or "1" when absent, into the scope
		// shown.
		if (key.equals("appConnection"))
			showConnectionMode(ConnectionScope.fromString(sharedPreferences.getString(key, "1")));
	}
}
