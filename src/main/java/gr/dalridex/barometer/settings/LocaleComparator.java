/*
 * Orders locales by display country name, and by display language name when the countries are
 * equal.
 */
package gr.dalridex.barometer.settings;

import java.util.Comparator;
import java.util.Locale;

public class LocaleComparator implements Comparator<Locale> {
	public int compareLocales(Locale l1, Locale l2) {
		int res = l1.getDisplayCountry().compareTo(l2.getDisplayCountry());
		if (res == 0)
			return l1.getDisplayLanguage().compareTo(l2.getDisplayLanguage());
		else
			return res;
	}
	/**
	 * Only delegates to compareLocales.
	 */
	@Override
	public int compare(Locale o1, Locale o2) {
		return compareLocales(o1, o2);
	}
}
