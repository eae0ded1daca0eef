/*
 * Opens the reset dialog of the owning ActivitySettings when the preference is tapped.
 */
package gr.dalridex.barometer.settings;

import android.preference.Preference;

class ActivitySettingsClickListener implements Preference.OnPreferenceClickListener {
	
	final private ActivitySettings settings;

	ActivitySettingsClickListener(ActivitySettings settings) {
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		settings.showResetDialog();
		// Returning false reports the click as not consumed.
		return false;
	}
}
