/*
 * Shows a number picker bounded by a set minimum and maximum level, with labels for both ends, and
 * returns the picked level to the host activity. setLevels must run before the dialog is created,
 * because onCreateDialog reads its fields. A change listener keeps currentLevel in step with the
 * picker; OK hands that value to the BatteryLevelCallback, while Cancel only closes the dialog.
 */
package gr.dalridex.barometer.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import gr.dalridex.barometer.R;

/**
 * Dialog fragment that provides a UI for requesting the altimeter battery level
 * 
 */
public class BatteryLevelDialogFragment extends DialogFragment {
	private int title;
	private int maxLevel = 100;
	private int minLevel = 0;
	/**
	 * Null when the host activity is not a BatteryLevelCallback; OK then only dismisses the
	 * dialog.
	 */
	private BatteryLevelCallback callback;
	/**
	 * Package-private so that BatteryLevelChangeListener can update it; it holds the initial value
	 * until the user moves the picker.
	 */
	int currentLevel = 0;
	/**
	 * When false, the wheel does not wrap from max back to min.
	 */
	private boolean wrapSelector = false;
	
	final void cancelDialog(){
		this.getDialog().cancel();
	}
	
	final void confirmDialog(){
		if (this.callback != null) {
			this.callback.onLevelSelected(this.currentLevel);
		}
		this.getDialog().dismiss();
	}
	
	public void setLevels(int titleResId, int maxLevel, int minLevel, int currentLevel, boolean wrapSelectorWheel) {
		this.title = titleResId;
		this.maxLevel = maxLevel;
		this.minLevel = minLevel;
		this.currentLevel = currentLevel;
		this.wrapSelector = wrapSelectorWheel;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			this.callback = (BatteryLevelCallback) activity;
		} catch (ClassCastException e) {}
	}

	@SuppressLint("DefaultLocale")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Activity parent = this.getActivity();
		
		LayoutInflater inflater = parent.getLayoutInflater();
		View dialogContent = inflater.inflate(R.layout.dialog_settings_battery_level, null);
		
		TextView tvMin = (TextView) dialogContent.findViewById(R.id.txtMin);
		tvMin.setText(String.valueOf(this.minLevel));
		TextView tvMax =   (TextView) dialogContent.findViewById(R.id.txtMax);
		tvMax.setText(String.valueOf(this.maxLevel));
		NumberPicker picker = (NumberPicker) dialogContent.findViewById(R.id.numBatteryLevel);
		
		picker.setMaxValue(this.maxLevel);
		picker.setMinValue(this.minLevel);
		// The picker starts at the preset level, so pressing OK without moving it returns that
		// value unchanged.
		picker.setValue(this.currentLevel);
		picker.setWrapSelectorWheel(this.wrapSelector);
		picker.setOnValueChangedListener(new BatteryLevelChangeListener(this));
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(parent);
		builder.setView(dialogContent);
		builder.setPositiveButton(R.string.label_ok, new BatteryLevelOkListener(this))
				.setNegativeButton(R.string.label_cancel, new BatteryLevelCancelListener(this));
		builder.setTitle(this.title);
		
		return builder.create();
		
	}

}
