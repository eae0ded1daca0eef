/*
 * Owns the single repeating alarm that restarts BarometerWidgetService. createPendingIntent builds
 * an equal PendingIntent every time, so update can cancel or replace whatever an earlier call,
 * from any instance, scheduled. The alarm intent carries no widget ids, so each run draws every
 * placed widget.
 */
package gr.dalridex.barometer.widgets;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

/**
 * Turns the widget refresh interval into a repeating alarm that starts BarometerWidgetService, or
 * cancels that alarm.
 */
public class WidgetUpdater {

	/**
	 * Used for the service intent and its PendingIntent.
	 */
	private Context appContext;
	/**
	 * Used only to look up AlarmManager.
	 */
	private Context context;

	public WidgetUpdater(Context context) {
		this.context = context;
		this.appContext = context.getApplicationContext();
	}

	private PendingIntent createPendingIntent() {
		Intent intent = new Intent(this.appContext, BarometerWidgetService.class);
		// The same request code and intent every time, so schedule and cancel refer to one
		// PendingIntent.
		return PendingIntent.getService(this.appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Schedules a refresh every given number of minutes, replacing any earlier schedule. A value of
	 * 0 or less cancels it. The first run is one interval from now, because callers redraw the
	 * widgets themselves right away.
	 */
	public void update(int minutes) {
		AlarmManager alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = this.createPendingIntent();
		if (minutes <= 0) {
			alarmManager.cancel(pendingIntent);
			return;
		}
		// The int is widened to long before multiplying; for example, 30 minutes gives 30 * 60000
		// = 1800000 ms.
		long interval = minutes * DateUtils.MINUTE_IN_MILLIS;
		alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + interval, interval, pendingIntent);
	}
}
