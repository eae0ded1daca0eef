/*
 * Keeps the main activity's tracker in step with the altimeter tracking service. On connection the
 * binder is wrapped into the tracker interface through the stub. On disconnection the tracker goes
 * back to null, so code using it must check for null.
 */
package gr.dalridex.barometer.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import gr.dalridex.barometer.tracking.AltimeterTrackerStub;

/** Connection to the altimeter tracking service. */
class MainServiceConnection implements ServiceConnection {
    final ActivityMain main;

    MainServiceConnection(ActivityMain main) {
        this.main = main;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        main.tracker = AltimeterTrackerStub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        main.tracker = null;
    }
}
