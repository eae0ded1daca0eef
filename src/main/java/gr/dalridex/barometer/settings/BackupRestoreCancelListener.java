/*
 * Handles the negative button of the restore dialog by cancelling the fragment's dialog, so no
 * backup path reaches the callback.
 */
package gr.dalridex.barometer.settings;

import android.content.DialogInterface;

class BackupRestoreCancelListener implements DialogInterface.OnClickListener {
	final BackupRestoreDialogFragment restoreDialog;
	
	BackupRestoreCancelListener(BackupRestoreDialogFragment restoreDialog){
		this.restoreDialog=restoreDialog;
	}
	
	public void onClick(DialogInterface dialog, int which){
		restoreDialog.getDialog().cancel();
	}
}
