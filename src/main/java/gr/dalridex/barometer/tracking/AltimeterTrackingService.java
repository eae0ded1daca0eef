package gr.dalridex.barometer.tracking;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import gr.dalridex.barometer.BarometerApp;
import gr.dalridex.barometer.R;
import gr.dalridex.barometer.activities.ActivityMain;
import gr.dalridex.barometer.settings.BarometerSettings;
import gr.dalridex.lib.ui.StatusBarUtils;
import gr.dalridex.lib.d.DateTime;

import java.util.Locale;

/**
 * Foreground service that samples the pressure sensor every interval, stores each reading against
 * one track row and writes a summary to that row on stop.
 */
public class AltimeterTrackingService extends Service implements SensorEventListener {

	private SensorManager sensorManager = null;
	private Sensor pressureSensor = null;

	private final int notificationId = 4097;
	private NotificationManager notificationManager;

	// Notification builder
	private NotificationCompat.Builder notificationBuilder;

	/**
	 * Static, so the poll task and bound clients read one shared flag; polling reschedules itself
	 * only while this is true.
	 */
	static boolean running = false;
	private String statusTitleFormat, statusContentFormat;
	private BarometerApp app;

	private AltimeterTrackingStatus status;
	private long trackId;
	private BarometerSettings settings;

	/**
	 * Created with the service on the main looper; polling and the sensor callbacks run on that
	 * thread.
	 */
	final Handler handler = new Handler();

	/**
	 * Builds the tracking notification and puts the service in the foreground
	 */
	@SuppressLint("InlinedApi")
	private void showNotification() {

		// Stop service in foreground mode
		stopForeground(true);

		BitmapDrawable icon = (BitmapDrawable) getResources().getDrawable(R.drawable.ic_launcher);

		// Init the builder
		notificationBuilder = new NotificationCompat.Builder(this);
		notificationBuilder.setLargeIcon(icon.getBitmap());
		notificationBuilder.setSmallIcon(R.drawable.ic_service_altimeter);

		notificationBuilder.setContentTitle(super.getString(R.string.service_started));
		notificationBuilder.setContentText(super.getString(R.string.service_waiting));
		notificationBuilder.setContentIntent(this.createPendingIntent(false));
		notificationBuilder.addAction(R.drawable.ic_menu_stop, super.getString(R.string.service_stop), this.createPendingIntent(true));
		notificationBuilder.setOngoing(false);

		// Only applied on API 16 and later
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
		}

		// Use notification builder
		startForeground(notificationId, notificationBuilder.build());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A start request while tracking is active starts nothing new; the running track and its
		// service go on.
		if (running) {
			return START_STICKY_COMPATIBILITY;
		}

		this.statusTitleFormat = getString(R.string.service_status_title);
		this.statusContentFormat = getString(R.string.service_status_content);
		this.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		this.app = (BarometerApp) getApplicationContext();
		this.settings = (BarometerSettings) app.createSettings();

		if (!startTracking(intent, flags, startId)) {
			stopSelf();
			return START_STICKY_COMPATIBILITY;
		}

		this.showNotice(getString(R.string.label_altimeter_status_started));

		// Start battery monitoring if needed
		if (settings.isAltimeterBatteryMonitor()) {
			// Registered only under this setting; stopTracking unregisters under the same check,
			// so both must see the same value.
			this.registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		}

