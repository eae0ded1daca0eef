/*
 * Positive button handler that tells the debug settings activity to delete its files and refresh.
 */
package gr.dalridex.barometer.settings;

import android.content.DialogInterface;

class DebugOkListener implements DialogInterface.OnClickListener {
	final ActivitySettingsDebug debug;
	
	DebugOkListener(ActivitySettingsDebug debug){
		this.debug=debug;
	}
	
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.debug.deleteFilesAndRefresh();
	}

}
