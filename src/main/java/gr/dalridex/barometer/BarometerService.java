/*
 * Takes one pressure reading per start, hands it to a background save task, then stops itself.
 * onStartCommand reads the retention setting and finds the pressure sensor. It tries to match the
 * current Wi-Fi network to a stored station; failing that, it may start a location tracker. It
 * then registers for sensor events. The first accepted event stops the tracker, unregisters,
 * notifies app listeners of a nonzero value, and passes the event and location fix to
 * SaveReadingTask. That task reads stations, readingStation, homeStation and keepDays from this
 * service, so they must be set before the event arrives.
 */
package gr.dalridex.barometer;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import gr.dalridex.barometer.data.LocationList;
import gr.dalridex.barometer.data.LocationPoint;
import gr.dalridex.barometer.settings.BarometerSettings;
import gr.dalridex.lib.database.DatabaseHelper;
import gr.dalridex.lib.gps.GeoPoint;
import gr.dalridex.lib.gps.GeoPointListener;
import gr.dalridex.lib.gps.LocationSource;
import gr.dalridex.lib.gps.LocationTracker;
import gr.dalridex.lib.d.DateTime;

public class BarometerService extends Service implements SensorEventListener {

	BarometerApp app;

    private SensorManager sensorManager = null;
	private Sensor pressureSensor = null;
	int keepDays;

	private DateTime waitStart;
	private int zeroCount = 0;

    private LocationTracker locationProvider;
    private GeoPointListener locationListener;
    private GeoPoint location;

	LocationList stations;
    LocationPoint readingStation;
    LocationPoint homeStation;

    public BarometerService() {
        super();

        // The listener exists from construction so onStartCommand can attach it to a tracker; it
        // forwards fixes to onLocation.
        this.locationListener = new ServiceLocationListener(this);
    }

	final BarometerApp getApp() {
		return this.app;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

    /**
     * Stopping the tracker after a fix also ends the wait at the top of onSensorChanged, because
     * location is no longer null.
     */
    final void onLocation(GeoPoint location) {
        this.location = location;
        if (this.locationProvider != null) {
            this.locationProvider.stop();
        }
    }

	/**
	 * Matches the current Wi-Fi SSID against every station, ignoring case. The last home station
	 * becomes homeStation and the last SSID match becomes readingStation.
	 */
	@SuppressLint("DefaultLocale")
	private boolean selectStationForWifi() {
		DatabaseHelper helper = this.app.getDataStore().getDatabaseHelper();
		this.stations = new LocationList(helper.openReadOnly());
		String name = WifiUtil.getCurrentSsid(this);
		// name is never null here, since WifiUtil returns an empty string when no SSID is known.
		name = name.toLowerCase();
		boolean found = false;

		for (LocationPoint station : this.stations) {
			if (station.isHome()) {
				this.homeStation = station;
			}
			// Without a current network no station matches, not even one with no Wi-Fi linked.
			if (!name.equals("") && station.getWifi().toLowerCase().equals(name)) {
				this.readingStation = station;
				found = true;
			}
		}
		return found;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The save task later reaches the app through this field and through getApp, so it must be
		// set here.
		this.app = (BarometerApp) getApplicationContext();
		BarometerSettings settings = (BarometerSettings) this.app.createSettings();
		this.keepDays = settings.getBarometerKeepData();

		this.sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		this.pressureSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
		// Without a pressure sensor the service stops before any station lookup, tracker start or
		// registration.
		if (this.pressureSensor == null) {
			this.stopSelf();
			return START_STICKY_COMPATIBILITY;
		}

        // Location tracking starts only when Wi-Fi matched no station and location is enabled. The
        // time in waitStart marks the start of the 30-second wait for a fix.
        boolean foundStation = this.selectStationForWifi();
        if (!foundStation && this.app.getDataStore().isLocationEnabled()) {
            this.locationProvider = new LocationTracker(this);
            this.locationProvider.setGeoPointListener(this.locationListener);
            this.locationProvider.start(30,  LocationSource.Both);
            this.waitStart = new DateTime();
        }

		// Registration comes last so the first event finds the stations and the tracker already
		// set up.
		this.sensorManager.registerListener(this, this.pressureSensor, SensorManager.SENSOR_DELAY_NORMAL);
		return START_STICKY;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
        // without a known station, wait up to 30 seconds for a location fix
        if (this.readingStation == null &&
            this.locationProvider != null &&
            this.location == null &&
            (new DateTime().getTimeInMillis() - this.waitStart.getTimeInMillis()) < 30000) {
            return;
        }
		if ((event != null) && (event.values != null)) {
			float pressure = event.values[0];
			// skip up to 10 zero readings before accepting one
			if (pressure == 0f) {
				this.zeroCount++;
				if (this.zeroCount < 10) return;
			}
			if (this.locationProvider != null) {
				this.locationProvider.stop();
			}
			// Unregistering here stops further events from reaching this service.
			this.sensorManager.unregisterListener(this);
			if (pressure != 0f) {
				this.app.notifyPressure(pressure);
			}
			// The service is passed twice: the task reads stations and keepDays through the first
			// argument and the station fields through the second. stopSelf runs right after
			// execute, while the save is still running in the background.
			SaveReadingTask saveTask = new SaveReadingTask(this, this, this.location);
            saveTask.execute(event);
			this.stopSelf();
		}
	}
}
