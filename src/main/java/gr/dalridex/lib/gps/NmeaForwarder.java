package gr.dalridex.lib.gps;

import android.location.GpsStatus;

/**
 * LocationTracker passes itself as both tracker and receiver, but sentences go only to the receiver.
 */
class NmeaForwarder implements GpsStatus.NmeaListener
{
	final LocationTracker tracker;
    private LocationTracker receiver;

    @Override
    public void onNmeaReceived(long timestamp, String nmea) {
    	receiver.forwardNmea(timestamp, nmea);
    }
    
    NmeaForwarder(LocationTracker tracker, LocationTracker receiver)
    {
    	this.tracker = tracker;
        this.receiver = receiver;
    }
}
