/*
 * Wraps an instant as a Date plus a Calendar that every mutator keeps in step. It is built from
 * milliseconds, the current time, calendar fields or a GMT timestamp string. The field getters
 * read the calendar, while addDays and addHours shift the calendar and then refresh the Date. The
 * Context formatters use the device's date and time formats.
 */
package gr.dalridex.lib.d;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTime {

	public DateTime(long dateMillis) {
		setDate(new Date(dateMillis));
	}

	/**
	 * uses system time
	 */
	public DateTime() {
		Time time = new Time();
		time.setToNow();
		setDate(new Date(time.toMillis(false)));
	}

	public DateTime(int year, int month, int day, int hour, int minute) {
		setDateTime(year, month, day, hour, minute);
	}

	/**
	 * in format of {@link SimpleDateFormat} "yyyy-MM-dd'T'HH:mm:ss'Z'"
	 */
	public DateTime(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
		// The trailing 'Z' is a literal, so the text is always read as GMT. Text in another form
		// throws IllegalArgumentException.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			setDate(sdf.parse(date));
		} catch (ParseException e) {
			throw new IllegalArgumentException(date, e);
		}
	}

	public int getYear() {
		return calendar.get(Calendar.YEAR);
	}

	/**
	 * Zero-based, as Calendar.MONTH is, so January is 0.
	 */
	public int getMonth() {
		return calendar.get(Calendar.MONTH);
	}

	public int getDayOfMonth() {
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	public int getHourOfDay() {
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	public int getMinute() {
		return calendar.get(Calendar.MINUTE);
	}

	public Date getDate() {
		return date;
	}

	private Date date;
	private Calendar calendar;

	private void setDate(Date value) {
		// A null value falls back to the current time; the calendar uses DateFormatter's current
		// locale and the default time zone.
		date = value != null ? value : new Date();
		calendar = Calendar.getInstance(DateFormatter.getCurrentLocale());
		calendar.setTime(date);
	}

	public static int getTimeZoneOffsetMinutes() {
		Calendar cal = Calendar.getInstance();
		TimeZone zone = cal.getTimeZone();
		// The offset at the current instant, daylight saving included, in minutes; a zone two
		// hours ahead gives 120.
		return zone.getOffset(new Date().getTime()) / 60000;
	}

	public String formatDate(Context context) {
		String result = "";
		// Any formatting failure yields an empty string instead.
		try {
			java.text.DateFormat df = DateFormat.getDateFormat(context);
			result = df.format(date);
		} catch (Exception e) {
		}
		return result;
	}

	public String formatMediumDate(Context context) {
		String result = "";
		try {
			java.text.DateFormat df = DateFormat.getMediumDateFormat(context);
			result = df.format(date);
		} catch (Exception e) {
		}
		return result;
	}

	public String formatTime(Context context) {
		String result = "";
		try {
			java.text.DateFormat df = DateFormat.getTimeFormat(context);
			result = df.format(date);
		} catch (Exception e) {
		}
		return result;
	}

	public String getDayName() {
		return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, DateFormatter.getCurrentLocale());
	}

	public void addDays(int value) {
		// Rolls over into the next month or year as needed, so 31 January plus 1 day gives 1
		// February.
		calendar.add(Calendar.DATE, value);
		date = calendar.getTime();
	}

	public void addHours(int value) {
		calendar.add(Calendar.HOUR, value);
		// Calendar.HOUR in add shifts by whole hours, just as HOUR_OF_DAY would.
		date = calendar.getTime();
	}

	public void setDateTime(int year, int month, int day, int hour, int minute) {
		// Uses the default locale rather than DateFormatter's, and set leaves seconds and
		// milliseconds at the current time's values instead of zeroing them; month is zero-based.
		calendar = Calendar.getInstance();
		calendar.set(year, month, day, hour, minute);
		date = calendar.getTime();
	}

	public long getTimeInMillis() {
		return calendar.getTimeInMillis();
	}
}
