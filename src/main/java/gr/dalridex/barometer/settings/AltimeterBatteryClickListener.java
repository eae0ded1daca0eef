/*
 * Sends a click on an altimeter settings preference to the activity's battery picker, and returns
 * true to mark the click as handled.
 */
package gr.dalridex.barometer.settings;

import android.preference.Preference;

class AltimeterBatteryClickListener implements Preference.OnPreferenceClickListener {
	final ActivitySettingsAltimeter altimeter;
	
	AltimeterBatteryClickListener(ActivitySettingsAltimeter altimeter){
		this.altimeter=altimeter;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		this.altimeter.showBatteryPicker();
		return true;
	}
	
}
