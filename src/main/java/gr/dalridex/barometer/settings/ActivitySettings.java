/*
 * Main settings screen, built from a preference XML resource, with a reset entry that asks for
 * confirmation first. showResetDialog and resetSettings are package-visible, and the dialog's yes
 * button is wired to SettingsOkListener. A reset restores defaults in the shared settings store,
 * saves the default locale again, reschedules background tracking from the new values, then asks
 * the widget service to redraw every placed widget of BarometerWidgetProvider.
 */
package gr.dalridex.barometer.settings;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import gr.dalridex.barometer.widgets.BarometerWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;

import gr.dalridex.barometer.BarometerApp;
import gr.dalridex.barometer.R;
import gr.dalridex.barometer.ServiceScheduler;
import gr.dalridex.barometer.widgets.BarometerWidgetService;

public class ActivitySettings extends BaseSettingsActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

//region Members
	private BarometerSettings store;
	private Preference resetPreference;
//endregion

//region Private

	final void showResetDialog() {
		// The dialog cannot be cancelled, so it closes only through the yes or no button.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage(getString(R.string.label_settings_reset_msg))
			.setCancelable(false)
			.setPositiveButton(getString(R.string.label_yes), new SettingsOkListener(this))
			.setNegativeButton(getString(R.string.label_no), new SettingsCancelListener(this));

		AlertDialog alert = alertDialog.create();
		alert.show();
	}

	final void resetSettings() {
		// The store is reset before rescheduling and refreshing, so both of those steps see the
		// default values.
		store.resetSettings();
		store.saveDefaultLocale();
		restartTracking();

		//Refresh widgets
		refreshWidgets();
	}

	private void refreshWidgets() {
		Context context = getApplicationContext();

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName cn = new ComponentName(context, BarometerWidgetProvider.class);
		// Ids of every placed widget of this provider; the array may be empty, and the service is
		// started all the same.
		int[] ids = appWidgetManager.getAppWidgetIds(cn);

		//Update widgets
		Intent intent = new Intent(super.getApplicationContext(), BarometerWidgetService.class);
		// The widget service receives the ids under the standard app-widget extra.
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		startService(intent);
	}

	private void restartTracking() {
		// Nothing is written here; tracking is rescheduled from the values already held in
		// store.
		ServiceScheduler scheduler = new ServiceScheduler(store.getContext(), store);
		scheduler.reschedule();
	}
//endregion

//region Protected
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The cast throws ClassCastException unless the application and its settings object have
		// these types.
		store = (BarometerSettings) ((BarometerApp) getApplicationContext()).createSettings();

		// Load the preferences from an XML resource
		addPreferencesFromResource(R.xml.preferences);
		setContentView(R.layout.activity_settings);

		// Page setup
		super.setupPage(R.string.action_settings, store);

		//Find RESET preference and listen for clicks
		resetPreference = getPreferenceScreen().findPreference("reset");
		// findPreference returns null when no "reset" key exists in the XML, so that key is
		// required here.
		resetPreference.setOnPreferenceClickListener(new ActivitySettingsClickListener(this));

		// Changes are delivered to onSharedPreferenceChanged, which ignores them on this screen.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}
//endregion

//region Overrides
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		//Do nothing
	}
//endregion
}
