/*
 * Server side of the tracker binder interface, which subclasses complete by implementing the three
 * calls. onTransact switches on the transaction code, checks the interface token, invokes the
 * method and writes a no-exception header. It then writes the result in the same layout the proxy
 * reads. asInterface returns the object itself when the binder lives in the same process and wraps
 * it in a proxy otherwise.
 */
package gr.dalridex.barometer.tracking;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public abstract class AltimeterTrackerStub extends Binder implements IAltimeterTracker {

	public AltimeterTrackerStub() {
		// Registering under this descriptor lets queryLocalInterface in asInterface find this
		// object for in-process callers.
		this.attachInterface(this, "gr.dalridex.barometer.tracking.IAltimeterTracker");
	}

	/**
	 * Cast an IBinder object into an IAltimeterTracker interface, generating a proxy if needed.
	 */
	public static IAltimeterTracker asInterface(IBinder binder) {
		if ((binder == null)) {
			return null;
		}
		IInterface localInterface = binder.queryLocalInterface("gr.dalridex.barometer.tracking.IAltimeterTracker");
		if (((localInterface != null) && (localInterface instanceof IAltimeterTracker))) {
			return ((IAltimeterTracker) localInterface);
		}
		return new AltimeterTrackerProxy(binder);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

		switch (code) {
			// Descriptor queries are answered with the interface name, and no token check is made
			// for them.
			case INTERFACE_TRANSACTION: {
				reply.writeString("gr.dalridex.barometer.tracking.IAltimeterTracker");
				return true;
			}
			case TRANSACTION_isRunning: {
				data.enforceInterface("gr.dalridex.barometer.tracking.IAltimeterTracker");
				boolean result = this.isRunning();
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_stopTracking: {
				data.enforceInterface("gr.dalridex.barometer.tracking.IAltimeterTracker");
				boolean result = this.stopTracking();
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			}
			case TRANSACTION_getStatus: {
				data.enforceInterface("gr.dalridex.barometer.tracking.IAltimeterTracker");
				AltimeterTrackingStatus result = this.getStatus();
				reply.writeNoException();
				if ((result != null)) {
					reply.writeInt(1);
					result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
		}
		// Codes not listed above get the default Binder handling.
		return super.onTransact(code, data, reply, flags);
	}

	/**
	 * The proxy sends these same codes, so the offsets 0, 1 and 2 must stay matched on both sides.
	 */
	static final int TRANSACTION_isRunning = (IBinder.FIRST_CALL_TRANSACTION + 0);
	static final int TRANSACTION_stopTracking = (IBinder.FIRST_CALL_TRANSACTION + 1);
	static final int TRANSACTION_getStatus = (IBinder.FIRST_CALL_TRANSACTION + 2);
}
