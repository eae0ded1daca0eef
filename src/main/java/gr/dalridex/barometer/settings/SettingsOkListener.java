/*
 * Positive button handler that makes the main settings activity reset its settings.
 */
package gr.dalridex.barometer.settings;

import android.content.DialogInterface;

class SettingsOkListener implements DialogInterface.OnClickListener {
	final ActivitySettings settings;
	
	SettingsOkListener(ActivitySettings settings){
		this.settings=settings;
	}
	
	public void onClick(DialogInterface dialog, int id) {
		this.settings.resetSettings();
	}
}
