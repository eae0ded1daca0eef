/*
 * Asks the debug settings activity to confirm file deletion, and returns false, so the
 * preference's default click handling can still run.
 */
package gr.dalridex.barometer.settings;

import android.preference.Preference;

class DeleteDebugFilesClickListener implements Preference.OnPreferenceClickListener {
	final ActivitySettingsDebug debug;
	
	DeleteDebugFilesClickListener(ActivitySettingsDebug debug){
		this.debug=debug;
	}
	

	@Override
	public boolean onPreferenceClick(Preference preference) {
		this.debug.confirmDelete();
		return false;
	}

}
