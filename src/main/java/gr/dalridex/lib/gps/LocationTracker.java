package gr.dalridex.lib.gps;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;

import gr.dalridex.lib.StringIds;

import java.sql.Date;
import java.util.Locale;

/**
 * Runs the GPS and network providers and turns each Location into a GeoPoint with distance, speed
 * and DOP values. Results go to the listeners. All stopping goes through stopIfRunning.
 */
public class LocationTracker {

	private Location lastLocation = null;
	protected float pdop = -1.0f;
    protected float hdop = -1.0f;
    protected float vdop = -1.0f;
    /**
     * -5000 means no geoid separation is known. Any larger value is subtracted from fix altitudes.
     */
    protected double  altitudeOffset = -5000;
    private LocationManager locationManager;
	private Context context;
	private TrackingListener listener;
	private GeoPointListener geoPointListener;
	private boolean gpsRunning = false, networkRunning = false;
	private boolean speedRequired;
	private boolean bearingRequired;
	private boolean altitudeRequired;
	private GeoPoint lastPoint;
	private long lastFixTime;
	private NmeaForwarder nmeaListener;
	private GpsStatusForwarder gpsStatusListener;
	private boolean satelliteEnabled;
	private boolean oneShot = false;
	private LocationListener networkListener = new NetworkLocationListener(this);
	private LocationListener gpsListener = new GpsLocationListener(this);
	// The stop tasks run on the looper of the thread that built the tracker; stopping removes them.
	private Handler handler = new Handler();
	private Runnable networkStopTask = new NetworkStopTask(this);
	private Runnable gpsStopTask = new GpsStopTask(this);

	public LocationTracker(Context context) {
		this.context = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}
	
	private float calculateSpeed(long fixTime, float distance) {
		// The result is km/h, since 3.6 converts m/s; for example, 100 m over 10 s gives 36.
		// lastFixTime is in seconds, so fixTime is cut to seconds first. A zero time or distance,
		// or a fix in the same second as the last one or before it, gives 0.
		if (lastFixTime == 0l || fixTime == 0l || distance == 0 || fixTime / 1000 <= lastFixTime)
			return 0;
		
		else
			return 3.6f * distance / ((fixTime / 1000) - lastFixTime);
	}

