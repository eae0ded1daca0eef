/*
 * Passes every location update to LocationTracker.handleGpsFix and ignores provider and status
 * changes. The tracker field is package-visible, so NetworkLocationListener can reuse it and send
 * its fixes to another handler.
 */
package gr.dalridex.lib.gps;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Hands each GPS fix to the tracker.
 */
class GpsLocationListener implements LocationListener {
	final LocationTracker tracker;

	GpsLocationListener(LocationTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void onLocationChanged(Location location) {
		tracker.handleGpsFix(location);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
