/*
 * Positive button handler that makes the battery level fragment report its current level and
 * dismiss.
 */
package gr.dalridex.barometer.settings;

import android.content.DialogInterface;

class BatteryLevelOkListener implements DialogInterface.OnClickListener {
	final BatteryLevelDialogFragment dialog;
	
	BatteryLevelOkListener(BatteryLevelDialogFragment dialog){
		this.dialog=dialog;
	}
	
	@Override
	public void onClick(DialogInterface dlg, int which){
		this.dialog.confirmDialog();
	}
	
}
