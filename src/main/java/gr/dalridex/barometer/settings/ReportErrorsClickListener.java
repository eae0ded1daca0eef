/*
 * Asks the debug settings activity to report errors, and returns false, so the preference's
 * default click handling still runs.
 */
package gr.dalridex.barometer.settings;

import android.preference.Preference;

class ReportErrorsClickListener implements Preference.OnPreferenceClickListener {
	final ActivitySettingsDebug debug;
	
	ReportErrorsClickListener(ActivitySettingsDebug debug){
		this.debug=debug;
	}
	

	@Override
	public boolean onPreferenceClick(Preference preference) {
		debug.reportErrors();
		return false;
	}

}
