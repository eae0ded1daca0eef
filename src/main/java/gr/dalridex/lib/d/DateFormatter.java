/*
 * Holds a process-wide locale choice for formatting: the default locale captured at class load,
 * optionally overridden by a custom locale, with getCurrentLocale picking the override first.
 * Locales travel as "language-country" strings, written by localeToString and read by parseLocale
 * and setCustomLocale. The format helpers build JDK date and time formats in the current locale.
 */
package gr.dalridex.lib.d;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

	private static Locale defaultLocale;
	private static Locale customLocale;

	static {
		initDefaultLocale();
	}

	public static String localeToString(Locale value) {
		// Null gives an empty string; language "en" with country "US" gives "en-US".
		return value == null ? "" : value.getLanguage() + "-" + value.getCountry();
	}

	public static Locale parseLocale(String value) {
		Locale locale = null;
		if (value != null && !value.equals("")) {
			// Splits at the first hyphen, so "en-US" gives "en" and "US"; text without a hyphen
			// yields null.
			int k = value.indexOf("-");
			if (k >= 0) {
				locale = createLocale(value.substring(0, k), value.substring(k + 1));
			}
		}
		return locale;
	}

	public static Locale createLocale(String language, String country) {
		Locale locale = null;
		try {
			// Construction failures, such as a null argument, yield null.
			locale = new Locale(language, country);
		} catch (Exception e) {
		}
		return locale;
	}

	public static void initDefaultLocale() {
		// Only the first call captures a value; later calls keep it.
		if (defaultLocale == null) {
			defaultLocale = (Locale) Locale.getDefault().clone();
		}
	}

	public static Locale getCurrentLocale() {
		// Setting the custom locale to null falls back to the default.
		return customLocale != null ? customLocale : defaultLocale;
	}

	public static void setCustomLocale(Locale locale) {
		customLocale = locale;
	}

	public static void setCustomLocale(String value) {
		if (value != null && !value.equals("")) {
			int k = value.indexOf("-");
			// Text without a hyphen leaves the current custom locale unchanged.
			if (k >= 0) {
				setCustomLocale(value.substring(0, k), value.substring(k + 1));
			}
		}
	}

	public static void setCustomLocale(String language, String country) {
		try {
			customLocale = new Locale(language, country);
		} catch (Exception e) {
		}
	}

	public static boolean usesImperialUnitsCurrent() {
		return usesImperialUnits(getCurrentLocale());
	}

	public static boolean usesImperialUnits(Locale locale) {
		String country = locale.getCountry();
		// Country codes must match exactly, so a locale with no country gives false.
		return country.equals("US") || country.equals("LR") || country.equals("MM");
	}

	private static int toStyleIndex(FormatStyle style) {
		switch (style) {
		case Medium:
			return SimpleDateFormat.MEDIUM;
		case Long:
			return SimpleDateFormat.LONG;
		case Full:
			return SimpleDateFormat.FULL;
		}
		// Short, the only constant not listed above, falls through to here.
		return SimpleDateFormat.SHORT;
	}

	public static java.text.DateFormat getDateFormat(FormatStyle style) {
		return SimpleDateFormat.getDateInstance(toStyleIndex(style), getCurrentLocale());
	}

	public static java.text.DateFormat getTimeFormat(FormatStyle style) {
		return SimpleDateFormat.getTimeInstance(toStyleIndex(style), getCurrentLocale());
	}

	public static String formatTime(DateTime date) {
		return formatTime(date.getDate());
	}

	public static String formatDateTime(DateTime date, FormatStyle dateStyle, FormatStyle timeStyle) {
		return formatDateTime(date.getDate(), dateStyle, timeStyle);
	}

	public static String formatTime(Date date) {
		// A fixed 24-hour pattern, with no style choice.
		return new SimpleDateFormat("HH:mm", getCurrentLocale()).format(date);
	}

	public static String formatDateTime(Date date, FormatStyle dateStyle, FormatStyle timeStyle) {
		return new StringBuilder(getDateFormat(dateStyle).format(date)).append("  ").append(getTimeFormat(timeStyle).format(date)).toString();
	}

	public static String getDefaultLocaleString() {
		return localeToString(defaultLocale);
	}

}
