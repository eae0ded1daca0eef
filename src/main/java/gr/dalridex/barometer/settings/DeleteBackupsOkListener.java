/*
 * Positive button handler that runs the backup settings activity's deleteBackups when pressed.
 */
package gr.dalridex.barometer.settings;

import android.content.DialogInterface;

class DeleteBackupsOkListener implements DialogInterface.OnClickListener {
	final ActivitySettingsBackup backup;
	
	DeleteBackupsOkListener(ActivitySettingsBackup backup){
		this.backup=backup;
	}

	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		backup.deleteBackups();
	}

}
