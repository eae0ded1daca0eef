/*
 * Turns GPS status events into a SatelliteList built from the location manager's current status
 * and passes it to LocationTracker.dispatchSatellites, which hands it to the TrackingListener.
 */
package gr.dalridex.lib.gps;

import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;

import java.util.Iterator;

class GpsStatusForwarder implements GpsStatus.Listener
{
	final LocationTracker tracker;
    private LocationTracker receiver;
    private LocationManager locationManager = null;

    /**
     * Any status event rebuilds the full satellite list and passes it to the receiver. The event type
     * is ignored.
     */
    @Override
    public void onGpsStatusChanged(int event) {
        
        GpsStatus status;
        // Passing null makes getGpsStatus return a new status object instead of filling an
        // existing one.
        status = locationManager.getGpsStatus(null);
        Iterator<GpsSatellite> allSatellites = status.getSatellites().iterator();
        
        // A new list is built on every event, with one entry per satellite.
        receiver.dispatchSatellites(new SatelliteList(allSatellites));
    }    
    
    
    GpsStatusForwarder(LocationTracker tracker, LocationTracker receiver, LocationManager locationManager)
    {
        this.tracker = tracker;
        this.locationManager = null;
        this.receiver = receiver;
        this.locationManager = locationManager;

    }
}
