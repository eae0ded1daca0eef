/*
 * Negative button handler that cancels the battery level dialog through the fragment, so the
 * callback is not called.
 */
package gr.dalridex.barometer.settings;

import android.content.DialogInterface;

class BatteryLevelCancelListener implements DialogInterface.OnClickListener {
	final BatteryLevelDialogFragment dialog;
	
	BatteryLevelCancelListener(BatteryLevelDialogFragment dialog){
		this.dialog=dialog;
	}
	
	public void onClick(DialogInterface dlg, int which){
		this.dialog.cancelDialog();
	}
}
