/*
 * Opens the restore dialog of the backup settings activity when its preference is clicked, and
 * reports the click as handled.
 */
package gr.dalridex.barometer.settings;

import android.preference.Preference;

class RestoreBackupClickListener implements Preference.OnPreferenceClickListener {
	final ActivitySettingsBackup backup;
	
	RestoreBackupClickListener(ActivitySettingsBackup backup){
		this.backup=backup;
	}
	@Override
	public boolean onPreferenceClick(Preference preference) {
		backup.showRestoreDialog();
		return true;
	}

}
