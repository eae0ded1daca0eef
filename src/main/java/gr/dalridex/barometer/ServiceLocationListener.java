/*
 * Forwards each location fix from the tracker to BarometerService.onLocation, which stores it and
 * stops the tracker.
 */
package gr.dalridex.barometer;

import gr.dalridex.lib.gps.GeoPoint;
import gr.dalridex.lib.gps.GeoPointListener;

class ServiceLocationListener implements GeoPointListener {
    final BarometerService service;

    ServiceLocationListener(BarometerService service) {
        super();
        this.service = service;
    }

    @Override
    public void onGeoPoint(GeoPoint geoPoint) {
        this.service.onLocation(geoPoint);
    }
}
