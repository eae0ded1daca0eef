/*
 * Posted when network updates start; once the timeout passes, it ends them.
 */
package gr.dalridex.lib.gps;

class NetworkStopTask implements Runnable
{
    @Override
    public void run() {
        tracker.stopNetworkUpdates();
    }
    
    final LocationTracker tracker;

    NetworkStopTask(LocationTracker tracker)
    {
        this.tracker = tracker;
    }
}
