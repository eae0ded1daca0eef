/*
 * Gets each GeoPoint from LocationTracker before its TrackingListener does.
 */
package gr.dalridex.lib.gps;

public interface GeoPointListener {

	void onGeoPoint(GeoPoint geoPoint);

}
