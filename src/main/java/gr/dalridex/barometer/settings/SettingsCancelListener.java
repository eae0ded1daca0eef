/*
 * Negative button handler for a settings dialog that cancels the dialog it belongs to.
 */
package gr.dalridex.barometer.settings;

import android.content.DialogInterface;

class SettingsCancelListener implements DialogInterface.OnClickListener {
	final ActivitySettings settings;
	
	SettingsCancelListener(ActivitySettings settings){
		this.settings=settings;
	}
	
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
