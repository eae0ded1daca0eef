/*
 * Negative button handler for a debug settings dialog that cancels the dialog it was called from.
 */
package gr.dalridex.barometer.settings;

import android.content.DialogInterface;

class DebugCancelListener implements DialogInterface.OnClickListener {
	final ActivitySettingsDebug debug;
	
	DebugCancelListener(ActivitySettingsDebug debug){
		this.debug=debug;
	}
	
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
