package gr.dalridex.barometer.settings;

/**
 * Callback interface to call when the user selects a backup to restore from local storage
 */
public interface BackupRestoreCallback {
	
	/**
	 * Receives the absolute path of the chosen backup file.
	 */
	public void onBackupSelected(String backupFilePath);
	
}
