/*
 * Sends a preference click to the altimeter settings activity so that it starts locating, and
 * returns true to mark the click as handled.
 */
package gr.dalridex.barometer.settings;

import android.preference.Preference;

class AltimeterLocateClickListener implements Preference.OnPreferenceClickListener {
	final ActivitySettingsAltimeter altimeter;
	
	AltimeterLocateClickListener(ActivitySettingsAltimeter altimeter){
		this.altimeter=altimeter;
	}

	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		this.altimeter.startLocating();
		return true;
	}

	
}
