/*
 * Receives LocationTracker's events; onStop fires only when GPS updates stop too.
 */
package gr.dalridex.lib.gps;

public interface TrackingListener {
	
	void onStart();
	void onNmeaSentence(long timestamp, String nmeaSentence);
	void onLocation(GeoPoint location);
	void onSatellites(SatelliteList satellites);
	void onProviderEnabled(String provider);
	void onStop();
	void onProviderDisabled(String provider);

}
