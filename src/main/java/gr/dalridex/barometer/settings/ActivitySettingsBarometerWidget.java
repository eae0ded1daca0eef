/*
 * Settings screen for the barometer widget: it fills the refresh-interval and tap-action summaries
 * from BarometerSettings, then listens for changes to those two keys. A new refresh interval
 * updates its summary, redraws every placed widget through BarometerWidgetService and passes the
 * stored interval to WidgetUpdater; a new tap action updates its summary and redraws the widgets.
 * The listener is registered at the end of onCreate and removed in onDestroy.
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
import gr.dalridex.barometer.widgets.BarometerWidgetService;
import gr.dalridex.barometer.widgets.WidgetAction;
import gr.dalridex.barometer.widgets.WidgetUpdater;

public class ActivitySettingsBarometerWidget extends BaseSettingsActivity 
		implements SharedPreferences.OnSharedPreferenceChangeListener {

	private BarometerSettings appSettings;
	private ListPreference refreshIntervalPreference;
	private ListPreference actionPreference;

	@SuppressLint("NewApi")
	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appSettings = (BarometerSettings) ((BarometerApp) super.getApplicationContext()).createSettings();

		super.addPreferencesFromResource(R.xml.preferences_barometer_widget);
		super.setContentView(R.layout.activity_settings);
		super.setupPage(R.string.action_settings_widget_header, appSettings);

		// The keys here must match preferences_barometer_widget and the keys tested in
		// onSharedPreferenceChanged.
		refreshIntervalPreference = (ListPreference)  super.getPreferenceScreen().findPreference("pressureTrackingIntervalWidget");
		showRefreshInterval(appSettings.getPressureTrackingIntervalWidget());
		
		actionPreference = (ListPreference) super.getPreferenceScreen().findPreference("barometerWidgetAction");
		showWidgetAction(appSettings.getBarometerWidgetAction());
		
		super.getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		super.getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	/**
	 * Same interval summaries as the tracking screen, except that 1 has no entry here.
	 */
	private void showRefreshInterval(int interval) {
		int summary = 0;
		switch (interval) {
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
		refreshIntervalPreference.setSummary(summary);
	}

	/**
	 * Each of the two WidgetAction values, as named, maps to its own summary string.
	 */
	private void showWidgetAction(WidgetAction action) {
		int summary=0;
		switch (action) {
		case Resfresh:
			summary = R.string.action_settings_widget_action_refresh;
			break;
		case OpenActivity:
			summary = R.string.action_settings_widget_action_openform;
			break;
		}
		actionPreference.setSummary(super.getString(summary));
	}
	
	/**
	 * Text that is missing or not a number falls back to 60 before the summary is chosen.
	 */
	private void applyRefreshInterval(String interval) {
		int value;
		try {
			value = Integer.parseInt(interval);
		} catch (Exception e) {
			value = 60;
		}
		showRefreshInterval(value);
	}
	
	/**
	 * WidgetAction.fromString turns the stored text into the enum that showWidgetAction switches
	 * on.
	 */
	private void applyWidgetAction(String action) {
		showWidgetAction(WidgetAction.fromString(action));
	}
	
	/**
	 * Sends the ids of all placed BarometerWidgetProvider widgets to BarometerWidgetService in one
	 * request.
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
	
	/**
	 * Redraws the widgets first, then hands WidgetUpdater the interval read back from appSettings
	 * rather than the string from the callback.
	 */
	private void restartRefresh() {
		refreshWidgets();
		WidgetUpdater widgetUpdater = new WidgetUpdater(appSettings.getContext());
		widgetUpdater.update(appSettings.getPressureTrackingIntervalWidget());
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (key.equals("pressureTrackingIntervalWidget")) {
			applyRefreshInterval(sharedPreferences.getString(key, ""));
			restartRefresh();
		}
		if (key.equals("barometerWidgetAction")) {
			applyWidgetAction(sharedPreferences.getString(key, "1"));
			refreshWidgets();
		}
	}
}