		// Not restarted by the system if it gets killed
		return START_NOT_STICKY;
	}

	private boolean startTracking(Intent intent, int flags, int startId) {

		if (intent == null) {
			return false;
		}

		Bundle extras = intent.getExtras();
		this.trackId = extras.getLong("id", 0);
		if (this.trackId == 0) {
			return false;
		}

		// The interval extra is in seconds and 0 counts as missing; it becomes milliseconds below,
		// e.g. 30 -> 30000.
		this.intervalMillis = extras.getInt("interval", 0);
		if (this.intervalMillis == 0) {
			return false;
		}

		// Get the sensor to use
		this.sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		this.pressureSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);

		if (this.pressureSensor == null) {
			this.stopSelf();
			return false;
		}

		this.intervalMillis *= 1000;
		this.status = new AltimeterTrackingStatus(settings.getUnitSystem(), settings.getAltimeterCalibration());

		// Receives the notification's stop action; unregistered in stopTracking.
		this.registerReceiver(this.stopReceiver, new IntentFilter("stopAltimeterService"));

		// Show notification
		this.showNotification();

		// Must be set before startPolling, because the poll task reschedules only while running;
		// otherwise just one reading would be taken.
		AltimeterTrackingService.running = true;

		this.startPolling();

		app.notifyBoolean(true);

		return true;
	}

	private void startPolling() {
		// Prevents a second self-rescheduling chain; the first run happens synchronously here.
		if (!this.pollScheduled) {
			this.pollRunnable.run();
		}
	}

	/**
	 * Shuts down the service
	 */
	final void shutdown() {

		this.stopTracking();
		this.stopSelf();
	}

	/**
	 * Stops tracking: saves the track summary, leaves foreground mode and unregisters the receivers
	 */
	final void stopTracking() {

		if (settings.isAltimeterBatteryMonitor()) {
			this.unregisterReceiver(this.batteryReceiver);
		}

		// The poll task stops rescheduling at its next run once this is false.
		AltimeterTrackingService.running = false;

		SQLiteDatabase db = app.createDatabaseProvider().getWritableDatabase();
		ContentValues values = new ContentValues();

		DateTime date = new DateTime();

		values.put("date_stop", date.getTimeInMillis());
		values.put("altitude_max", status.getAltitudeMax());
		values.put("altitude_min", status.getAltitudeMin());
		values.put("altitude_up", status.getAltitudeUp());
		values.put("altitude_down", status.getAltitudeDown());
		values.put("rec_count", status.getRecCount());
		// Back to seconds, the unit the interval extra arrived in: 30000 -> 30.
		values.put("rec_interval", this.intervalMillis / 1000);

		db.update("a_tracking", values, "_id=" + this.trackId, null);
		db.close();

		// Stop service in foreground mode
		this.stopForeground(true);
		// Balances the registration in startTracking.
		this.unregisterReceiver(this.stopReceiver);

		app.notifyBoolean(false);

		showNotice(getString(R.string.label_altimeter_status_stopped));
	}

	/**
	 * Starts the notice service for the action below and passes the text in the "text" extra.
	 */
	private void showNotice(String text) {

		Intent intent = new Intent("gr.dalridex.barometer.tracking.NOTIFICATION_SERVICE");
		intent.setPackage(getPackageName());
		Bundle bundle = new Bundle();
		bundle.putString("text", text);
		intent.putExtras(bundle);
		super.startService(intent);
	}

	/**
	 * @return A pendingIntent that either starts the main app or sends a broadcast to stop the tracking, depending on the parameter's boolean value
	 */
	private PendingIntent createPendingIntent(boolean stopAction) {

		// The stop action is a broadcast for the action stopReceiver is registered for; the other
		// opens ActivityMain.
		if (stopAction) {
			// Stop service
			return PendingIntent.getBroadcast(this, 0, new Intent("stopAltimeterService"), PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			// Open the main activity
			Intent intent = new Intent(this, ActivityMain.class);
			return PendingIntent.getActivity(this, 0, intent, 0);
		}
	}

	/**
	 * Updates the notification message with the current altitude, the altitude range and the elapsed time.
	 */
	private void updateNotification(AltimeterTrackingStatus status) {

		// Skips late readings after stop, so the notification removed by stopForeground is not
		// posted again.
		if (AltimeterTrackingService.running == false || status == null) {
			return;
		}

		try {
			notificationBuilder.setContentTitle(String.format(this.statusTitleFormat, status.getAltitude()));
			notificationBuilder.setContentText(String.format(this.statusContentFormat, status.getAltitudeMin(), status.getAltitudeMax()));
			notificationBuilder.setSubText(formatElapsed(status.getDuration()));
			this.notificationManager.notify(this.notificationId, notificationBuilder.build());

		} catch (Exception e) {
			// Notification updates are best effort
			return;
		}
	}

	/**
	 * Seconds to mm:ss, or to hh:mm:ss from one hour on: 125 -> "02:05", 3725 -> "01:02:05".
	 */
	private String formatElapsed(long secondsElapsed) {

		double totalSec = secondsElapsed;
		double sec = (totalSec % 60.0);
		double totalMin = ((totalSec - sec) / 60.0);
		double min = (totalMin % 60.0);
		double hour = ((totalMin - min) / 60.0);

		String s;
		if (hour == 0.0) {
			s = String.format(Locale.ENGLISH, "%02.00f:%02.00f", new Object[] { min, sec });
		} else {
			s = String.format(Locale.ENGLISH, "%02.00f:%02.00f:%02.00f", new Object[] { hour, min, sec });
		}

		return s;
	}

	/**
	 * This is the service stop BroadcastReceiver that reacts to intents from the tracking notification.
	 */
	protected BroadcastReceiver stopReceiver = new StopReceiver(this);

	private final AltimeterTrackerStub binder = new TrackerBinder(this);

	@Override
	public IBinder onBind(Intent intent) {

		return this.binder;
	}

	boolean pollScheduled = false;
	int intervalMillis;

	private final Runnable pollRunnable = new SensorPollTask(this);

	final void readSensor() {

		// One listener per poll; recordPressure unregisters it on the first event, so one reading
		// is stored per interval.
		sensorManager.registerListener(this, pressureSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	/**
	 * Called upon a pressure reading. Stops listening until the next poll, updates the tracking status, stores the reading and refreshes the notification.
	 */
	private void recordPressure(float pressure) {

		sensorManager.unregisterListener(this);

		// Update the tracking status
		status.update(pressure, settings.getLastQnh());

		// Save to database
		SQLiteDatabase db = app.createDatabaseProvider().getWritableDatabase();
		ContentValues values = new ContentValues();

		DateTime date = new DateTime();
		values.put("track_id", this.trackId);
		values.put("date", date.getTimeInMillis());
		values.put("altitude", status.getAltitude());
		values.put("pressure", pressure);

		db.insert("a_tracking_d", null, values);
		db.close();

		// Update status notification
		this.updateNotification(this.status.copy());
	}

	/**
	 * This is the batteryReceiver that is used to detect current battery level
	 */
	private final BroadcastReceiver batteryReceiver = new BatteryReceiver(this);

	@Override
	public void onSensorChanged(SensorEvent event) {

		// For a pressure sensor values[0] is the pressure in hPa.
		this.recordPressure(event.values[0]);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	void collapseStatusBar() {

		StatusBarUtils.setStatusBarExpanded(this, false);
	}

	void checkBatteryLevel(float currentLevel, float scale, int batteryStatus) {

		// No shutdown while charging or while the state is unknown.
		if (batteryStatus == BatteryManager.BATTERY_STATUS_UNKNOWN || batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
			return;
		}

		// E.g. level 15 of scale 100 gives 15; at or below the configured level tracking stops.
		int battery_level = (int) (currentLevel / scale * 100f);
		if (battery_level <= this.settings.getAltimeterBatteryLevel()) {
			this.shutdown();
		}
	}
	
	public AltimeterTrackingStatus getStatus() {
		return status;
	}
	
	public boolean isRunning() {
		return AltimeterTrackingService.running;
	}
}
