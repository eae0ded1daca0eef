/*
 * Remote contract for the tracking service: ask whether it is running, stop it, or fetch its
 * status. Any call may throw RemoteException when it crosses processes.
 */
package gr.dalridex.barometer.tracking;

import android.os.IInterface;
import android.os.RemoteException;

public interface IAltimeterTracker extends IInterface {
	public boolean isRunning() throws RemoteException;

	public boolean stopTracking() throws RemoteException;

	public AltimeterTrackingStatus getStatus() throws RemoteException;
}
