/*
 * Passes each location point to ActivityMain.openNearestAirport and ignores any exception thrown
 * there.
 */
package gr.dalridex.barometer.activities;

import gr.dalridex.lib.gps.GeoPoint;
import gr.dalridex.lib.gps.GeoPointListener;

class NearestAirportListener implements GeoPointListener {
    final ActivityMain activity;

    NearestAirportListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onGeoPoint(GeoPoint point) {
        try {
            this.activity.openNearestAirport(point);
        } catch (Exception ex) {
        }
    }
}
