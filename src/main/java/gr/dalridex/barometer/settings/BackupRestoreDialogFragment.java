/*
 * Builds a pick-list of the ".backup" files in the app's backup storage directory and reports the
 * chosen file's absolute path to the host activity. onAttach keeps the activity as the callback
 * when it implements BackupRestoreCallback. onCreateDialog lists the files, turns each name into a
 * label, and pairs the labels with an item listener that holds the same File array, so a tap at
 * position i restores fileList[i]. restoreBackup is that listener's entry point, and it dismisses
 * the dialog whether or not a callback exists.
 */
package gr.dalridex.barometer.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import gr.dalridex.barometer.BarometerApp;
import gr.dalridex.barometer.R;
import gr.dalridex.lib.d.DateTime;

import java.io.File;

/**
 * Dialog fragment showing a list of locally stored backups to select from.
 * 
 */
public class BackupRestoreDialogFragment extends DialogFragment {
	/**
	 * Null when the host activity does not implement BackupRestoreCallback; picking a backup then
	 * only closes the dialog.
	 */
	private BackupRestoreCallback callback;
	
	final void restoreBackup(String backupFilePath){
		if (this.callback != null) {
			this.callback.onBackupSelected(backupFilePath);
		}
		this.getDialog().dismiss();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A failed cast is swallowed, so the fragment still attaches and callback stays null.
			this.callback = (BackupRestoreCallback) activity;
		} catch (ClassCastException e) {}
	}

	@SuppressLint("DefaultLocale")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Activity parent = this.getActivity();
		
		BarometerApp app = (BarometerApp)parent.getApplicationContext(); 
		
		// Retrieve files
		File[] fileList = new File[] {};
		File backupDir = new File(app.getStorageSubdir("backup"));
		// With no backup directory the empty starting array is kept, and the dialog shows zero
		// items.
		if (backupDir.exists()) {
			fileList = backupDir.listFiles(new BackupRestoreFileFilter(this));
		}
		// Parse file names
		String[] backupFiles = new String[fileList.length];
		int startIdx = 0;
		int extensionLength = ".backup".length();
		for (int i = 0; i < backupFiles.length; i++) {
			String name = fileList[i].getName();
			// Cuts the extension by its length alone, because the filter matched it ignoring case;
			// for example "a.BACKUP" becomes "a".
			name = name.substring(startIdx, name.length() - extensionLength);
			String[] components = name.split("_");
			// Names starting with five underscore-separated integers are shown as their date and time,
			// and any parts after the fifth are ignored. Any other name is shown as it is.
			try {
				DateTime dt = new DateTime(Integer.valueOf(components[0]), Integer.valueOf(components[1]), Integer.valueOf(components[2]), Integer.valueOf(components[3]), Integer.valueOf(components[4]));
				backupFiles[i] = new StringBuilder(dt.formatMediumDate(parent)).append(" - ").append(dt.formatTime(parent)).toString();
			} catch (RuntimeException e) {
				// Too few parts raise an index error and non-numbers raise a parse error, and both
				// are RuntimeExceptions; "1_2_3.backup" therefore shows as "1_2_3".
				backupFiles[i] = name;
			}
		}
		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(parent);
		builder.setTitle(R.string.action_settings_backup_restore_local);
		// Labels and listener use the same fileList order, so a tapped index maps back to the file
		// it was built from.
		builder.setItems(backupFiles, new BackupRestoreItemListener(this, fileList)).setNegativeButton(R.string.label_cancel, new BackupRestoreCancelListener(this));
		
		return builder.create();
	}
}
