/*
 * Copies each new picker value into the fragment's currentLevel, which the OK button later passes
 * to the callback.
 */
package gr.dalridex.barometer.settings;

import android.widget.NumberPicker;

class BatteryLevelChangeListener implements NumberPicker.OnValueChangeListener {

	final BatteryLevelDialogFragment dialog;
	
	BatteryLevelChangeListener(BatteryLevelDialogFragment dialog){
		this.dialog=dialog;
	}
	
	
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		this.dialog.currentLevel = newVal;
	}

}
