/*
 * On click, asks the backup settings activity to confirm deleting backups, and returns true to
 * mark the click as handled.
 */
package gr.dalridex.barometer.settings;

import android.preference.Preference;

class DeleteBackupsClickListener implements Preference.OnPreferenceClickListener {
	final ActivitySettingsBackup backup;
	
	DeleteBackupsClickListener(ActivitySettingsBackup backup){
		this.backup=backup;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		backup.confirmDeleteBackups();
		return true;
	}

}
