/*
 * Starts or cancels repeating alarms that launch BarometerService, according to the tracking
 * setting. Both paths build the same service intent with request code 0. Because the PendingIntent
 * matches, cancel removes an alarm set by schedule, and a new schedule replaces the earlier one.
 */
package gr.dalridex.barometer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import gr.dalridex.barometer.settings.BarometerSettings;

public class ServiceScheduler {

	private Context appContext;
	private Context context;
	private BarometerSettings settings;

	public ServiceScheduler(Context context, BarometerSettings settings) {
		this.context = context;
		this.settings = settings;
		this.appContext = context.getApplicationContext();
	}

	private void schedule(int minutes) {
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(appContext, BarometerService.class);
		PendingIntent pendingIntent = PendingIntent.getService(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The first run is due now and the interval is in milliseconds; for example, 15 minutes
		// gives 900000. RTC alarms do not wake the device, and inexact repeating lets the system
		// shift deliveries.
		alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(), minutes * 60 * 1000, pendingIntent);
	}

	private void cancelSchedule() {
		AlarmManager alarmManager = (AlarmManager)this.context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(this.appContext, BarometerService.class);
		PendingIntent pendingIntent = PendingIntent.getService(this.appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(pendingIntent);
	}

    public void reschedule() {
        if (this.settings.isPressureTracking()) {
            this.schedule(this.settings.getPressureTrackingInterval());
        } else {
            this.cancelSchedule();
        }
    }

}
