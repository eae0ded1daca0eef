/*
 * Turns a tap on item `which` of the restore list into the absolute path of the file at that
 * index, and passes it to the fragment's restoreBackup.
 */
package gr.dalridex.barometer.settings;

import android.content.DialogInterface;

import java.io.File;

class BackupRestoreItemListener implements DialogInterface.OnClickListener {
	final BackupRestoreDialogFragment restoreDialog;
	private final File[] files;
	
	BackupRestoreItemListener(BackupRestoreDialogFragment restoreDialog, File[] files){
		this.restoreDialog=restoreDialog;
		this.files = files;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		restoreDialog.restoreBackup(files[which].getAbsolutePath());
	}
}
