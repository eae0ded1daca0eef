package gr.dalridex.lib.gps;

/**
 * Posted after the GPS timeout, it forces a full stop even in oneShot mode. It does nothing if
 * tracking has already stopped.
 */
class RestartTask implements Runnable
{
    @Override
    public void run() {
        tracker.restartIfActive(true);
    }
    
    final LocationTracker tracker;

    RestartTask(LocationTracker tracker)
    {
        this.tracker = tracker;
    }
}
