/*
 * Application settings screen for language, date locale and unit system. Each is a list preference
 * whose summary follows the stored value. Summaries are set from the store in onCreate and from
 * shared preferences on every change. Applying a locale summary also installs the parsed locale as
 * the app's custom formatting locale. A language change marks the store as modified and calls
 * finishOk.
 */
package gr.dalridex.barometer.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;

import gr.dalridex.barometer.BarometerApp;
import gr.dalridex.barometer.R;
import gr.dalridex.lib.UnitSystem;
import gr.dalridex.lib.d.DateFormatter;

import java.util.Locale;

public class ActivitySettingsApplication extends BaseSettingsActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
//region Members
	private BarometerSettings store;

	private ListPreference localePreference;
	private ListPreference unitPreference;
	private ListPreference languagePreference;
//endregion

//region Private
	private void updateUnitSummary(UnitSystem unitSystem) {
		// Any value other than Imperial, including null, shows the metric label.
		int unitsDisplay = unitSystem == UnitSystem.Imperial
			? R.string.label_settings_interval_imperial
			: R.string.label_settings_interval_metric;

		unitPreference.setSummary(getString(unitsDisplay));
	}

	private void updateLanguageSummary(String language) {
		// 0 means no known code; only "en" and "el" are recognised, and any other value leaves the
		// summary unchanged.
		int languageDisplay = 0;
		if (language.equals("en"))
			languageDisplay = R.string.label_settings_language_en;

		if (language.equals("el"))
			languageDisplay = R.string.label_settings_language_el;

		if (languageDisplay != 0)
			languagePreference.setSummary(getString(languageDisplay));
	}

	private void updateLocaleSummary(String locale) {
		// This also runs from onCreate, so opening the screen re-installs the locale. A value that
		// does not parse falls back to the current locale; a Greek locale for Greece, for example,
		// shows "Greece (Greek)" in the display language of the default locale.
		Locale parsed = DateFormatter.parseLocale(locale);
		if (parsed == null)
			//No locale defined, use system locale
			parsed = DateFormatter.getCurrentLocale();

		String display = parsed.getDisplayCountry() + " (" + parsed.getDisplayLanguage() + ")";
		localePreference.setSummary(display);

		//Set custom locale as default for the app
		DateFormatter.setCustomLocale(parsed);
	}

	private void applyUnitSystem(String value) {
		UnitSystem unit = UnitSystem.fromString(value);

		//Set unit summary
		updateUnitSummary(unit);
	}
//endregion

//region Overrides
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		store = (BarometerSettings) ((BarometerApp) getApplicationContext()).createSettings();

		//Load the preferences from an XML resource
		addPreferencesFromResource(R.xml.preferences_app);
		setContentView(R.layout.activity_settings);

		//Page setup
		super.setupPage(R.string.action_settings_application_header, store);

		//Language preference
		languagePreference = (ListPreference)getPreferenceScreen().findPreference("appLanguage");
		// Language, locale and unit summaries are each filled in from the store right after their
		// preference is found.
		updateLanguageSummary(store.getAppLanguage());

		localePreference = (ListPreference)getPreferenceScreen().findPreference("appLocale");
		updateLocaleSummary(store.getAppLocale());

		//Unit system preference
		unitPreference = (ListPreference)getPreferenceScreen().findPreference("unitSystem");
		updateUnitSummary(store.getUnitSystem());

		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (key.equals("appLanguage")) {
			// The store is flagged before finishOk runs.
			store.setModified(true);

			// A missing value defaults to "", which matches no language and keeps the old summary.
			String value = sharedPreferences.getString(key, "");
			updateLanguageSummary(value);

			finishOk();
		}

		if (key.equals("appLocale")) {
			String value = sharedPreferences.getString(key, "");
			updateLocaleSummary(value);
		}

		if (key.equals("unitSystem")) {
			// A missing unit value defaults to "0" before it is parsed.
			String value = sharedPreferences.getString(key, "0");
			applyUnitSystem(value);
		}
	}
//endregion
}
