/*
 * List preference whose entries come from PressureUnit rather than from XML, filled in both
 * constructors.
 */
package gr.dalridex.barometer.settings;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import gr.dalridex.barometer.pressure.PressureUnit;

public class BarometerTypeSelector extends ListPreference {

	public BarometerTypeSelector(Context context) {
		super(context);
		populateEntries(context);
	}

	public BarometerTypeSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		populateEntries(context);
	}

	/**
	 * For each unit the label is "description (name)" and the stored value is its code as a
	 * string, so index i of both arrays refers to the same unit.
	 */
	public void populateEntries(Context context) {
		PressureUnit[] values = PressureUnit.values();
		int count = values.length;
		
		CharSequence[] descs = new CharSequence[count];
		CharSequence[] vals = new CharSequence[count];
		for (int i=0; i<count; ++i) {
			PressureUnit unit = values[i];
			descs[i] = context.getString(unit.getDescRes()) + " (" + context.getString(unit.getNameRes()) + ")";
			vals[i] = String.valueOf(unit.getCode());
		}
		setEntries(descs);
		setEntryValues(vals);
	}
}
