/*
 * Stores the tracker at construction. run takes no other input, so the stop always goes to the
 * tracker given then.
 */
package gr.dalridex.lib.gps;

/**
 * Posted after the GPS timeout, it forces a full stop even in oneShot mode. It does nothing if
 * tracking has already stopped.
 */
class GpsStopTask implements Runnable
{
    @Override
    public void run() {
        tracker.stopIfRunning(true);
    }
    
    final LocationTracker tracker;

    GpsStopTask(LocationTracker tracker)
    {
        this.tracker = tracker;
    }
}