	private void startNetworkUpdates(long timeout) {
		if (locationManager != null && isNetworkEnabled()) {
			networkRunning = true;
			// Collect one fix from the network provider
			Looper looper = Looper.myLooper();
			// The single fix arrives on the calling thread's looper, and the stop task below runs
			// on the tracker's handler.
			locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, networkListener, looper);
			notifyProviderEnabled(LocationManager.NETWORK_PROVIDER);

			// Stop it after the timeout (1 minute by default)
			if (timeout == 0l)
				timeout = DateUtils.MINUTE_IN_MILLIS;
			
			// A zero timeout means the network request is cancelled after 60 000 ms.
			handler.postDelayed(networkStopTask, timeout);
		}
	}

	void forwardNmea(long timestamp, String nmeaSentence) {
		// Parsing comes first so DOP and altitude offset are current before the listener sees the
		// sentence.
		parseNmea(nmeaSentence);
		if (listener != null)
			listener.onNmeaSentence(timestamp, nmeaSentence);
	}

	private void dispatchLocation(Location location) {
		// Both listeners get the same GeoPoint instance, GeoPointListener first.
		GeoPoint geoPoint = this.toGeoPoint(location);
		if (geoPointListener != null) {
			geoPointListener.onGeoPoint(geoPoint);
		}
		if (listener != null) {
			listener.onLocation(geoPoint);
		}
	}

	void dispatchSatellites(SatelliteList satellites) {
		if (listener != null) {
			listener.onSatellites(satellites);
		}
	}

	void handleGpsFix(Location location) {
		dispatchLocation(location);
		// Stop network updates and, unless oneShot is set, the GPS updates
		stopIfRunning(false);
	}
	
	private void startGpsUpdates(long timeout) {
		if (locationManager != null && isGpsEnabled()) {
			
			gpsRunning = true;
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setAltitudeRequired(altitudeRequired);
			criteria.setSpeedRequired(speedRequired);
			criteria.setBearingRequired(bearingRequired);
			
			// Get continuous fixes
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);	
			notifyProviderEnabled(LocationManager.GPS_PROVIDER);

			// Add Nmea and Satellite listeners
			nmeaListener = new NmeaForwarder(this, this);
			// Removed again in stopGpsUpdates. The status listener exists only if satelliteEnabled
			// was set before start.
			locationManager.addNmeaListener(nmeaListener);
			if (satelliteEnabled) {
				gpsStatusListener = new GpsStatusForwarder(this, this, this.locationManager);
				locationManager.addGpsStatusListener(gpsStatusListener);
			}

			// Stop the updates after the timeout
			if (timeout != 0l) {
				// A zero timeout posts no stop task, so GPS runs until a fix or stop() ends it.
				handler.postDelayed(gpsStopTask, timeout);
			}

		}
	}
	
	void handleNetworkFix(Location location) {
		dispatchLocation(location);
		// Stop the network updates
		stopNetworkUpdates();
	}

	void stopIfRunning(boolean force) {

		if (isRunning()) {
			// Stop any partial updates
			stopNetworkUpdates();
			
			// In oneShot mode an unforced call from a GPS fix leaves GPS running. stop and
			// GpsStopTask pass force to stop it as well.
			if (!oneShot || force) {
				// Stop any GPS-based updates
				stopGpsUpdates();
				// Notify about the stop
				notifyStop();
			}
		}
	}
	
	/**
	 * Repeat calls do nothing once networkRunning is false, so the delayed NetworkStopTask after a
	 * fix has no effect.
	 */
	final void stopNetworkUpdates() {
		if (networkRunning) {
			handler.removeCallbacks(networkStopTask);
			locationManager.removeUpdates(networkListener);
			notifyProviderDisabled(LocationManager.NETWORK_PROVIDER);
			networkRunning = false;
		}
	}

	private void notifyProviderEnabled(String provider) {
		if (listener != null) {
			listener.onProviderEnabled(provider);
		}
	}
	
	private void notifyProviderDisabled(String provider) {
		if (listener != null) {
			listener.onProviderDisabled(provider);
		}		
	}

	/**
	 * Creates a new fix from a location, computing distance and speed from the previous location
	 * @param location Current location
	 */
	private GeoPoint toGeoPoint(Location location) {

		long thisTime = location.getTime();
		double altitude = location.getAltitude();
		GeoPoint newPoint = new GeoPoint();

		newPoint.altitude  = altitude;
		newPoint.latitude  = location.getLatitude();
		newPoint.longitude = location.getLongitude();
		newPoint.time      = new Date(thisTime);
		newPoint.accuracy  = location.getAccuracy();
		
		// -1 marks a missing bearing.
		if (location.hasBearing())
			newPoint.bearing = location.getBearing();
		else 
			newPoint.bearing = -1;
		
		if (lastLocation != null)  {
			
			newPoint.distance = location.distanceTo(lastLocation);
			// Uses altitudes before the geoid offset below. For example, 30 m flat and a 40 m
			// climb give 50 m.
			newPoint.distance3d = (float) Math.sqrt(
					Math.pow(newPoint.distance, 2) + 
					Math.pow(Math.abs(newPoint.altitude - lastLocation.getAltitude()), 2));
			
			// Calculate speed between last and new fix
			newPoint.speed = calculateSpeed(thisTime, newPoint.distance);
		}
		
		if (location.hasSpeed())
			newPoint.gpsSpeed = location.getSpeed();

			
		// This must follow the speed calculation, which needs the previous fix time.
		lastFixTime = thisTime / 1000;
		lastLocation = location;
		newPoint.setLocation(location);
		lastPoint = newPoint;
		// DOP values come from the latest GSA sentence and stay -1 until one is parsed.
		newPoint.pdop = pdop;
		newPoint.hdop = hdop;
		newPoint.vdop = vdop;
		
		if (altitudeOffset > -5000) {
			newPoint.altitude -= altitudeOffset;
		}
		
		return newPoint;
	
	}

	/**
	 * Stop the GPS-based updates and do some cleansing
	 */
	private void stopGpsUpdates() {
		if (gpsRunning) {
			handler.removeCallbacks(gpsStopTask);
			// Remove LocationListener 
			locationManager.removeUpdates(gpsListener);

			// Remove NmeaListener and set it to NULL
			locationManager.removeNmeaListener(nmeaListener);
			nmeaListener = null;

			// Remove GPS status listener
			if (satelliteEnabled || gpsStatusListener != null) {
				locationManager.removeGpsStatusListener(gpsStatusListener);
				gpsStatusListener = null;
			}

			notifyProviderDisabled(LocationManager.GPS_PROVIDER);
			
			gpsRunning = false;
		}
	}

	/**
	 * Return an array with the data fields of an NMEA sentence, without its header and checksum
	 * @return The data fields
	 */
	private String[] splitNmea(String sentence) {
		// Skips the six-character header plus its comma, as in "$GPGSA,".
		String data = sentence.substring(6 + 1);
		int asteriskIndex = data.indexOf("*");

		// Drops the checksum after the asterisk.
		if (asteriskIndex > 0) 
			data = data.substring(0, asteriskIndex);

		// TextUtils.split keeps trailing empty fields, so field positions stay fixed when values
		// are blank.
		return TextUtils.split(data, ",");
	}

	private float parseFloatOrDefault(String s) {

		// Empty or unparsable fields give -1, the same marker as an unknown DOP.
		float result = -1;

		if (!s.equals(""))
			try {
				result = Float.parseFloat(s);
			} catch (Exception e) {
				// Do nothing
			}

		return result;
	}

	private void notifyStart() {
		if (listener != null) {
			listener.onStart();
		}		
	}

	private void notifyStop() {
		if (listener != null) {
			listener.onStop();
		}		
	}

	private boolean isNetworkEnabled() {
		return locationManager == null ? false : locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	private boolean isGpsEnabled() {
		return locationManager == null ? false : locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	public String formatCoordinate(CoordinateFormat format, double coordinate, boolean isLatitude) {
		
		double wholeValue;
		String dir = "";
		String result = "";

		// Zero counts as south or west.
		if (isLatitude)
			dir = context.getString(coordinate > 0 ? StringIds.label_north : StringIds.label_south);
		else
			dir = context.getString(coordinate > 0 ? StringIds.label_east : StringIds.label_west);

		coordinate = Math.abs(coordinate);
		
		if (format == CoordinateFormat.DMM) {
		
			wholeValue = Math.floor(coordinate);
			// For example, 37.5 becomes 37° 30.00' N.
			double minutes = (coordinate - wholeValue) * 60. ; 
			result = String.format(Locale.ENGLISH, "%.0f%s %.2f' %s", wholeValue, '\u00B0', minutes, dir);
	
		} else if (format == CoordinateFormat.DMS) {
		
			wholeValue = Math.floor(coordinate);
			double minutes = (coordinate - wholeValue) * 60;
			double wholeMinutes = Math.floor(minutes);
			// Seconds are truncated, not rounded, so 23.7625 gives 23° 45' 45''.
			double seconds = Math.floor((minutes - wholeMinutes) * 60);
			result = String.format(Locale.ENGLISH, "%.0f%s %.0f' %.0f'' %s", wholeValue, '\u00B0', wholeMinutes, seconds, dir);
		
		} else if (format == CoordinateFormat.EGSA) {
			
			// EGSA and the default DD branch print the absolute value with no direction label.
			result = String.format(Locale.ENGLISH, "%.2f", coordinate);
			
		} else {
			result = String.format(Locale.ENGLISH, "%.6f", coordinate);
		}
		
		return result;

	}
	
	public void stop() {
		stopIfRunning(true);		
	}

	public void start(long timeout, LocationSource source) {
		start(timeout, source, false);		
	}
	
	public void start(long timeout, LocationSource source, boolean oneShot) {
		
		// Stop any previous updates
		stop();

		if (locationManager != null) {
			
			this.oneShot = oneShot;
			
			// stop has just ended everything, so this normally holds and onStart fires once
			// per start.
			if (!isRunning()) {
				
				notifyStart();
				
				// timeout arrives in seconds, and the start methods below take milliseconds.
				timeout = timeout * 1000;

				// Both runs one network fix alongside continuous GPS updates.
				if (source == LocationSource.Network || source == LocationSource.Both)
					startNetworkUpdates(timeout);

				if (source == LocationSource.Gps || source == LocationSource.Both)
					startGpsUpdates(timeout);

			}
		}
		
	}
	
	public void setListener(TrackingListener listener) {
		this.listener = listener;
	}
	
	public void setGeoPointListener(GeoPointListener listener) {
		this.geoPointListener = listener;
	}
	
	public void start(LocationSource source) {
		start(0, source);
	}
	
	public void parseNmea(String sentence) {
		
		String[] data;
		
		if (sentence.startsWith("$GPGSA")) {
			
			data = splitNmea(sentence);
			
			// GSA carries 17 data fields, and the last three are PDOP, HDOP and VDOP.
			if (data.length < 17)
				return;
			
			pdop = parseFloatOrDefault(data[data.length - 3]);
			hdop = parseFloatOrDefault(data[data.length - 2]);
			vdop = parseFloatOrDefault(data[data.length - 1]);

		} 

		if (sentence.startsWith("$GPGGA")) {

			data = splitNmea(sentence);

			if (data.length < 11)
				return;

			try {
				// Field 10 of GGA is the geoid separation. A blank or bad value restores the -5000
				// marker.
				altitudeOffset = Double.parseDouble(data[10]);
			} catch (Exception e) {
				altitudeOffset = -5000;
			}
			
		}

	}

	public void setSatelliteEnabled(boolean satelliteEnabled) {
		this.satelliteEnabled = satelliteEnabled;
	}

	public boolean isRunning() {
		return locationManager != null && (gpsRunning || networkRunning);
	}

	/**
	 * stop must run before locationManager is cleared, because stopping needs it.
	 */
	@Override
	protected void finalize() throws Throwable {

		// Stop any active location updates
		stop();

		// Clean up, just in case...
		locationManager = null;

		super.finalize();
	}

	
}
