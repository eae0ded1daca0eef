/*
 * List preference offering every available locale that has a country, sorted by LocaleComparator
 * and built in both constructors.
 */
package gr.dalridex.barometer.settings;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class LocaleSelector extends ListPreference {

	public LocaleSelector(Context context) {
		super(context);
		populateLocales(context);
	}

	public LocaleSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		populateLocales(context);
	}
	
	public void populateLocales(Context context) {
		List<Locale> localeList = new ArrayList<Locale>();
		for (Locale loc : Locale.getAvailableLocales()) {
			// Language-only locales, whose display country is empty, are left out.
			if (!loc.getDisplayCountry().equals("")) {
			    localeList.add(loc);
			}
		}
		// Sorting happens before the arrays are built, so the list shows in that order.
		Collections.sort(localeList, new LocaleComparator());
		
		int size = localeList.size();
		
		CharSequence[] descs = new CharSequence[size];
		CharSequence[] vals = new CharSequence[size];
		for (int i=0; i<size; ++i) {
			Locale loc = localeList.get(i);
			descs[i] = loc.getDisplayCountry() + " (" + loc.getDisplayLanguage() + ")";
			// The stored value is language and country joined by a hyphen, while the label reads
			// "Country (Language)".
			vals[i] = loc.getLanguage() + "-" + loc.getCountry();
		}
		setEntries(descs);
		setEntryValues(vals);
	}
}
