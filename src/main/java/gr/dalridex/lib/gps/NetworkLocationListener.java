/*
 * Reuses GpsLocationListener's empty provider callbacks and overrides only location updates,
 * sending them to handleNetworkFix instead of handleGpsFix.
 */
package gr.dalridex.lib.gps;

import android.location.Location;

/**
 * Hands each network fix to the tracker.
 */
class NetworkLocationListener extends GpsLocationListener {

	NetworkLocationListener(LocationTracker tracker) {
		super(tracker);
	}

	@Override
	public void onLocationChanged(Location location) {
		tracker.handleNetworkFix(location);
	}
}
