/*
 * Tracking listener that forwards location fixes and satellite lists to the location activity. It
 * leaves the start, stop, NMEA sentence and provider enable or disable events empty, so the
 * activity reacts only to position and satellite updates.
 */
package gr.dalridex.barometer.activities;

import gr.dalridex.lib.gps.GeoPoint;
import gr.dalridex.lib.gps.SatelliteList;
import gr.dalridex.lib.gps.TrackingListener;

class LocationListenerAdapter implements TrackingListener
{
    LocationListenerAdapter(ActivityLocation activity)
    {
        this.owner = activity;
    }

    @Override
    public void onStart()
    {
    }

    @Override
    public void onNmeaSentence(long timestamp, String sentence)
    {
    }

    @Override
    public void onLocation(GeoPoint location)
    {
        this.owner.updateLocation(location);
    }

    @Override
    public void onSatellites(SatelliteList satellites)
    {
        this.owner.updateSatellites(satellites);
    }

    @Override
    public void onProviderEnabled(String provider)
    {
    }

    @Override
    public void onStop()
    {
    }

    @Override
    public void onProviderDisabled(String provider)
    {
    }

    final ActivityLocation owner;
}
