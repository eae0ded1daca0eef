package gr.dalridex.lib.gps;

import android.location.GpsStatus;

/**
 * LocationTracker passes itself as both trackers, but sentences go only to tracker2.
 */
class NmeaForwarder implements GpsStatus.NmeaListener
{
	final LocationTracker tracker;
    private LocationTracker tracker2;

    @Override
    public void onNmeaReceived(long timestamp, String nmea) {
    	tracker2.forwardNmea(timestamp, nmea);
    }
    
    NmeaForwarder(LocationTracker tracker, LocationTracker tracker2)
    {
    	this.tracker = tracker;
        this.tracker2 = tracker2;
    }
}
