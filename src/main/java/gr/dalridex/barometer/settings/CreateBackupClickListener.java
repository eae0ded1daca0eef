/*
 * Starts backup creation in the backup settings activity when its preference is clicked, and
 * returns true to mark the click as handled.
 */
package gr.dalridex.barometer.settings;

import android.preference.Preference;

class CreateBackupClickListener implements Preference.OnPreferenceClickListener {
	final ActivitySettingsBackup backup;
	
	CreateBackupClickListener(ActivitySettingsBackup backup){
		this.backup=backup;
	}
	@Override
	public boolean onPreferenceClick(Preference preference) {
		backup.createBackup();
		return true;
	}

}
